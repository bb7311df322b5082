/*
 * Drives the card screens under Robolectric against a LocalServer that each test starts in setUp,
 * signs a new owner up to and closes in tearDown. Cards are made on the server through serverCard
 * or written straight into the local card store with cards().saveObject. MainActivity's pager is
 * then opened, and its pages are read through the list, names and row helpers, while a card's own
 * page is read through page and fields. The app loads and saves in the background, so each check
 * that follows a tap goes through waitFor, which keeps draining the main looper until the
 * condition holds. Results are checked on the screens and also on the server, by fetching objects
 * directly through master.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.adapter.ViewHolders;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.fragment.CardViewPagerFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.pelnetro.zappointplus.widget.CheckabkeImageView;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The card screens, on cards that the test makes on the server. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    /**
     * Made fresh before each test and closed after it in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Throwable {
        // The server is started before the sign-up, because the sign-up and every job that follows
        // in the test go to it.
        server = new LocalServer();
        LocalServer.signUp(newEmail(), "Owner");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls the condition up to 400 times, 50 ms apart, so it waits about 20 seconds before
     * failing with "timed out". Each round first runs whatever is queued on the main looper, so
     * results that background work posts back reach the views before the condition is checked. An
     * exception thrown by the condition ends the wait at once.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Builds a card with the given name, company and e-mail, the same phone number for every card,
     * and a named front image. It saves the card with CreateCardJob through run, and the returned
     * card carries the id that the tests later use to look it up locally and on the server.
     */
    static ZpCard serverCard(String name, String company, String email) throws Throwable {
        ZpCard card = new ZpCard();
        card.init(email, "0223456789");
        card.setFullName(name);
        card.setCompanyName(company);
        // Marked as read, so a tap on its row opens the card page; cancelsTheReadingOfACard shows
        // that an unread card opens a dialog instead.
        card.setOcrDone(true);
        FilePointer front = Pointer.newFilePointer();
        front.name = "front-" + name;
        front.url = "http://127.0.0.1:1/front.jpg";
        card.setCardImage(front);
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        return card;
    }

    /**
     * Creates, starts and resumes MainActivity through Robolectric's setup; its current fragment
     * must be the card pager, because pager casts it.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static CardViewPagerFragment pager(MainActivity main) {
        return (CardViewPagerFragment) main.current();
    }

    /**
     * Moves the pager to the given page and returns the child CardListFragment whose user-visible
     * hint is set, which is the list on the shown page. In these tests page 0 lists all cards and
     * page 3 is the first tag's list.
     */
    static CardListFragment list(MainActivity main, int page) throws Exception {
        final CardViewPagerFragment pager = pager(main);
        ((android.support.v4.view.ViewPager) pager.getView().findViewById(R.id.viewpager)).setCurrentItem(page);
        // Draining the looper lets the page change take effect before the child fragments are
        // searched; otherwise the loop may find no visible list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f instanceof CardListFragment) return (CardListFragment) f;
        }
        throw new AssertionError("no list on page " + page);
    }

    /**
     * Returns the full names of the list's items in the adapter's order. They are read from the
     * CardsAdapter rather than from drawn rows, so items outside the laid-out area are counted
     * too.
     */
    static List<String> names(CardListFragment list) {
        RecyclerView view = list.getView().findViewById(R.id.list);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 100000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            names.add(((com.pelnetro.zappointplus.adapter.CardsAdapter) view.getAdapter()).getItem(i).getFullName());
        }
        return names;
    }

    /**
     * Measures the list at exactly 1080 wide and at most 100000 high, then lays it out so that its
     * rows get bound holders. Returns the holder at that adapter position, or null if none is laid
     * out. The cast assumes that every row of the card list uses CardPotraitActionViewHolder.
     */
    static ViewHolders.CardPotraitActionViewHolder row(CardListFragment list, int position) {
        RecyclerView view = list.getView().findViewById(R.id.list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 100000);
        return (ViewHolders.CardPotraitActionViewHolder) view.findViewHolderForAdapterPosition(position);
    }

    /** The rows of a card's page, by the value they show. */
    static java.util.Map<String, View> fields(CardActivity page) {
        // Only children that are laid out are mapped. A row without a description view is skipped,
        // and when two rows show the same text the later row replaces the earlier one in the map.
        RecyclerView fields = page.findViewById(R.id.list);
        fields.measure(0, 0);
        fields.layout(0, 0, 1080, 100000);
        java.util.Map<String, View> rows = new java.util.HashMap<>();
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextView value = fields.getChildAt(i).findViewById(R.id.description);
            if (value != null) rows.put(value.getText().toString(), fields.getChildAt(i));
        }
        return rows;
    }

    /**
     * Opens CardActivity with the card's id in the cardId extra, which is the intent the card list
     * also starts. It then waits until the page shows the card's full name, so the card is loaded
     * before the test reads or taps its rows.
     */
    static CardActivity page(ZpCard card) throws Exception {
        Intent open = new Intent(LocalServer.app(), CardActivity.class).putExtra("cardId", card.getId());
        CardActivity page = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        waitFor(() -> card.getFullName().equals(page.getFullName().getText().toString()));
        return page;
    }

    /**
     * Two server cards are made, with Ann marked as a favourite, plus two local cards that must
     * not be listed: the owner's own deleted card and a card belonging to another user. Page 0
     * must list only the two server cards. Ann Baker must come first under each of the spinner
     * choices 2, 1 and 0, page 1 must list Ann alone, and page 2 must list both in that order.
     */
    @Test
    public void browsesTheListsInEachOrder() throws Throwable {
        serverCard("Carl Diaz", "Zeta", "carl@zeta.com");
        ZpCard ann = serverCard("Ann Baker", "Yolo", "ann@yolo.com");
        ann.setFavorite(true);
        // The favourite flag is set after the card was created, so the card is saved again through
        // UpdateCardLocalJob.
        run(new com.pelnetro.zappointplus.model.job.UpdateCardLocalJob(ann, null));
        // neither a deleted card nor another user's card is listed
        for (String user : new String[]{com.parse.ParseUser.getCurrentUser().getObjectId(), "someoneElse"}) {
            ZpCard card = new ZpCard();
            card.setId(card.generateLocalId());
            card.init();
            card.setFullName("Al Other");
            card.setScannedTime(new java.util.Date());
            card.setUser(Pointer.newUserPointer(user));
            // Only the owner's card gets a delete flag. The other user's card has a null flag, not
            // false, so ownership alone has to keep it off the list.
            card.setDeleteFlag(user.equals("someoneElse") ? null : true);
            cards().saveObject(card);
        }
        final MainActivity main = main();
        final CardListFragment all = list(main, 0);
        // Two items, not four, once the two local cards are filtered out.
        waitFor(() -> names(all).size() == 2);

        // The condition is rechecked after each selection because the list reloads in the
        // background.
        main.spinner.setSelection(2);
        waitFor(() -> names(all).get(0).equals("Ann Baker"));
        main.spinner.setSelection(1);
        waitFor(() -> names(all).get(0).equals("Ann Baker"));
        main.spinner.setSelection(0);
        waitFor(() -> names(all).get(0).equals("Ann Baker"));

        assertEquals(List.of("Ann Baker"), names(list(main, 1)));
        assertEquals(List.of("Ann Baker", "Carl Diaz"), names(list(main, 2)));
    }

    /**
     * The search "acme" must find Dan Eck through his company Acme, although the name does not
     * contain it and the case differs. An empty search must bring both cards back.
     */
    @Test
    public void searchFindsByCompanyOrField() throws Throwable {
        serverCard("Dan Eck", "Acme", "dan@acme.com");
        serverCard("Eve Fox", "Other", "eve@other.com");
        MainActivity main = main();
        final CardListFragment all = list(main, 0);
        pager(main).search("acme");
        waitFor(() -> names(all).equals(List.of("Dan Eck")));
        pager(main).search("");
        waitFor(() -> names(all).size() == 2);
    }

    /**
     * Tapping the row must start CardActivity with the card's id in cardId, and that same intent
     * then opens the page. The page's rows must show the name, the company, the e-mail and the
     * phone number that serverCard gives every card.
     */
    @Test
    public void opensACardAndItsActionsStartTheirApps() throws Throwable {
        ZpCard card = serverCard("Fay Gu", "Acme", "fay@acme.com");
        MainActivity main = main();
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        // Clicks the whole row view, not one of its action buttons.
        row(all, 0).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(card.getId(), open.getStringExtra("cardId"));

        CardActivity page = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        java.util.Map<String, View> rows = fields(page);
        assertTrue(rows.keySet().toString(), rows.keySet().containsAll(List.of("Fay Gu", "Acme", "fay@acme.com", "0223456789")));
        // a read card's phone or e-mail is confirmed (or corrected) before it is called or mailed
        confirmThenAct(page, "0223456789", Constants.CONFIRM_TYPE_PHONE, "tel:0223456789");
        confirmThenAct(page, "fay@acme.com", Constants.CONFIRM_TYPE_EMAIL, "mailto:fay@acme.com");
    }

    /** Taps the row's action: the correction screen confirms it, then, once the page shows the change, the action's app. */
    static void confirmThenAct(CardActivity page, String value, int type, String action) throws Exception {
        // The first tap on the row's handler does not start the action. It opens the correction
        // screen, with ACTION_CORRECT and the confirm type of the value.
        fields(page).get(value).findViewById(R.id.handler).performClick();
        Intent correct = shadowOf(page).getNextStartedActivity();
        assertEquals(Constants.ACTION_CORRECT, correct.getAction());
        assertEquals(type, correct.getIntExtra(Constants.EXTRA_CONFIRM_TYPE, -1));
        // the screen gets its own copy of the card, as an intent that crosses to another screen does
        android.os.Parcel parcel = android.os.Parcel.obtain();
        correct.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start so that the intent is read back from the data just
        // written.
        parcel.setDataPosition(0);
        DetailActivity confirm = Robolectric.buildActivity(DetailActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        confirm.findViewById(R.id.confirm).performClick();
        // The handler is tapped again on each round, because while the page still holds the
        // unconfirmed value a tap may start the correction screen again. The wait ends once a
        // started intent carries the action's URI, such as tel:0223456789 for the phone.
        waitFor(() -> {
            fields(page).get(value).findViewById(R.id.handler).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            return next != null && Uri.parse(action).equals(next.getData());
        });
    }

    /**
     * The delete button must take the row out of the list at once, with no wait, and show the
     * empty view. The card must then disappear from the server, which shows when fetching it by id
     * returns an object with an error code.
     */
    @Test
    public void deletesACardFromTheList() throws Throwable {
        ZpCard card = serverCard("Gus Ho", "Acme", "gus@acme.com");
        MainActivity main = main();
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        row(all, 0).itemView.findViewById(R.id.delete).performClick();
        assertTrue(names(all).isEmpty());
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty).getVisibility());
        waitFor(() -> master("GET", "/classes/Card/" + card.getId(), null).has("code"));
    }

    /**
     * The card is saved only in the local store, with its reading not done. A tap on its row must
     * open a dialog instead of the card page, and its positive button must leave the stored card
     * marked as read.
     */
    @Test
    public void cancelsTheReadingOfACard() throws Throwable {
        ZpCard card = new ZpCard();
        card.setId(card.generateLocalId());
        final String id = card.getId();
        card.init();
        card.setFullName("Being Read");
        card.setOcrDone(false);
        card.setUser(Pointer.newUserPointer(com.parse.ParseUser.getCurrentUser().getObjectId()));
        cards().saveObject(card);
        MainActivity main = main();
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        row(all, 0).itemView.performClick();
        // Runs the main looper so that the dialog the tap opens is shown before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cards().getCardOfId(id).getOcrDone());
    }

    /**
     * The test first waits for the pager to have eight pages and for the row to show five tag
     * icons, then toggles the first icon. The rename item must be hidden on page 0 and shown on
     * page 3, whose list must then hold the card. Renaming the current tag through its dialog must
     * change that tag's label on the server.
     */
    @Test
    public void tagsACardAndRenamesTheTag() throws Throwable {
        serverCard("Hal Ink", "Acme", "hal@acme.com");
        MainActivity main = main();
        waitFor(() -> pager(main).getView() != null
                && ((android.support.v4.view.ViewPager) pager(main).getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 8);
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1 && row(all, 0).itemView.findViewById(R.id.tags) != null
                && ((ViewGroup) row(all, 0).itemView.findViewById(R.id.tags)).getChildCount() == 5);
        ((CheckabkeImageView) ((ViewGroup) row(all, 0).itemView.findViewById(R.id.tags)).getChildAt(0)).toggle();

        android.view.Menu menu = ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(!menu.findItem(R.id.rename_tag).isVisible());
        CardListFragment firstTag = list(main, 3);
        assertTrue(menu.findItem(R.id.rename_tag).isVisible());
        waitFor(() -> names(firstTag).equals(List.of("Hal Ink")));

        ZpCategory tag = pager(main).currentTag();
        AlertDialog rename = pager(main).renameTag(tag);
        ((TextView) rename.findViewById(R.id.editText)).setText("Clients");
        rename.findViewById(R.id.send).performClick();
        // The new label is checked on the server's Category object, fetched by the tag's id.
        waitFor(() -> "Clients".equals(master("GET", "/classes/Category/" + tag.getId(), null).get("label").getAsString()));
    }

    /**
     * The card is removed from the local store first, so the page can only get it from the server,
     * by the id in the link's path. The page showing the name proves that it did.
     */
    @Test
    public void opensACardFromItsLink() throws Throwable {
        ZpCard card = serverCard("Ida Jo", "Acme", "ida@acme.com");
        cards().deleteObject(cards().getCardOfId(card.getId()));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quarevia://card/" + card.getId()));
        link.setClass(com.pelnetro.zappointplus.model.job.LocalServer.app(), CardActivity.class);
        CardActivity page = Robolectric.buildActivity(CardActivity.class, link).setup().get();
        waitFor(() -> "Ida Jo".equals(page.getFullName().getText().toString()));
    }

    /**
     * The card gets a back image and is saved again through CreateCardJob, after which the viewer
     * must page over two images. The switch menu item starts SwitchImageActivity for a result, and
     * its switch button must finish that screen.
     */
    @Test
    public void viewsTheImagesAndSwitchesFrontAndBack() throws Throwable {
        ZpCard card = serverCard("Jay Kay", "Acme", "jay@acme.com");
        FilePointer back = Pointer.newFilePointer();
        back.name = "back-jay";
        back.url = "http://127.0.0.1:1/back.jpg";
        card.setBackCardImage(back);
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));

        Intent view = new Intent(LocalServer.app(), ViewImageActivity.class).putExtra("zpcard", card);
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, view).setup().get();
        assertEquals(2, ((android.support.v4.view.ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
        shadowOf(images).clickMenuItem(R.id.switchImages);
        Intent switchIntent = shadowOf(images).getNextStartedActivityForResult().intent;
        SwitchImageActivity switcher = Robolectric.buildActivity(SwitchImageActivity.class, switchIntent).setup().get();
        switcher.findViewById(R.id.switchImages).performClick();
        // After the switch, the server's cardImage must hold the back image's name, and the result
        // intent must carry the card in the zpcard extra.
        assertTrue(switcher.isFinishing());
        waitFor(() -> "back-jay".equals(master("GET", "/classes/Card/" + card.getId(), null)
                .getAsJsonObject("cardImage").get("name").getAsString()));
        assertNotNull(shadowOf(switcher).getResultIntent().getParcelableExtra("zpcard"));
    }

    /**
     * A name of one space must be refused: the message shows enter_name and the editor stays open,
     * so a blank name counts as empty. A valid save must finish the editor and store both fields
     * on the server.
     */
    @Test
    public void editsACardFromItsPageAndRefusesAnEmptyName() throws Throwable {
        ZpCard card = serverCard("Kim Lo", "Acme", "kim@acme.com");
        CardActivity page = page(card);
        shadowOf(page).clickMenuItem(R.id.edit);
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("ACTION_EDIT", edit.getAction());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, edit).setup().get();
        TextView name = detail.findViewById(R.id.fullName);
        name.setText(" ");
        detail.findViewById(R.id.save).performClick();
        assertEquals(detail.getString(R.string.enter_name), ((TextView) detail.findViewById(R.id.message)).getText().toString());
        assertTrue(!detail.isFinishing());

        name.setText("Kim Lowe");
        ((TextView) detail.findViewById(R.id.companyName)).setText("Acme Works");
        detail.findViewById(R.id.save).performClick();
        assertTrue(detail.isFinishing());
        waitFor(() -> "Acme Works".equals(master("GET", "/classes/Card/" + card.getId(), null).get("companyName").getAsString()));
        assertEquals("Kim Lowe", master("GET", "/classes/Card/" + card.getId(), null).get("fullName").getAsString());
        // The page updates without being reopened.
        assertEquals("Kim Lowe", page.getFullName().getText().toString()); // the page shows the card as saved
    }

    /**
     * The about-me text is set only on the stored copy of the card, through updateObject, and the
     * page must still show it. Tapping it must open the editor with the aboutMe field focused.
     */
    @Test
    public void aboutMeIsEditedFromTheCardsPage() throws Throwable {
        ZpCard card = serverCard("Mo Ng", "Acme", "mo@acme.com");
        ZpCard stored = cards().getCardOfId(card.getId());
        stored.setAboutMe("Sails on weekends");
        cards().updateObject(stored);
        CardActivity page = page(card);
        fields(page); // lays its rows out
        TextView aboutMe = page.findViewById(R.id.aboutme);
        assertEquals("Sails on weekends", aboutMe.getText().toString());
        aboutMe.performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("ACTION_EDIT", edit.getAction());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, edit).setup().get();
        assertTrue(detail.findViewById(R.id.aboutMe).isFocused());
    }

    @Test
    public void confirmsACorrectedEmail() throws Throwable {
        ZpCard card = serverCard("Lee Mo", "Acme", "lee@acme.con");
        CardActivity page = page(card);
        fields(page).get("lee@acme.con").findViewById(R.id.handler).performClick();
        Intent correct = shadowOf(page).getNextStartedActivity();
        assertEquals(Constants.CONFIRM_TYPE_EMAIL, correct.getIntExtra(Constants.EXTRA_CONFIRM_TYPE, -1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, correct).setup().get();
        TextView edit = detail.findViewById(R.id.edit);
        assertEquals("lee@acme.con", edit.getText().toString());
        edit.setText("lee@acme.com");
        detail.findViewById(R.id.confirm).performClick();
        assertTrue(detail.isFinishing());
        // The server's emails field is a JSON string, so the test looks for the entry's text with
        // the new value and isConfirmed set to true.
        waitFor(() -> master("GET", "/classes/Card/" + card.getId(), null).get("emails").getAsString()
                .contains("\"value\":\"lee@acme.com\",\"isConfirmed\":true"));
        // The page's rows must then show the corrected address.
        assertTrue(fields(page).containsKey("lee@acme.com"));
    }
}
