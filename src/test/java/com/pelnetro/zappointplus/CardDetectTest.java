/*
 * Tests the card detector on JPEGs the test draws. photo paints a light four-sided card with text,
 * or the table alone, on a 1600x1200 image, and CaptureTest reuses it as camera input. detector
 * wraps a photo in a StillDetectCard and requires it to be created. The tests compare the corners
 * found with CARD scaled to the detector's size, check the shape of the rectified card, check that
 * a photo with no card finds none, and check the distance rule of CornersAreClose.
 */
package com.pelnetro.zappointplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.pelnetro.camlib.ip.ImageData;
import com.pelnetro.camlib.ip.opencv.RunDetectOption;
import com.pelnetro.camlib.ip.opencv.StillDetectCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

/** The card detector (native zp_dcard, src/main/cpp) on photos the test makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDetectTest {
    /** Where the card is drawn: top-left, top-right, bottom-right, bottom-left. */
    static final float[] CARD = {300, 250, 1250, 300, 1220, 850, 280, 800};

    @Before
    public void setUp() {
        // The native libraries must be loaded before any StillDetectCard is used.
        NativeLibraries.load("opencv_java3", "zp_dcard");
    }

    /** A photo 1600x1200: a light card with dark printed lines on a darker table, or the table alone. */
    static byte[] photo(boolean card) {
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark table gives the light card a clear edge to find.
        canvas.drawColor(Color.rgb(70, 60, 55));
        if (card) {
            Path outline = new Path();
            outline.moveTo(CARD[0], CARD[1]);
            // With i at 2, 4 and 6 the path runs to the top-right, bottom-right and bottom-left
            // corners, and close returns it to the top-left.
            for (int i = 2; i < 8; i += 2) outline.lineTo(CARD[i], CARD[i + 1]);
            outline.close();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(245, 242, 232));
            canvas.drawPath(outline, paint);
            paint.setColor(Color.rgb(30, 30, 40));
            paint.setTextSize(56);
            canvas.drawText("Nora Quinn", 380, 420, paint);
            paint.setTextSize(36);
            canvas.drawText("Sales Manager  Acme Works Ltd", 380, 520, paint);
            canvas.drawText("nora@acmeworks.com  02 2345 6789", 380, 620, paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 92, the same form ImageData is given as ImageFormat.JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, jpeg);
        return jpeg.toByteArray();
    }

    static StillDetectCard detector(byte[] jpeg) {
        StillDetectCard detector = new StillDetectCard();
        // The 1600x1200 size must match the bitmap; a failed Create fails the test here.
        assertTrue(detector.Create(new ImageData(ImageFormat.JPEG, jpeg, 1600, 1200), 0, false, true));
        return detector;
    }

    @Test
    public void findsTheCardsCornersAndRectifiesItToACard() {
        StillDetectCard detector = detector(photo(true));
        RunDetectOption quad = new RunDetectOption();
        quad.QuadImage = true;
        assertTrue(detector.RunDetectCard(quad));

        Point size = new Point();
        float[] corners = detector.getCorners(size);
        // The corners come back in the detector's working size. For example, if size.x were 800,
        // scale would be 0.5 and the top-left corner would be expected at 150, 125, within 4
        // pixels.
        float scale = size.x / 1600f;
        for (int i = 0; i < 8; i++) {
            assertEquals("corner coordinate " + i, CARD[i] * scale, corners[i], 4);
        }
        Bitmap card = detector.getBitmap(StillDetectCard.ImageType.CorrectedImageDisp, 0);
        assertNotNull(card);
        float ratio = card.getWidth() / (float) card.getHeight();
        // The expected ratio is 950/550, about 1.73: the top edge spans 1250 - 300 and the left
        // edge 800 - 250, with 0.1 allowed.
        assertEquals(950f / 550, ratio, 0.1);
    }

    @Test
    public void aPhotoWithoutACardFindsNone() {
        assertFalse(detector(photo(false)).RunDetectCard(new RunDetectOption()));
    }

    /** Corners are close within 5% of the card's width: 945 here, wherever the card lies. */
    @Test
    public void cornersAreCloseWithinATwentiethOfTheCardsWidth() {
        float[] moved = CARD.clone();
        // Moving every x by 40 stays within the limit of 47.25. Another 17 makes it 57, which is
        // past it.
        for (int i = 0; i < 8; i += 2) moved[i] += 40;
        assertTrue(StillDetectCard.CornersAreClose(CARD, moved));
        for (int i = 0; i < 8; i += 2) moved[i] += 17;
        assertFalse(StillDetectCard.CornersAreClose(CARD, moved));
    }
}
