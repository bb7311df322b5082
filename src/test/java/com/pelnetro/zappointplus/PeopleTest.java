/*
 * Drives the app's push centre, event and news screens under Robolectric against a LocalServer
 * that is started in setUp and closed in tearDown, with a first user signed up as Sam Sender.
 * Tests bring in a second user through the ShareTest helpers and switch between the two accounts.
 * Results are checked in the lists on screen and, through master queries, in the rows on the
 * server. Conditions that depend on jobs finishing are handed to waitFor rather than asserted
 * once. The static helpers lay out a screen's list, read texts from its rows and open drawer
 * items, and other test classes import them.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.ShareTest.cardOf;
import static com.pelnetro.zappointplus.ShareTest.sayHi;
import static com.pelnetro.zappointplus.ShareTest.signInAs;
import static com.pelnetro.zappointplus.ShareTest.switchTo;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.pelnetro.zappointplus.fragment.EditEventFragment;
import com.pelnetro.zappointplus.fragment.EventCloseFragment;
import com.pelnetro.zappointplus.fragment.EventListFragment;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The push centre, events and news, with two users on the server. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * A new LocalServer for each test, closed again in tearDown.
     */
    private LocalServer server;
    private String email;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        email = newEmail();
        // Sam Sender is the name the later assertions look for in the push centre, in the
        // notification and in an event's people list.
        LocalServer.signUp(email, "Sam Sender");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Measures and lays out the list at 1080 pixels wide and up to 100000 tall. Without a real
     * window the RecyclerView only binds its rows as child views after this, so getChildCount and
     * getChildAt can then see them.
     */
    static RecyclerView list(Fragment screen) {
        RecyclerView view = screen.getView().findViewById(R.id.list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 100000);
        return view;
    }

    /**
     * Reads the text of view id from each laid-out row, in row order, and skips rows that lack
     * that view. Callers use indexOf on the result to pick the child that getChildAt then clicks.
     */
    static List<String> texts(Fragment screen, int id) {
        RecyclerView view = list(screen);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView text = view.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Selects the drawer item, then idles the main looper so the fragment change is carried out
     * before the activity's current fragment is returned.
     */
    static Fragment open(MainActivity main, int item) {
        main.onDrawerItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.current();
    }

    /** Sam says hi to a second user, who is then signed in. */
    String invited() throws Throwable {
        String to = newEmail();
        // The second user is created first so that sayHi has an address to send to. Sam is then
        // signed in again to send the hi, and the recipient is signed in last, leaving that user
        // current for the test.
        switchTo(to, "Rita Read");
        signInAs(email);
        sayHi(to);
        signInAs(to);
        return to;
    }

    @Test
    public void thePushCentreShowsTheInvitationAndTheUnreadCount() throws Throwable {
        invited();
        MainActivity main = main();
        SecondaryDrawerItem notifications = main.notifications;
        // After one hi, the notifications drawer item's badge is expected to read the text 1.
        waitFor(() -> "1".equals(notifications.getBadge()));
        Fragment centre = open(main, MainActivity.DRAWER_NOTIFICATIONS);
        waitFor(() -> texts(centre, R.id.text).contains("Sam Sender says hi and wants to exchange cards"));
    }

    @Test
    public void aPushShowsItsNotification() throws Throwable {
        invited();
        // deliver returns how many pushes it handed over; exactly one, the hi, is expected. The
        // looper is then idled so the app can post its notification.
        assertEquals(1, com.parse.LocalPushNetwork.deliver(LocalServer.app()));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.NotificationManager manager = LocalServer.app().getSystemService(android.app.NotificationManager.class);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // String.valueOf turns a missing EXTRA_TEXT into the text null. The assertion then fails
        // and shows that text instead of throwing.
        String text = String.valueOf(shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Sam Sender"));
    }

    @Test
    public void acceptsAnExchangeFromAHiInThePushCentre() throws Throwable {
        String to = invited();
        // With master access, finds the objectId of Sam's own card by full name and a regex match
        // on his e-mail. The test later checks that the recipient holds a copy of that card.
        String senderCard = master("GET", "/classes/Card?where=" + URLEncoder.encode("{\"fullName\":\"Sam Sender\",\"emails\":{\"$regex\":\""
                + email + "\"}}", "UTF-8"), null).getAsJsonArray("results").get(0).getAsJsonObject().get("objectId").getAsString();
        Fragment centre = open(main(), MainActivity.DRAWER_NOTIFICATIONS);
        // Waits until the centre holds exactly one row, the hi, before clicking it.
        waitFor(() -> list(centre).getAdapter().getItemCount() == 1);
        list(centre).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hi = centre.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The hi screen's message ends with the recipient's first name on a second line.
        assertEquals("Good to meet you\nRita", ((TextView) hi.getView().findViewById(R.id.message)).getText().toString());
        hi.getView().findViewById(R.id.accept).performClick();
        // The exchange counts as done once the recipient's copy of Sam's card reads Sam Sender.
        waitFor(() -> "Sam Sender".equals(cardOf(to, senderCard)));
    }

    static EventListFragment events() throws Exception {
        // Sets EXTRA_SHOW_EVENT in PREFS_CONFIG with commit, which writes synchronously, so the
        // value is stored before main() builds the activity.
        LocalServer.app().getSharedPreferences("PREFS_CONFIG", 0).edit().putBoolean("EXTRA_SHOW_EVENT", true).commit();
        return (EventListFragment) open(main(), MainActivity.DRAWER_EVENTS);
    }

    /**
     * Sends the code to the list screen one character at a time through onKey, then sends one more
     * key code after the last character.
     */
    static void type(EventListFragment events, String code) {
        for (char c : code.toCharArray()) events.onKey(c, null);
        events.onKey(-100, null);
    }

    /**
     * Reads the first Event row with this title through master access. Titles carry
     * System.nanoTime, so one row is expected.
     */
    static com.google.gson.JsonObject serverEvent(String title) throws Exception {
        return master("GET", "/classes/Event?where=" + URLEncoder.encode("{\"title\":\"" + title + "\"}", "UTF-8"), null)
                .getAsJsonArray("results").get(0).getAsJsonObject();
    }

    /**
     * Waits for the titled event to appear, clicks its row at the index found in the titles, idles
     * the looper and returns the fragment now in the container.
     */
    static Fragment people(EventListFragment events, String title) throws Exception {
        waitFor(() -> texts(events, R.id.title).contains(title));
        list(events).getChildAt(texts(events, R.id.title).indexOf(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return events.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void makesAnEventThatAnotherUserJoinsByItsCodeAndClosesIt() throws Throwable {
        // System.nanoTime keeps this title apart from events made by other tests on the same
        // server.
        String title = "Expo " + System.nanoTime();
        EventListFragment mine = events();
        mine.getView().findViewById(R.id.newEvent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditEventFragment edit = (EditEventFragment) mine.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ((TextView) edit.getView().findViewById(R.id.title)).setText(title);
        edit.getView().findViewById(R.id.save).performClick();
        // Waits until exactly one event with the title exists on the server, the row that
        // serverEvent reads next.
        waitFor(() -> master("GET", "/classes/Event?where=" + URLEncoder.encode("{\"title\":\"" + title + "\"}", "UTF-8"), null)
                .getAsJsonArray("results").size() == 1);
        String code = serverEvent(title).get("code").getAsString();

        // A new user joins the event by typing the code read from the server.
        switchTo(newEmail(), "Rita Read");
        EventListFragment theirs = events();
        type(theirs, code);
        Fragment people = people(theirs, title);
        waitFor(() -> texts(people, R.id.title).contains("Sam Sender"));
        // Sam is the only person listed for this user, with one action, Ask.
        assertEquals(List.of("Ask"), texts(people, R.id.action));

        // Back as Sam, the host opens the event and closes it through the close menu item and the
        // close screen's button; on the server, isActive must become false.
        signInAs(email);
        Fragment hosted = people(events(), title);
        shadowOf(hosted.getActivity()).clickMenuItem(R.id.close);
        shadowOf(Looper.getMainLooper()).idle();
        EventCloseFragment close = (EventCloseFragment) hosted.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        close.getView().findViewById(R.id.close).performClick();
        waitFor(() -> !serverEvent(title).get("isActive").getAsBoolean());
    }

    @Test
    public void asksForAnExchangeAtAnEventAndTheOtherAccepts() throws Throwable {
        String title = "Fair " + System.nanoTime();
        com.pelnetro.zappointplus.model.ZpEvent event = new com.pelnetro.zappointplus.model.ZpEvent();
        event.setTitle(title);
        // The event is made through CreateEventJob run as Sam, not through the screens; the join
        // below goes through JoinEventJob in the same way.
        LocalServer.run(new com.pelnetro.zappointplus.model.job.CreateEventJob(event));
        String code = serverEvent(title).get("code").getAsString();
        String rita = newEmail();
        switchTo(rita, "Rita Read");
        LocalServer.run(new com.pelnetro.zappointplus.model.job.JoinEventJob(code));

        Fragment people = people(events(), title);
        waitFor(() -> texts(people, R.id.action).equals(List.of("Ask")));
        // The only row's action button sends the request, and the button then reads Asked.
        list(people).getChildAt(0).findViewById(R.id.action).performClick();
        waitFor(() -> texts(people, R.id.action).equals(List.of("Asked")));

        signInAs(email);
        // the request's row in the push centre opens the event's people
        Fragment centre = open(main(), MainActivity.DRAWER_NOTIFICATIONS);
        waitFor(() -> list(centre).getAdapter().getItemCount() == 1);
        list(centre).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment hosted = centre.getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // For the host, the row offers Accept and, once it is clicked, reads Exchanged.
        waitFor(() -> texts(hosted, R.id.action).equals(List.of("Accept")));
        list(hosted).getChildAt(0).findViewById(R.id.action).performClick();
        waitFor(() -> texts(hosted, R.id.action).equals(List.of("Exchanged")));
        // The exchange must also leave, on the server, a card named Rita Read that is not a master
        // card and has a sourceId.
        waitFor(() -> master("GET", "/classes/Card?where=" + URLEncoder.encode("{\"fullName\":\"Rita Read\",\"isMasterCard\":false,\"sourceId\":{\"$exists\":true}}", "UTF-8"), null)
                .getAsJsonArray("results").size() > 0);
    }

    @Test
    public void aWrongEventCodeIsRefused() throws Throwable {
        EventListFragment events = events();
        // A code that matches no event makes the join fail, and the screen shows the join_failed
        // toast.
        type(events, "000000");
        waitFor(() -> events.getString(R.string.join_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readsTheNewsAndOpensALink() throws Throwable {
        String title = "Launch " + System.nanoTime();
        // Posts a news row whose detail holds HTML and whose URL is made unique from the title's
        // hash.
        master("POST", "/classes/News", "{\"title\":\"" + title + "\",\"detail\":\"<b>New</b> release\",\"url\":\"https://example.org/" + title.hashCode() + "\"}");
        MainActivity main = main();
        Fragment news = open(main, MainActivity.DRAWER_NEWS);
        waitFor(() -> texts(news, R.id.text).contains(title));
        list(news).getChildAt(texts(news, R.id.text).indexOf(title)).performClick();
        // Clicking the news row starts an activity whose data is the news URL.
        assertEquals(Uri.parse("https://example.org/" + title.hashCode()), shadowOf(main).getNextStartedActivity().getData());
    }
}
