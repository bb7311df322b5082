/*
 * Drives sharing the signed-in user's card end to end under Robolectric, against a LocalServer,
 * through five routes: the email and phone pages of the share screen, a picker that takes several
 * contacts, another app's send action, a hi message to a scanned card's owner, and the invitation
 * link in that message. setUp opens a fresh server and signs up a sender before every test, and
 * tearDown closes it. Helpers write phone contacts, open one page of the share pager and lay out
 * its list so that rows exist. The invitation tests run sayHi, switchTo, follow and exchange in
 * that order, so the sender makes the link and the receiver opens it. Sent mail and texts are
 * checked through outbox, by kind and recipient.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.list;
import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.names;
import static com.pelnetro.zappointplus.CardScreensTest.row;
import static com.pelnetro.zappointplus.CardScreensTest.serverCard;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.model.job.LocalServer.app;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.outbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.fragment.ContactEmailPickerFragment;
import com.pelnetro.zappointplus.fragment.ContactPickerCheckFragment;
import com.pelnetro.zappointplus.fragment.ContactViewPagerFragment;
import com.pelnetro.zappointplus.fragment.ConversationFragment;
import com.pelnetro.zappointplus.fragment.ExchangeCardFragment;
import com.pelnetro.zappointplus.fragment.ShareCardFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Sharing my card with the phone's contacts and other apps; saying hi; exchanging cards. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Each test's server, opened in setUp and closed in tearDown.
     */
    private LocalServer server;
    /**
     * Address of the sender who signs up in setUp; cardOf(email, ...) reads the sender's side of
     * an exchange.
     */
    private String email;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        email = newEmail();
        // This display name is where the share text begins and is the name the receiver's exchange
        // screen waits for.
        LocalServer.signUp(email, "Sam Sender");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A contact in the phone's address book, as the contacts app writes one. */
    static void addContact(String name, String mail, String phone) {
        // An empty raw contact is inserted first; the id parsed from its URI ties each data row
        // below to that contact.
        Uri raw = app().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = ContentUris.parseId(raw);
        String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
                {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, mail},
                {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone}};
        for (String[] row : rows) {
            // A null name, mail or phone writes no row of that kind, so a contact added with a
            // null mail never reaches the email page.
            if (row[1] == null) continue;
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, row[0]);
            // DATA1 holds the value for all three kinds: the name, the address or the number.
            values.put(ContactsContract.Data.DATA1, row[1]);
            app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Opens the share screen from the drawer, moves its ViewPager to position and returns the
     * child fragment whose user-visible hint is set. In these tests position 0 is the email page,
     * 1 the phone page and 2 the list of other apps.
     */
    static Fragment page(MainActivity main, int position) throws Exception {
        main.onDrawerItem(MainActivity.DRAWER_SHARE);
        ContactViewPagerFragment pager = (ContactViewPagerFragment) main.current();
        ((ViewPager) pager.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling the main looper lets the page change and its fragment work take effect before the
        // hints are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The first child fragment with a set hint is returned.
            if (f.getUserVisibleHint()) return f;
        }
        // Reached when no child fragment has a set hint.
        throw new AssertionError("no page " + position);
    }

    /**
     * Lays the list out by hand, 1080 wide and up to 100000 tall, so the RecyclerView binds a view
     * holder for every row. findViewHolderForAdapterPosition gives null for a row that was never
     * laid out. The tests call this on every access, so items the adapter gained since the last
     * call are laid out too.
     */
    static RecyclerView contacts(Fragment f) {
        RecyclerView view = f.getView().findViewById(R.id.contacts);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 100000);
        return view;
    }

    /** The row of the contact with this address or number. */
    static View rowOf(RecyclerView list, String data) {
        // Scans every adapter position and matches on the description text. It relies on
        // contacts() having laid out each row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (description(list, i).equals(data)) return list.findViewHolderForAdapterPosition(i).itemView;
        }
        // Thrown when no row shows this address or number.
        throw new AssertionError("no row for " + data);
    }

    static String description(RecyclerView list, int position) {
        // The description field shows the contact's email on the email page and the number on the
        // phone page.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.description)).getText().toString();
    }

    static String newNumber() {
        // "09" is followed by nanoTime mod 100000000, with no leading zeros. For example, a
        // nanoTime of 123456789012 leaves 56789012 and gives "0956789012", so the length can vary.
        return "09" + (System.nanoTime() % 100000000);
    }

    @Test
    public void sharesMyCardWithAContactByEmail() throws Throwable {
        String ann = newEmail();
        addContact("Ann Ames", ann, newNumber());
        // A contact with no address; the count of 1 waited for below shows that it is left off the
        // email page.
        addContact("No Mail", null, newNumber());
        Fragment emails = page(main(), 0);
        waitFor(() -> contacts(emails).getAdapter().getItemCount() == 1);
        assertEquals(ann, description(contacts(emails), 0));
        assertEquals("Ann Ames", ((TextView) rowOf(contacts(emails), ann).findViewById(R.id.text)).getText().toString());
        // The share button of the single row sends a "hi" mail, whose link must carry the invite
        // scheme.
        contacts(emails).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share).performClick();
        waitFor(() -> outbox("hi", ann) != null);
        assertTrue(outbox("hi", ann).get("link").getAsString().startsWith("quarevia://invite?invitedId="));
    }

    @Test
    public void sharesMyCardWithAContactByText() throws Throwable {
        String number = newNumber();
        addContact("Ann Ames", newEmail(), number);
        // A contact with no phone, which must be absent from the phone page.
        addContact("No Phone", newEmail(), null);
        Fragment phones = page(main(), 1);
        waitFor(() -> contacts(phones).getAdapter().getItemCount() == 1);
        assertEquals(number, description(contacts(phones), 0));
        contacts(phones).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share).performClick();
        waitFor(() -> outbox("sms", number) != null);
        String text = outbox("sms", number).get("body").getAsString();
        // The SMS body must hold a card path and end with the current user's object id as the uid
        // parameter.
        assertTrue(text, text.contains("/card/") && text.endsWith("?uid=" + ParseUser.getCurrentUser().getObjectId()));
        // The message_sent toast appears after the text goes out, so the test waits for it instead
        // of reading it at once.
        waitFor(() -> app().getString(R.string.message_sent).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharesMyCardWithSeveralContacts() throws Throwable {
        String ann = newEmail(), bob = newEmail(), cy = newEmail();
        addContact("Ann Ames", ann, null);
        addContact("Bob Bell", bob, null);
        addContact("Cy Cole", cy, null);
        // ACTION_SHARE makes DetailActivity host the check-box picker found by its tag below.
        Intent share = new Intent(app(), DetailActivity.class).setAction("ACTION_SHARE");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, share).setup().get();
        Fragment picker = detail.getSupportFragmentManager().findFragmentByTag(ContactPickerCheckFragment.tagName());
        waitFor(() -> contacts(picker).getAdapter().getItemCount() == 3);
        // Only two of the three rows are checked, so the send must mail those two and leave the
        // third address out of the share outbox.
        rowOf(contacts(picker), ann).findViewById(R.id.check).performClick();
        rowOf(contacts(picker), bob).findViewById(R.id.check).performClick();
        picker.getView().findViewById(R.id.send).performClick();
        waitFor(() -> outbox("share", ann) != null && outbox("share", bob) != null);
        assertEquals(null, outbox("share", cy));
    }

    @Test
    public void sharingWithNobodyPicked() throws Throwable {
        // No contacts are added and none are checked before send.
        Intent share = new Intent(app(), DetailActivity.class).setAction("ACTION_SHARE");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, share).setup().get();
        detail.findViewById(R.id.send).performClick();
        // The pick_contacts toast is read straight after the click, with no wait, and the activity
        // must stay open.
        assertEquals(detail.getString(R.string.pick_contacts), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void sharesALinkThroughAnotherApp() throws Throwable {
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new ActivityInfo();
        mailer.activityInfo.packageName = "org.example.mailer";
        mailer.activityInfo.name = "org.example.mailer.Send";
        mailer.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mailer.activityInfo.applicationInfo.packageName = "org.example.mailer";
        // One activity is registered for text/plain ACTION_SEND in the shadow package manager, so
        // the apps page lists exactly one entry.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailer);
        MainActivity main = main();
        ShareCardFragment apps = (ShareCardFragment) page(main, 2);
        ListView list = (ListView) apps.getView();
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> {
            // The click is repeated inside waitFor until a started activity is recorded.
            list.performItemClick(null, 0, 0);
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // still returns it.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("org.example.mailer.Send", sent.getComponent().getClassName());
        // The share text must begin with the sender's name set in setUp, followed by "shares".
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sam Sender shares"));
    }

    /** Says hi to the owner of a scanned card from its row; the invitation the mail links to. */
    static JsonObject sayHi(String to) throws Throwable {
        // Puts a card carrying the address `to` on the server, so the card list holds exactly one
        // row.
        serverCard("Rita Read", "Acme", to);
        MainActivity main = main();
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        // The hi button only records an activity start; Robolectric does not launch it, so the
        // DetailActivity is built from that intent by hand.
        row(all, 0).itemView.findViewById(R.id.hi).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        ConversationFragment hi = (ConversationFragment) detail.getSupportFragmentManager().findFragmentByTag(ConversationFragment.tagName());
        // The conversation screen must come with the card's address filled in.
        assertEquals(to, ((TextView) hi.getView().findViewById(R.id.email)).getText().toString());
        ((TextView) hi.getView().findViewById(R.id.message)).setText("Good to meet you\nRita");
        // Exchange is clicked before send; the link in the returned mail is the one the exchange
        // tests open.
        hi.getView().findViewById(R.id.exchange).performClick();
        hi.getView().findViewById(R.id.send).performClick();
        waitFor(() -> outbox("hi", to) != null);
        // The screen closes itself once the mail is sent.
        waitFor(detail::isFinishing);
        // The outbox record gives "body" and "link" to the callers.
        return outbox("hi", to);
    }

    @Test
    public void saysHiToAScannedCard() throws Throwable {
        String to = newEmail();
        JsonObject mail = sayHi(to);
        // The mail body begins with the text typed into the message field.
        assertTrue(mail.get("body").getAsString().startsWith("Good to meet you\nRita"));
    }

    /** Signs the current user out, and another in, as on another phone: the local data goes. */
    static void switchTo(String email, String name) throws Throwable {
        // signOut wipes the local data before the new user signs up, so the previous user's cards
        // are not carried over.
        signOut();
        LocalServer.signUp(email, name);
    }

    static void signOut() {
        // the last user's screens go, as signing out in the app closes them; a job of theirs that
        // the server refuses after the sign-out must not sign the next user out
        com.pelnetro.zappointplus.app.TestQuareviaApp.newEventBus();
        // The new EventBus above comes before logOut, so screens of the old user are no longer
        // subscribed when sign-out events are posted.
        ParseUser.logOut();
        LocalServer.wipe();
    }

    /** Signs the current user out, and an existing one in. */
    static void signInAs(String email) throws Throwable {
        signOut();
        // An existing account is signed in by running SignInJob directly through LocalServer.run,
        // with the password "secret".
        LocalServer.run(new com.pelnetro.zappointplus.model.job.SignInJob(false, email, "secret", null));
    }

    /**
     * With master access, first finds the user whose username is ownerEmail, then the Card that
     * user owns whose linkCard points to linkedTo. It returns that card's fullName, or null when
     * none exists. So cardOf(to, senderCard) is the receiver's copy of the sender's card.
     */
    static String cardOf(String ownerEmail, String linkedTo) throws Exception {
        JsonObject owner = master("GET", "/users?where=" + URLEncoder.encode("{\"username\":\"" + ownerEmail + "\"}", "UTF-8"), null)
                .getAsJsonArray("results").get(0).getAsJsonObject();
        // The where clause is Parse pointer JSON built by string concatenation, then URL-encoded
        // in the request below.
        String where = "{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + owner.get("objectId").getAsString()
                + "\"},\"linkCard\":{\"__type\":\"Pointer\",\"className\":\"Card\",\"objectId\":\"" + linkedTo + "\"}}";
        JsonObject found = master("GET", "/classes/Card?where=" + URLEncoder.encode(where, "UTF-8"), null);
        return found.getAsJsonArray("results").size() == 0 ? null
                : found.getAsJsonArray("results").get(0).getAsJsonObject().get("fullName").getAsString();
    }

    static SplashActivity follow(String link) {
        // The explicit class aims the VIEW intent at SplashActivity without resolving it.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, open).setup().get();
    }

    static ExchangeCardFragment exchange(android.app.Activity from) throws Exception {
        // Waits until the given activity records a start, checks that it is the EXCHANGE_CARD
        // action, then builds the DetailActivity from it and returns its exchange fragment.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals("com.pelnetro.zappointplus.EXCHANGE_CARD", next.getAction());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        return (ExchangeCardFragment) detail.getSupportFragmentManager().findFragmentByTag(ExchangeCardFragment.tagName());
    }

    static String text(ExchangeCardFragment exchange, int id) {
        return ((TextView) exchange.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theInvitedUserAcceptsAndBothHaveTheOthersCard() throws Throwable {
        String to = newEmail();
        String link = sayHi(to).get("link").getAsString();
        // The sender's master card id is read before switchTo wipes the sender's local data.
        String senderCard = LocalServer.cards().getMasterCard().getId();
        switchTo(to, "Rita Read");
        // The receiver's master card, created after the receiver signs up.
        String receiverCard = LocalServer.cards().getMasterCard().getId();

        ExchangeCardFragment exchange = exchange(follow(link));
        // The sender's name arrives from the server, so the test waits for it before reading the
        // message.
        waitFor(() -> "Sam Sender".equals(text(exchange, R.id.name)));
        assertEquals("Good to meet you\nRita", text(exchange, R.id.message));
        exchange.getView().findViewById(R.id.accept).performClick();
        waitFor(exchange.getActivity()::isFinishing);
        // After accepting, each side owns a card linked to the other's master card and named after
        // the other person.
        assertEquals("Sam Sender", cardOf(to, senderCard));
        assertEquals("Rita Read", cardOf(email, receiverCard));
        // The receiver's local store also holds a card whose link is the sender's master card.
        assertEquals(senderCard, LocalServer.cards().getCardWithLink(senderCard).getLinkCard().getId());
    }

    @Test
    public void anInvitationLinkOnAFreshInstallSignsUp() throws Throwable {
        String to = newEmail();
        String link = sayHi(to).get("link").getAsString();
        // Signs out and deletes every local card without signing anyone up, so opening the link
        // must itself sign in the invited address.
        ParseUser.logOut();
        LocalServer.cards().deleteAll();

        ExchangeCardFragment exchange = exchange(follow(link));
        assertEquals(to, ParseUser.getCurrentUser().getUsername());
        waitFor(() -> "Sam Sender".equals(text(exchange, R.id.name)));
    }

    @Test
    public void anAcceptedInvitationIsRefused() throws Throwable {
        String to = newEmail();
        String link = sayHi(to).get("link").getAsString();
        switchTo(to, "Rita Read");
        ExchangeCardFragment first = exchange(follow(link));
        // Accept is only clicked once it is enabled, which is after the invitation has loaded.
        waitFor(() -> first.getView().findViewById(R.id.accept).isEnabled());
        first.getView().findViewById(R.id.accept).performClick();
        waitFor(first.getActivity()::isFinishing);

        // A third account opens the same link after it has been accepted; clicking accept must put
        // invite_already_accepted into the message field.
        switchTo(newEmail(), "Third Party");
        ExchangeCardFragment again = exchange(follow(link));
        waitFor(() -> again.getView().findViewById(R.id.accept).isEnabled());
        again.getView().findViewById(R.id.accept).performClick();
        waitFor(() -> again.getString(R.string.invite_already_accepted).equals(text(again, R.id.message)));
    }
}
