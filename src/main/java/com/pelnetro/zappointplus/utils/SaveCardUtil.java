/*
 * Turns an image-scan result into a new card, and can append more e-mail or phone values to an
 * existing card. Each value becomes a work-labelled field object. The first array element is
 * stored under a fixed default key, and each later one under its index joined to a freshly
 * generated ID. The card's image pointer holds file URIs for both the corrected display image and
 * the source image.
 */
package com.pelnetro.zappointplus.utils;

import android.net.Uri;
import android.util.Log;

import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.io.File;

public class SaveCardUtil {
    private static final String LOG_TAG = "SaveCardUtil";

    /**
     * Builds a fresh, initialized card from the scan's e-mails, phones, full name and image paths.
     * Null e-mail or phone arrays are skipped, so a scan with no contacts still yields a card with
     * a name and an image.
     */
    public static ZpCard fromImageResult(ImageCardResult result) {
        String[] mails = result.getOcrEmails();
        String[] phones = result.getOcrPhones();
        ZpCard card = new ZpCard();
        card.init();

        if(mails != null) {
            for (int i = 0; i < mails.length; i++) {
                MutableFieldDataObject data = new MutableFieldDataObject("work", true, mails[i]);
                // For e-mails ["a","b"], "a" is stored under default_mail_id and "b" under "1_"
                // followed by a generated ID.
                String key = (i == 0) ? "default_mail_id" : (i + "_" + ModelUtils.generateDataObjectID("emails"));
                card.getEmailCollection().addData(key, data);
                Log.d(LOG_TAG, "e-mail: " + mails[i]);
            }
        }
        if(phones != null) {
            for (int i = 0; i < phones.length; i++) {
                String key = (i == 0) ? "default_phone_id" : (i + "_" + ModelUtils.generateDataObjectID("phones"));
                MutableFieldDataObject data = new MutableFieldDataObject("work", true, phones[i]);
                card.getPhoneCollection().addData(key, data);
                Log.d(LOG_TAG, "phones: " + phones[i] + " " + key);
            }
        }

        card.setFullName(result.getFullName());
        Log.d(LOG_TAG, "fullName " + result.getFullName());
        //get cropped image
        FilePointer pointer = Pointer.newFilePointer();
        pointer.localUri = Uri.fromFile(new File(result.getImageCorrectedDispPath()))
                .toString();
        pointer.localSourceUri = Uri.
                fromFile(new File(result.getImageSourcePath())).toString();
        pointer.name = null;
        Log.d(LOG_TAG, "Saved " + pointer.getLocalUri());
        card.setCardImage(pointer);

        return card;
    }

    /**
     * Uses the same keying as fromImageResult, so index 0 again targets default_mail_id on the
     * given card; a null array leaves the card unchanged.
     */
    public static void updateEmails(String[] emails, ZpCard card) {
        if(emails == null)
            return;
        for (int i = 0; i < emails.length; i++) {
            MutableFieldDataObject data = new MutableFieldDataObject("work", true, emails[i]);
            String key = (i == 0) ? "default_mail_id" : (i + "_" + ModelUtils.generateDataObjectID("emails"));
            card.getEmailCollection().addData(key, data);
            Log.d(LOG_TAG, "e-mail: " + emails[i]);
        }
    }

    public static void updatePhones(String[] phones, ZpCard card) {
        if(phones == null)
            return;
        for (int i = 0; i < phones.length; i++) {
            String key = (i == 0) ? "default_phone_id" : (i + "_" + ModelUtils.generateDataObjectID("phones"));
            MutableFieldDataObject data = new MutableFieldDataObject("work", true, phones[i]);
            card.getPhoneCollection().addData(key, data);
            Log.d(LOG_TAG, "phones: " + phones[i]);
        }
    }
}
