/*
 * Checks ScanQuotaRepository.doOCR against the signed-in user's tier, the expiry date and the
 * cards already counted in CardModel. setUp signs in "u1" with no face quota and opens a card
 * store; the doOCR helper writes the tier and expiry onto that user and asks a new repository
 * built with a new UserModel.
 */
package com.pelnetro.zappointplus.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.parse.ParseTestUser;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.DbHelper;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.data.Pointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The scan quota: the account tier gives the number of OCR scans in the month before expiry. */
@RunWith(RobolectricTestRunner.class)
public class ScanQuotaRepositoryTest {
    private static final long DAY = 24L * 3600 * 1000;
    private ParseUser user;
    private CardModel cards;

    @Before
    public void setUp() throws Exception {
        user = ParseTestUser.signIn(RuntimeEnvironment.getApplication(), "u1");
        user.put("isFaceUser", false);
        user.put("faceQuota", 0);
        cards = new CardModel(new DbHelper(RuntimeEnvironment.getApplication()).getDaoSession());
    }

    /**
     * expiresIn is added to the current time, so 20 * DAY puts the expiry 20 days ahead.
     */
    private boolean doOCR(String userType, long expiresIn) {
        user.put("userType", userType);
        user.put("expirationDate", new Date(System.currentTimeMillis() + expiresIn));
        return new ScanQuotaRepository(cards, new UserModel()).doOCR();
    }

    /**
     * Each card belongs to u1 with OCR state 1 and is scanned now. The ids run c0, c1 and so on,
     * so a later call reuses the ids of an earlier one.
     */
    private void scannedCards(int count) {
        for (int i = 0; i < count; i++) {
            ZpCard card = new ZpCard("c" + i);
            card.setUser(Pointer.newUserPointer("u1"));
            card.setOcrState(1);
            card.setScannedTime(new Date());
            cards.saveObject(card);
        }
    }

    @Test
    public void freeAccountGetsNoOcr() {
        assertFalse(doOCR("free", 30 * DAY));
    }

    @Test
    public void aPaidAccountPastItsExpiryGetsNoOcr() {
        user.put("userType", "plus");
        user.put("expirationDate", new Date(System.currentTimeMillis() + 20 * DAY));
        UserModel paid = new UserModel();
        // Only the UserModel passed in carries the past expiry, while the ParseUser still has 20
        // days left; the refusal follows that UserModel.
        paid.setExpireDate(new Date(System.currentTimeMillis() - DAY)); // still plus, now expired
        assertFalse(new ScanQuotaRepository(cards, paid).doOCR());
    }

    @Test
    public void paidAccountScansUntilItsQuotaIsUsed() {
        // Writes ids c0 to c48, which is few enough for plus to allow OCR.
        scannedCards(49);
        assertTrue(doOCR("plus", 20 * DAY));
        // Rewrites c0 to c48 and adds c49, leaving 50 distinct ids. That is enough to stop plus,
        // while premium still scans at the same count.
        scannedCards(50);
        assertFalse(doOCR("plus", 20 * DAY));
        assertTrue(doOCR("premium", 20 * DAY));
    }
}
