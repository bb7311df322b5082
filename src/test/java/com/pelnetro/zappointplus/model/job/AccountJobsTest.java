/*
 * Drives the account jobs through LocalServer.run against the local server. It checks both what
 * the jobs post on the EventBus and what the server holds, read back with the master key. Each
 * test gets a fresh LocalServer, whose events list collects posted events until tearDown
 * unregisters it. Sign-ups use unique addresses from newEmail so that runs do not collide on the
 * server.
 */
package com.pelnetro.zappointplus.model.job;

import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.outbox;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static com.pelnetro.zappointplus.model.job.LocalServer.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.parse.ParseTestUser;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.LoginEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing up and in, password reset, sessions, config and news against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private LocalServer server;

    @Before
    public void setUp() {
        // Constructing the server registers it, so events are recorded before any job runs.
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        // Unregisters from the default EventBus; otherwise this test's listener would keep
        // collecting events posted by later tests.
        server.close();
    }

    @Test
    public void signUpMakesTheMasterCardOnTheServer() throws Throwable {
        String email = newEmail();
        signUp(email, "Ann Lee");

        // Sign-up ends by posting a LoginEvent.
        assertTrue(server.events.get(server.events.size() - 1) instanceof LoginEvent);
        ZpCard master = cards().getMasterCard();
        assertFalse(master.isLocal());
        assertEquals("Ann Lee", master.getFullName());
        assertEquals("Ann Lee", master("GET", "/classes/Card/" + master.getId(), null).get("fullName").getAsString());
        // The server mails a verification message to the new address, and its body must carry the
        // token link.
        assertTrue(outbox("verify", email).get("body").getAsString().contains("/verify?token="));
    }

    @Test
    public void signInFetchesTheUsersCards() throws Throwable {
        String email = newEmail();
        signUp(email, "Ben Wu");
        ParseUser.logOut();
        // Logging out and clearing the cards leaves the phone empty, so the master card can only
        // come back from the server.
        cards().deleteAll();

        // The address is given in upper case, yet the signed-in username equals the lower-case
        // address it was created with.
        run(new SignInJob(false, email.toUpperCase(), "secret", null));

        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        assertEquals("Ben Wu", cards().getMasterCard().getFullName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Throwable {
        String email = newEmail();
        signUp(email, "Cy");
        ParseUser.logOut();
        server.events.clear();
        run(new SignInJob(false, email, "wrong", null));
        // A refused sign-in posts the ParseException itself as the first event.
        assertTrue(server.events.get(0) instanceof com.parse.ParseException);
    }

    @Test
    public void passwordResetSendsTheMail() throws Throwable {
        String email = newEmail();
        signUp(email, "Dee");
        run(new RequestPasswordResetJob(email));
        assertTrue(server.names().contains("EVENT_RESET_PASSWORD_SEND_SUCCESS"));
        assertNotNull(outbox("reset", email));

        server.events.clear();
        // An unknown address fails, and the first event is a RetrofitError, named by its class in
        // names.
        run(new RequestPasswordResetJob("nobody-" + email));
        assertEquals("RetrofitError", server.names().get(0));
    }

    @Test
    public void legacySessionIsUpgradedBeforeTheJob() throws Throwable {
        signUp(newEmail(), "Eve");
        String userId = ParseUser.getCurrentUser().getObjectId();
        // Stores a legacy-prefixed token for the user on the server and signs in locally with it.
        // The job therefore starts from a session token that does not begin with r:.
        master("PUT", "/users/" + userId, "{\"sessionToken\":\"legacy-" + userId + "\"}");
        ParseTestUser.signIn(RuntimeEnvironment.getApplication(), userId, "legacy-" + userId);

        run(new GetConfigJob(true));

        // Running the job upgrades the session: the token now starts with r: and the user id is
        // unchanged.
        assertTrue(ParseUser.getCurrentUser().getSessionToken().startsWith("r:"));
        assertEquals(userId, ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void invalidSessionIsReported() throws Throwable {
        // Signs in with a session token the server does not know.
        ParseTestUser.signIn(RuntimeEnvironment.getApplication(), "nobody", "r:not-a-session");
        run(new GetCategoriesJob());
        ErrorEvent error = (ErrorEvent) server.events.get(0);
        assertEquals("EVENT_INVALID_SESSION", error.eventName);
    }

    @Test
    public void configIsKeptAndANewerVersionForcesTheUpgrade() throws Throwable {
        signUp(newEmail(), "Fay");
        Context context = RuntimeEnvironment.getApplication();
        run(new GetConfigJob(true));
        // The config's application id is saved in the PREFS_CONFIG preferences.
        assertEquals("quarevia-local", context.getSharedPreferences("PREFS_CONFIG", 0)
                .getString("EXTRA_MITAVIK_APPLICATION_ID", null));
        assertFalse(server.names().contains("EXTRA_NEED_UPGRADE"));

        // only the last four digits count: 20001 is this build's 1
        master("PUT", "/config", "{\"params\":{\"versionCode\":20001}}");
        // The finally block puts versionCode back to 0, so a failed assertion cannot leave the
        // server forcing an upgrade on later tests.
        try {
            run(new GetConfigJob(true));
            assertFalse(server.names().contains("EXTRA_NEED_UPGRADE"));
            // 9999 is above this build's version, so this run posts EXTRA_NEED_UPGRADE.
            master("PUT", "/config", "{\"params\":{\"versionCode\":9999}}");
            run(new GetConfigJob(true));
        } finally {
            master("PUT", "/config", "{\"params\":{\"versionCode\":0}}");
        }
        // Events are never cleared in this test. The earlier negative checks cover the first two
        // runs, so this check can only be met by the 9999 run.
        assertTrue(server.names().contains("EXTRA_NEED_UPGRADE"));
    }

    @Test
    public void theLinkIdIsPostedAsTheServerSavedIt() throws Throwable {
        signUp(newEmail(), "Di Fox");
        server.events.clear();
        run(new UpdateUserIdCardJob(true, "di-fox"));
        // The last posted event carries the link id as the server saved it.
        assertEquals("di-fox", ((Event<?>) server.events.get(server.events.size() - 1)).entity);
    }

    @Test
    public void newsIsFetchedAndKept() throws Throwable {
        signUp(newEmail(), "Gil");
        // The nanoTime suffix keeps news rows left by earlier runs from satisfying the check.
        String title = "Cards at the fair " + System.nanoTime();
        master("POST", "/classes/News", "{\"title\":\"" + title + "\",\"detail\":\"news\",\"url\":\"http://127.0.0.1/news\"}");
        run(new GetNewsJob());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NEWS", 0)
                .getString("EXTRA_NEWS", "").contains(title));
    }
}
