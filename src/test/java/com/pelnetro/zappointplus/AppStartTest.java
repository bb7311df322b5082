/*
 * Drives the app as a user would, from the launcher through sign-up, sign-in, password reset, a
 * required-update notice and sign-out, against a LocalServer opened before each test and closed
 * after it. The static helpers chain together: launch builds the splash screen from the package's
 * launch intent and passes it to next. next idles the main looper and polls until that screen
 * starts another, then builds and returns the new one. signUp fills the form and follows it to
 * MainActivity, and message waits out the working text before reading a result. Each test takes
 * its addresses from newEmail.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.outbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting the app as its users do: the launcher, signing up and in, reset, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * One server per test, created in setUp and closed in tearDown.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The activity the given one starts next, created and shown, waiting for jobs on the way. */
    static Activity next(Activity from) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep each, so about 10 seconds of real time. The sleep
        // lets work off the main thread finish, which idling the looper alone does not wait for.
        for (int i = 0; i < 200; i++) {
            // Posted main-thread tasks run first, so a start posted from a callback is recorded
            // before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                try {
                    // The class comes from the intent's component, and the same intent is passed
                    // on so the new screen sees its extras. setup takes the screen through create,
                    // start and resume.
                    return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                } catch (ClassNotFoundException e) {
                    // An unknown class name fails the test outright.
                    throw new AssertionError(e);
                }
            }
            Thread.sleep(50);
        }
        // null means nothing was started in time, so a caller's cast or instanceof check then
        // fails.
        return null;
    }

    static Activity launch() throws InterruptedException {
        // The manifest's launch intent is used instead of naming a screen, so the test sees which
        // screen the launcher actually reaches.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash screen itself is not returned; callers get the screen it forwards to.
        return next(splash);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String message(Activity activity) throws InterruptedException {
        TextView message = activity.findViewById(R.id.message);
        // While a request runs, the message shows the working string. The loop stops once the text
        // changes or after 200 rounds, about 10 seconds, and returns whatever text is showing
        // then.
        for (int i = 0; i < 200 && message.getText().toString().equals(activity.getString(R.string.working)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return message.getText().toString();
    }

    /**
     * Every account made here has the password "secret", which the sign-in tests type again.
     */
    static MainActivity signUp(String email, String name) throws InterruptedException {
        Activity signUp = launch();
        type(signUp, R.id.fullName, name);
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret");
        signUp.findViewById(R.id.signUp).performClick();
        // The cast fails if sign-up leads anywhere but MainActivity.
        return (MainActivity) next(signUp);
    }

    @Test
    public void newUserStartsOnSignUp() throws InterruptedException {
        Activity first = launch();
        assertTrue(first instanceof CorrectionActivity);
        assertNotNull(first.findViewById(R.id.signUp));
    }

    @Test
    public void signingUpShowsTheNewMasterCardInTheDrawerWhoseHeaderOpensIt() throws InterruptedException {
        MainActivity main = signUp(newEmail(), "Hana Ito");
        // Idles again so the drawer header is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hana Ito", main.header.getName().getText().toString());
        android.view.View header = main.header.getName();
        while (!header.hasOnClickListeners()) header = (android.view.View) header.getParent();
        header.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        // The card screen must open the master card that the server reports, passed as the cardId
        // extra.
        assertEquals(com.pelnetro.zappointplus.model.job.LocalServer.cards().getMasterCard().getId(), open.getStringExtra("cardId"));
    }

    @Test
    public void signingInShowsTheUsersCard() throws InterruptedException {
        String email = newEmail();
        signUp(email, "Ivan Roe");
        // The session is dropped only on the device; the account stays on the server, so the next
        // launch can sign in with it.
        ParseUser.logOut();

        Activity signIn = launch();
        type(signIn, R.id.email, email);
        type(signIn, R.id.password, "secret");
        signIn.findViewById(R.id.signIn).performClick();
        MainActivity main = (MainActivity) next(signIn);
        assertEquals("Ivan Roe", main.header.getName().getText().toString());
    }

    @Test
    public void passwordResetIsSentAndTold() throws Exception {
        String email = newEmail();
        signUp(email, "Jo");
        ParseUser.logOut();

        Activity signIn = launch();
        type(signIn, R.id.email, email);
        // Reset is pressed with only the email filled in; no password is needed for it.
        signIn.findViewById(R.id.resetPassword).performClick();
        assertEquals(signIn.getString(R.string.reset_mail_sent), message(signIn));
        assertNotNull(outbox("reset", email));
    }

    @Test
    public void aServerThatNeedsANewerAppSendsTheUserToTheStore() throws Throwable {
        MainActivity main = signUp(newEmail(), "Lu");
        // A versionCode of 100 in the server config forces the notice. The finally block puts it
        // back to 0 even if the job throws.
        LocalServer.master("PUT", "/config", "{\"params\":{\"versionCode\":100}}");
        try {
            // The config job is run directly instead of waiting for the app to fetch the config.
            LocalServer.run(new com.pelnetro.zappointplus.model.job.GetConfigJob(true));
        } finally {
            LocalServer.master("PUT", "/config", "{\"params\":{\"versionCode\":0}}");
        }
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A notice that cannot be cancelled cannot be dismissed with Back.
        assertTrue(notice.isShowing() && !shadowOf(notice).isCancelable()); // the user cannot go on
        notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for this package and finishes the main screen.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signingOutReturnsToSignIn() throws InterruptedException {
        MainActivity main = signUp(newEmail(), "Kim");
        // The drawer's handler is called directly with the sign-out item, without opening the
        // drawer.
        main.onDrawerItem(MainActivity.DRAWER_SIGN_OUT);
        Activity signIn = next(main);
        assertTrue(signIn instanceof CorrectionActivity);
        assertNull(ParseUser.getCurrentUser());
        // After sign-out the sign-up button is hidden, leaving the sign-in form.
        assertEquals(android.view.View.GONE, signIn.findViewById(R.id.signUp).getVisibility());
    }

    @Test
    public void emptyPasswordIsRefused() throws InterruptedException {
        Activity signUp = launch();
        type(signUp, R.id.email, newEmail());
        // No password is typed before pressing sign-up.
        signUp.findViewById(R.id.signUp).performClick();
        assertEquals(signUp.getString(R.string.enter_email_password), message(signUp));
        // A refused sign-up must not start any screen.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
