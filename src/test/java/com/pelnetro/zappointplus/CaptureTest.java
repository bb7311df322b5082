/*
 * Runs the camera capture screen end to end. setUp signs up a user on a LocalServer, loads native
 * libraries, grants camera and storage permissions and registers a back camera, with PhotoCamera
 * installed as a shadow. camera opens the capture screen from a menu item of the main screen and
 * keeps the intent so the result can be routed back. shoot sets the picture and presses the
 * shutter once it is enabled. serverCards reads what was saved on the server. waitRunning moves
 * the looper clock forward so timers on the camera screen fire. The tests cover a single scan, the
 * ring animation, batch mode, the scan quota and a card held still in the preview.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.list;
import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.names;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.model.job.LocalServer.app;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.android.vending.billing.PaidBilling;
import com.pelnetro.zappointplus.cam.CamPreference;
import com.pelnetro.zappointplus.cam.CaptureOCRActivity;
import com.pelnetro.zappointplus.cam.UiCamRing;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/** A card taken with the camera from the main screen, the camera seeing a photo the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class CaptureTest {
    private LocalServer server;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        // The user is signed up before any screen is built.
        LocalServer.signUp(newEmail(), "Cam User");
        // The native libraries are loaded before any camera screen is created.
        NativeLibraries.load("opencv_java3", "zp_dcard", "ZapOcr");
        // The property is set before the screen binds its service and is cleared in tearDown.
        System.setProperty("robolectric.bindRealServices", "true"); // the camera screen binds the phone's reader
        // Both permissions are granted up front.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera 0 is registered as back-facing with a sensor orientation of 90 degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        new CamPreference(app()).putBoolean(CamPreference.CAMP_EXTRA_FIRST_SHOW_TIP, true);
    }

    @After
    public void tearDown() {
        // Preview mode is turned off so the next test's camera does not start delivering preview
        // frames.
        PhotoCamera.preview = false;
        System.clearProperty("robolectric.bindRealServices");
        server.close();
    }

    /**
     * The intent the main screen started for a result, kept so receiveResult can hand the camera's
     * result back to that same request.
     */
    private Intent capture;

    /** The camera screen started from the main screen's menu item. */
    CaptureOCRActivity camera(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        // The capture screen is built from the intent the main screen recorded, so it gets the
        // same extras.
        capture = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CaptureOCRActivity.class, capture).setup().get();
    }

    /** Waits with the main looper's clock moving on, as the camera screen's timers need. */
    static void waitRunning(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds, each moving the looper clock by 100 ms and sleeping 50 ms. That is
        // about 30 seconds of looper time and 15 seconds of real time before the test fails.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void shoot(CaptureOCRActivity camera, byte[] photo) throws Exception {
        // The photo is set before the shutter is pressed so the picture taken is this one.
        PhotoCamera.photo = photo;
        // The click happens only once the shutter is enabled.
        waitRunning(() -> camera.findViewById(R.id.shutter_button).isEnabled());
        camera.findViewById(R.id.shutter_button).performClick();
    }

    /** The cards of the signed-in user on the server, with their images. */
    static com.google.gson.JsonArray serverCards() throws Exception {
        // A Parse where clause: cards whose user points at the signed-in user, that are not the
        // master card and that have a cardImage. After one scan the count is therefore 1, not 2.
        // It is URL-encoded because it travels as a query parameter.
        String where = java.net.URLEncoder.encode("{\"user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + com.parse.ParseUser.getCurrentUser().getObjectId() + "\"},\"isMasterCard\":{\"$ne\":true},\"cardImage\":{\"$exists\":true}}", "UTF-8");
        return master("GET", "/classes/Card?where=" + where, null).getAsJsonArray("results");
    }

    @Test
    public void aCardTakenFromTheMainScreenIsSavedWithItsImage() throws Throwable {
        MainActivity main = main();
        CaptureOCRActivity camera = camera(main, R.id.scan);
        shoot(camera, CardDetectTest.photo(true));
        waitRunning(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Robolectric does not deliver activity results by itself, so the camera's result is
        // passed back to the main screen by hand.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        waitFor(() -> serverCards().size() == 1);
        String url = serverCards().get(0).getAsJsonObject().getAsJsonObject("cardImage").get("url").getAsString();
        // An image larger than 1000 bytes shows the photo was uploaded and is not empty.
        assertTrue(new java.net.URL(url).openConnection().getContentLengthLong() > 1000);
    }

    @Test
    public void theRingsMoveAboutWhileTheCardIsRead() {
        android.view.View preview = android.view.LayoutInflater.from(app()).inflate(R.layout.fragment_preview, null);
        // The rings are given a 720x1280 area and focus at its centre, 360 by 640.
        UiCamRing rings = new UiCamRing(preview.findViewById(R.id.cam_ring), new android.graphics.Point(720, 1280));
        rings.setStage(UiCamRing.Stage.Focusing, 360, 640);
        rings.setStage(UiCamRing.Stage.Processing);
        shadowOf(Looper.getMainLooper()).idle();
        // After the processing stage, the first ring must be moving with a TranslateAnimation.
        assertTrue(preview.findViewById(R.id.ring1).getAnimation() instanceof android.view.animation.TranslateAnimation);
    }

    @Test
    public void batchModeKeepsTakingCardsAndSaysWhenItFindsNone() throws Throwable {
        CaptureOCRActivity camera = camera(main(), R.id.scanSeveral);
        shoot(camera, CardDetectTest.photo(true));
        // In batch mode each shot saves a card while the camera screen stays open.
        waitFor(() -> serverCards().size() == 1);
        shoot(camera, CardDetectTest.photo(true));
        waitFor(() -> serverCards().size() == 2);
        // A photo of the bare table, with no card.
        shoot(camera, CardDetectTest.photo(false));
        android.view.ViewGroup toast = camera.findViewById(R.id.rotate_toast);
        waitRunning(() -> toast.getVisibility() == android.view.View.VISIBLE
                && camera.getString(R.string.found_no_card).equals(((android.widget.TextView) toast.getChildAt(0)).getText().toString()));
        // The empty shot saves nothing and leaves the screen open.
        assertEquals(2, serverCards().size());
        assertTrue(!camera.isFinishing());
    }

    /** In batch mode a saved card goes to the phone's reader, which reads it within the scan quota only. */
    @Test
    public void inBatchModeTheCardIsReadOnThePhoneOnlyWithinTheQuota() throws Throwable {
        try {
            CaptureOCRActivity camera = camera(main(), R.id.scanSeveral);
            shoot(camera, CardDetectTest.photo(true));
            waitFor(() -> serverCards().size() == 1);
            // After three seconds of real time, the unpaid user's saved card still has an empty
            // fullName, so it was not read.
            Thread.sleep(3000);
            assertEquals("", serverCards().get(0).getAsJsonObject().get("fullName").getAsString());
            camera.finish();

            // Once paid, the second card must be read on the phone, and the name drawn on the
            // photo must reach the server.
            OcrTest.becomePaid();
            CaptureOCRActivity paid = camera(main(), R.id.scanSeveral);
            shoot(paid, CardDetectTest.photo(true));
            waitRunning(() -> serverCards().size() == 2 && serverCards().toString().contains("Nora Quinn"));
        } finally {
            // The paid state is turned off again even if the test fails.
            PaidBilling.set(false);
        }
    }

    /** The camera screen from this menu item, with a card held still in its preview. */
    CaptureOCRActivity cardHeldStill(int item) throws Exception {
        PhotoCamera.photo = CardDetectTest.photo(true);
        // With preview on, frames reach the screen without the shutter being pressed.
        PhotoCamera.preview = true;
        CaptureOCRActivity camera = camera(main(), item);
        // the window's surface appears, and the preview starts on it
        PhotoCamera.showSurfaces(camera.getWindow().getDecorView());
        return camera;
    }

    @Test
    public void inBatchModeACardHeldStillIsTakenOnce() throws Throwable {
        CaptureOCRActivity camera = cardHeldStill(R.id.scanSeveral);
        waitRunning(() -> serverCards().size() == 1);
        // SystemClock follows the looper clock that idleFor moves, so this runs about 50 rounds of
        // 100 ms while the card stays in view.
        long until = android.os.SystemClock.uptimeMillis() + 5000;
        waitRunning(() -> android.os.SystemClock.uptimeMillis() > until);
        assertEquals(1, serverCards().size());
    }

    @Test
    public void aCardHeldStillInThePreviewIsTakenByItself() throws Throwable {
        CaptureOCRActivity camera = cardHeldStill(R.id.scan);
        waitRunning(camera::isFinishing);
        // The result is read from the extra_image_card_result parcel in the screen's result
        // intent.
        com.pelnetro.camlib.ip.ImageCardResult result = shadowOf(camera).getResultIntent()
                .getParcelableExtra("extra_image_card_result");
        assertTrue(result.isSuccess());
    }
}
