/*
 * Launches other apps for a contact's details: an email or SMS composer, the dialler, a map
 * search, a browser for links, and a feedback email with a set subject. Each method builds an
 * implicit intent and starts it from the given context. Only the SMS and link methods catch the
 * case where no app can handle the intent.
 */
package com.pelnetro.zappointplus.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.pelnetro.zappointplus.model.LinkValidator;
import com.quarevia.quarevia.R;

public class ActionUtil {
    private static final String LOG_TAG = "ActionUtil";

    public static void onClickEmail(Context context, String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // it's not Intent.ACTION_SEND
        // NEW_TASK lets the call start an activity from a context that is not itself an activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:" + email));
        context.startActivity(emailIntent);
    }

    public static void onClickPhone(Context context, String phone) {
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialIntent);
    }

    public static void onClickSMS(Context context, String phoneNumber, String smsBody) {
        // The number is set twice: once as the sms: URI part and again as the address extra.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null));
        try {
            // Add the phone number in the data
            intent.putExtra("address", phoneNumber);
            // Add sms body
            intent.putExtra("sms_body", smsBody);

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {  // No application can handle the Intent
            Log.e(LOG_TAG, "not found sms", e);
            // If no app can handle it, the user sees a short toast.
            Toast.makeText(context, R.string.cannot_open_sms, Toast.LENGTH_SHORT).show();
        }
    }

    public static void onClickMap(Context context, String address) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        // appendQueryParameter encodes the address into geo:0,0?q=..., so the map app searches for
        // it instead of opening fixed coordinates.
        mapIntent.setData(Uri.parse("geo:0,0").buildUpon().appendQueryParameter("q", address).build());
        context.startActivity(mapIntent);
    }

    public static void onClickLink(Context context, String link) {
        // Links that LinkValidator rejects are dropped without any message.
        if (!new LinkValidator().validate(link)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {  // No application can handle ACTION_VIEW
            if (!link.startsWith("http")) {
                try {
                    intent.setData(Uri.parse("http://" + link));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e(LOG_TAG, "not found", ex);
                }
            }
        }
    }

    public static void sendFeedbackEmail(Context context, String address) {
        // Uses a fixed default subject.
        sendFeedbackEmail(context, address, "My comment on Quarevia");
    }

    public static void sendFeedbackEmail(Context context, String address, String subject) {
        // fromParts puts the address in the mailto address part, so it becomes the recipient.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(sendIntent);
    }
}
