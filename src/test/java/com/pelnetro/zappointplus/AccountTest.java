/*
 * Each test runs under Robolectric against a fresh LocalServer, with a new account signed up in
 * setUp; tearDown sets billing back to unpaid and closes the server. The tier tests drive
 * AccountUpgradeActivity through upgrade, tabText and buy, then read the user's server record
 * through user() to check userType, faceQuota and the expiry date. The card tests reuse helpers
 * from CardScreensTest and SettingsTest, and searchPortrait opens a card page and confirms its
 * picture search. Each test then checks which screen was started next and its EXTRA_DISPLAY_TYPE:
 * 0 for scans and 1 for portrait searches.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.list;
import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.names;
import static com.pelnetro.zappointplus.CardScreensTest.row;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.model.job.LocalServer.app;
import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PaidBilling;
import com.google.gson.JsonObject;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity;
import com.pelnetro.zappointplus.zapAccount.OutOfQuotaActivity;
import com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Account tiers and their purchase, the scan quota and the portrait search. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LocalServer server;
    private String email;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        // A new address for each test keeps one test's purchases, orders and quota out of another
        // test's checks.
        email = newEmail();
        LocalServer.signUp(email, "Pat Payer");
    }

    @After
    public void tearDown() {
        // The billing paid flag is static, so without this reset a paid test would let purchases
        // in later tests go through.
        PaidBilling.set(false);
        server.close();
    }

    static AccountUpgradeActivity upgrade() {
        // setup() takes the activity through create, start and resume, so its tabs and pager exist
        // before the test reads them.
        return Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
    }

    static String tabText(AccountUpgradeActivity upgrade, int tab, int id) {
        // Each tab shows a custom view, so the text is read from the view with this id inside that
        // custom view, not from the tab's own text.
        return ((TextView) upgrade.getTabs().getTabAt(tab).getCustomView().findViewById(id)).getText().toString();
    }

    /** The page of the tier in view, and its upgrade button clicked. */
    static void buy(AccountUpgradeActivity upgrade, int tier) {
        ViewPager pager = upgrade.findViewById(R.id.viewpager);
        pager.setCurrentItem(tier);
        // Idling the main looper lets the pager create and attach the page fragment for the new
        // item before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pages = upgrade.getSupportFragmentManager().findFragmentByTag(UpgradeAccountFragment.tagName());
        for (Fragment page : pages.getChildFragmentManager().getFragments()) {
            // The tier index picks the page's "tier" argument: 0 is free, 1 plus, 2 premium. For
            // example, buy(upgrade, 2) clicks the page whose argument is "premium". Pages without
            // a view are not created yet and are skipped. An index outside 0..2 throws
            // ArrayIndexOutOfBoundsException.
            if (page.getView() != null && page.getArguments() != null
                    && new String[]{"free", "plus", "premium"}[tier].equals(page.getArguments().getString("tier"))) {
                page.getView().findViewById(R.id.upgrade).performClick();
                return;
            }
        }
        throw new AssertionError("no page " + tier);
    }

    JsonObject user() throws Exception {
        // The current Parse user's record is read back through master, so checks see what the
        // server stored, not the client's cached copy.
        return master("GET", "/users/" + ParseUser.getCurrentUser().getObjectId(), null);
    }

    @Test
    public void showsTheThreeTiersWithTheHeldOneMarked() {
        AccountUpgradeActivity upgrade = upgrade();
        TabLayout tabs = upgrade.getTabs();
        assertEquals(3, tabs.getTabCount());
        assertEquals("Basic", tabText(upgrade, 0, R.id.accountType));
        assertEquals(R.drawable.ic_upgrade_l_checked, shadowOf(((android.widget.ImageView) tabs.getTabAt(0)
                .getCustomView().findViewById(R.id.select)).getDrawable()).getCreatedFromResId());
        // The Basic tab is marked as the held tier, yet the pager opens on item 1.
        assertEquals(1, ((ViewPager) upgrade.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theUnpaidBillingServiceRefusesAPurchase() throws Throwable {
        AccountUpgradeActivity upgrade = upgrade();
        buy(upgrade, 1);
        // The half-second sleep lets the billing answer arrive, and idling then runs any callback.
        // The activity must stay open and the user must have no userType.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(upgrade.isFinishing());
        assertFalse(user().has("userType"));
    }

    @Test
    public void aPurchaseThatCannotBeConfirmedIsToldToTheUser() {
        AccountUpgradeActivity upgrade = upgrade();
        for (Fragment page : upgrade.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment) {
                ((com.pelnetro.zappointplus.zapAccount.UpgradeAccountFragment) page).showFailureMessage();
                break;
            }
        }
        assertEquals(upgrade.getString(R.string.purchase_not_confirmed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPurchaseSavesTheOrderAndChangesTheTierAndExpiry() throws Throwable {
        PaidBilling.set(true);
        AccountUpgradeActivity upgrade = upgrade();
        buy(upgrade, 2);
        // waitFor keeps polling until the purchase flow finishes the screen.
        waitFor(upgrade::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        assertEquals("premium", user().get("userType").getAsString());
        assertEquals(20, user().get("faceQuota").getAsInt());
        // The stored ISO string starts with yyyy-MM-dd, so plain string order compares dates. If
        // the expiry falls on the 25th day, the prefix matches and the longer string still sorts
        // after it, so any expiry at least 25 days out passes.
        assertTrue(user().getAsJsonObject("expirationDate").get("iso").getAsString().compareTo(
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 25L * 86400000))) > 0);
        // The where clause matches the premium product id and a pointer to the current _User. It
        // is URL-encoded because it goes into the query string, and exactly one Order must match.
        String where = URLEncoder.encode("{\"productId\":\"scan_1m_free_premium\",\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + ParseUser.getCurrentUser().getObjectId() + "\"}}", "UTF-8");
        assertEquals(1, master("GET", "/classes/Order?where=" + where, null).getAsJsonArray("results").size());
    }

    @Test
    public void aFreeUsersScanIsKeptUnreadAndItsRibbonOffersMoreScans() throws Throwable {
        ZpCard card = new ZpCard();
        card.init("scan@acme.com", "0223456789");
        card.setFullName("Sid Scanned");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        ZpCard kept = cards().getCardOfId(card.getId());
        // A card created by a free user keeps ocrDone true with ocrState 0, which the test treats
        // as a scan kept unread.
        assertTrue(kept.getOcrDone());
        assertEquals(Integer.valueOf(0), kept.getOcrState());

        MainActivity main = main();
        CardListFragment all = list(main, 0);
        // The list loads in the background, so row 0 exists only after the wait.
        waitFor(() -> names(all).size() == 1);
        row(all, 0).itemView.findViewById(R.id.ocr).performClick();
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(OutOfQuotaActivity.class.getName(), prompt.getComponent().getClassName());
        // The default is 1, so the check passes only if the extra is really set to 0.
        assertEquals(0, prompt.getIntExtra("EXTRA_DISPLAY_TYPE", 1));
        OutOfQuotaActivity screen = Robolectric.buildActivity(OutOfQuotaActivity.class, prompt).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.account_level)).getText().toString().contains("Basic"));
    }

    /** The card page of a card scanned by the user, its portrait search confirmed. */
    static CardActivity searchPortrait(ZpCard card) {
        Intent open = new Intent(app(), CardActivity.class).putExtra("cardId", card.getId());
        CardActivity page = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        shadowOf(page).clickMenuItem(R.id.getPicture);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aUserWithoutSearchesGetsTheSearchPrompt() throws Throwable {
        ZpCard card = CardScreensTest.serverCard("Nia NoQuota", "Acme", "nia@acme.com");
        CardActivity page = searchPortrait(card);
        Intent prompt = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(OutOfQuotaActivity.class.getName(), prompt.getComponent().getClassName());
        // Here the default is 0, so the value 1 must come from the intent's extra.
        assertEquals(1, prompt.getIntExtra("EXTRA_DISPLAY_TYPE", 0));
    }

    @Test
    public void aPaidUserSearchesAPortraitAndPicksOne() throws Throwable {
        PaidBilling.set(true);
        AccountUpgradeActivity upgrade = upgrade();
        // Buying the plus tier first gives the user portrait searches. Without it the search
        // prompt would open, as in the test above.
        buy(upgrade, 1);
        waitFor(upgrade::isFinishing);
        ZpCard card = SettingsTest.richCard("Pia Portrait");

        CardActivity page = searchPortrait(card);
        // The search runs in the background, so the picker intent appears only after some polling.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.pelnetro.zappointplus.PICK_PICTURE", pick.getAction());
        assertEquals(4, user().get("faceQuota").getAsInt());

        DetailActivity picker = Robolectric.buildActivity(DetailActivity.class, pick).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.pictures);
        waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        // Robolectric does not lay out views on its own, so the list gets measured and laid out by
        // hand. The width is fixed and the height is nearly unbounded, so every row becomes a
        // child, and getChildAt(0) is non-null only after this.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        pictures.layout(0, 0, 1080, 100000);
        pictures.getChildAt(0).performClick();
        waitFor(picker::isFinishing);
        String cardImage = master("GET", "/classes/Card/" + card.getId(), null).getAsJsonObject("cardImage").get("name").getAsString();
        // The portrait is saved after the picker finishes, so the card record is polled until
        // potraitImage appears. Its file name must then equal the card's own image, the one result
        // shown.
        waitFor(() -> master("GET", "/classes/Card/" + card.getId(), null).has("potraitImage"));
        assertEquals(cardImage, master("GET", "/classes/Card/" + card.getId(), null).getAsJsonObject("potraitImage").get("name").getAsString());
    }
}
