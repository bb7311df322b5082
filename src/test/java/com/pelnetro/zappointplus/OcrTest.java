/*
 * Tests the reading of a card's printed text against a LocalServer whose owner setUp makes a paid
 * user through becomePaid, under native graphics so that drawn text becomes real pixels. photo
 * draws the given lines onto a light bitmap and saves it as a JPEG. scan saves a card with that
 * image, starts MitavikOcrService with PROCESS_BIZCARD, and waits until the server sets the card's
 * ocrDone. The last test instead loads the ZapOcr native library and has cam.OcrService read the
 * card.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.model.job.LocalServer.app;
import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.android.vending.billing.PaidBilling;
import com.google.gson.JsonObject;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.GetConfigJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.pelnetro.zappointplus.service.MitavikOcrService;
import com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A card's text read in the cloud, through the OCR queue, by the OCR stand-in (stubs/ocr). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {
    private LocalServer server;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        LocalServer.signUp(newEmail(), "Olga Owner");
        becomePaid();
    }

    /** The signed-in user buys the first paid tier (the tests' paid billing) and the app reads the new quota. */
    static void becomePaid() throws Throwable {
        PaidBilling.set(true);
        AccountUpgradeActivity upgrade = AccountTest.upgrade();
        AccountTest.buy(upgrade, 1);
        waitFor(upgrade::isFinishing);
        run(new GetConfigJob(true));
    }

    @After
    public void tearDown() {
        // Paid billing is switched off again before the server closes.
        PaidBilling.set(false);
        server.close();
    }

    /** A photo of a card: dark printed lines on a light card. */
    static Uri photo(String... lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1400, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(250, 248, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(20, 20, 30));
        for (int i = 0; i < lines.length; i++) {
            paint.setTextSize(i == 0 ? 72 : 48);
            canvas.drawText(lines[i], 80, 140 + i * 120, paint);
        }
        File file = new File(app().getCacheDir(), "scan" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** A card scanned with the photo: saved, queued for reading, and the queue's service started. */
    static JsonObject scan(Uri photo) throws Throwable {
        ZpCard card = new ZpCard();
        card.init("", "");
        FilePointer image = Pointer.newFilePointer();
        image.localUri = photo.toString();
        card.setCardImage(image);
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        assertEquals(Integer.valueOf(1), cards().getCardOfId(card.getId()).getOcrState());
        Robolectric.buildService(MitavikOcrService.class, new Intent("PROCESS_BIZCARD")).create().startCommand(0, 1);
        waitFor(() -> master("GET", "/classes/Card/" + card.getId(), null).get("ocrDone").getAsBoolean());
        return master("GET", "/classes/Card/" + card.getId(), null);
    }

    static final String[] CARD = {"Nora Quinn", "Sales Manager", "Acme Works Ltd", "Tel 02 2345 6789", "nora@acmeworks.com"};

    @Test
    public void theCloudOcrServiceReadsAQueuedCard() throws Throwable {
        JsonObject card = scan(photo(CARD));
        assertEquals("Nora Quinn", card.get("fullName").getAsString());
        assertTrue(card.get("emails").getAsString(), card.get("emails").getAsString().contains("nora@acmeworks.com"));
        assertTrue(card.get("phones").getAsString(), card.get("phones").getAsString().contains("02 2345 6789"));
    }

    @Test
    public void googleVisionAndTheCardAnalyserReadAQueuedCard() throws Throwable {
        // The same scan runs with EXTRA_MITAVIK_APPLICATION_ID removed from PREFS_CONFIG. commit
        // writes the change at once, before the service is started.
        app().getSharedPreferences("PREFS_CONFIG", 0).edit().remove("EXTRA_MITAVIK_APPLICATION_ID").commit();
        JsonObject card = scan(photo(CARD));
        assertEquals("Nora Quinn", card.get("fullName").getAsString());
        assertTrue(card.get("emails").getAsString(), card.get("emails").getAsString().contains("nora@acmeworks.com"));
    }

    @Test
    public void aBlankImageLeavesTheFieldsEmptyAndTheCardDone() throws Throwable {
        // A photo with no lines must still end with ocrDone set, as scan waits for, and with the
        // full name missing or empty.
        JsonObject card = scan(photo());
        assertFalse(card.has("fullName") && !card.get("fullName").getAsString().isEmpty());
    }

    /** The service reads the card with the native library (src/main/cpp) once its trained data is copied. */
    @Test
    public void theCardIsReadOnThePhone() throws Throwable {
        // The library is loaded by path before the service is built.
        NativeLibraries.load("ZapOcr");
        ZpCard card = new ZpCard();
        card.init("", "");
        FilePointer image = Pointer.newFilePointer();
        image.localUri = photo(CARD).toString();
        card.setCardImage(image);
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        // The card is read back from the store so that the service gets the saved copy.
        card = cards().getCardOfId(card.getId());

        com.pelnetro.zappointplus.cam.OcrService service =
                Robolectric.buildService(com.pelnetro.zappointplus.cam.OcrService.class).create().get();
        // The service's mTessBaseApiHelper field is private, so the test reads it by reflection
        // and waits until its setup is done before handing the card over.
        java.lang.reflect.Field tess = service.getClass().getDeclaredField("mTessBaseApiHelper");
        tess.setAccessible(true);
        com.pelnetro.camlib.ocr.TessBaseApiHelper reader = (com.pelnetro.camlib.ocr.TessBaseApiHelper) tess.get(service);
        waitFor(reader::isInitDone);
        service.HandleTheCardFirst(card);
        String id = card.getId();
        // This test waits for a non-empty full name rather than for ocrDone.
        waitFor(() -> master("GET", "/classes/Card/" + id, null).has("fullName")
                && !master("GET", "/classes/Card/" + id, null).get("fullName").getAsString().isEmpty());
        JsonObject read = master("GET", "/classes/Card/" + id, null);
        assertEquals("Nora Quinn", read.get("fullName").getAsString());
        assertTrue(read.get("emails").getAsString(), read.get("emails").getAsString().contains("nora@acmeworks.com"));
        assertTrue(read.get("phones").getAsString(), read.get("phones").getAsString().contains("2345 6789"));
    }
}
