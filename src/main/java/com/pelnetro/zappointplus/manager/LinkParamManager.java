/*
 * Holds link parameters (auth, secret code, invited id, target email, card id, command, images and
 * name) and decides from them which sign-up or sign-in flow applies. Values are parsed from a JSON
 * object with Gson, persisted to the PREFS_CONFIG shared preferences under EXTRA_LINKP_ keys, and
 * read back later. resetAll clears the values in memory and in storage. getSignUpInWay ranks the
 * fields to choose a flow, and printOut logs the state with secret values masked and image links
 * cut to their file name.
 */
package com.pelnetro.zappointplus.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pelnetro.zappointplus.model.constants.Constants;

import org.json.JSONObject;

public class LinkParamManager implements Constants {
    final String TAG = LinkParamManager.class.getSimpleName();

    /**
     * getSignUpInWay compares the command against this value; only this command can select the
     * referral flow.
     */
    public final String COMMAND_SAVE_CLOUD_CARD = "save_cloud_card";

    private String auth;
    private String secretCode;

    private String linkCardId;

    private String toEmail;

    private String invitedId;
    private String command;
    private String cardImage;
    private String cardThumbnail;
    private String fullName;
    private String potraitImage;

    final String EXTRA_LINKP_AUTH = "EXTRA_LINKP_AUTH";
    final String EXTRA_LINKP_LINK_CARD_ID = "EXTRA_LINKP_LINK_CARD_ID";
    final String EXTRA_LINKP_INVITED_ID = "EXTRA_LINKP_INVITED_ID";
    final String EXTRA_LINKP_TO_EMAIL = "EXTRA_LINKP_TO_EMAIL";
    final String EXTRA_LINKP_command = "EXTRA_LINKP_command";

    final String EXTRA_LINKP_cardImage = "EXTRA_LINKP_cardImage";
    final String EXTRA_LINKP_cardThumbnail = "EXTRA_LINKP_cardThumbnail";
    final String EXTRA_LINKP_fullName = "EXTRA_LINKP_fullName";

    final String EXTRA_LINKP_secretCode = "EXTRA_LINKP_secretCode";

    final String EXTRA_LINKP_potraitImage = "EXTRA_LINKP_potraitImage";

    public LinkParamManager() {
        // With a null context the preference write and its log line are skipped, so a new instance
        // is blank only in memory.
        resetAll(null);
    }

    /**
     * Returns a blank instance when no JSON is given.
     */
    public static LinkParamManager getLinkParamManager(JSONObject extraParam) {
        LinkParamManager object;
        if (extraParam != null) {
            // Gson fills the fields whose names match the JSON keys exactly, such as auth,
            // invitedId and toEmail; a command that comes out null is set to empty below.
            object = new Gson().fromJson(extraParam.toString(), LinkParamManager.class);
            if (object.getCommand() == null) {
                object.command = "";
            }
        } else {
            object = new LinkParamManager();
        }

        object.printOut("JSON");
        return object;
    }

    public void printOut(String purpose) {
        // Two log layouts: when a secret code is present, it is logged with the portrait image,
        // otherwise auth and toEmail are logged in its place.
        if (!TextUtils.isEmpty(secretCode)) {
            String log = String.format("%s) secretCode:%s, linkCardId:%s, invitedId:%s, command:%s, fullName:%s, pImage:%s, cardImage:%s , %s",
                    purpose,
                    mask(secretCode), linkCardId, invitedId, command, fullName, getFileName(potraitImage), getFileName(cardImage), getFileName(cardThumbnail));
            Log.i(TAG, log);
        } else {
            String log = String.format("%s) auth:%s, toEmail:%s, linkCardId:%s, invitedId:%s, command:%s, fullName:%s, cardImage:%s , %s",
                    purpose,
                    mask(auth), toEmail, linkCardId, invitedId, command, fullName, getFileName(cardImage), getFileName(cardThumbnail));
            Log.i(TAG, log);
        }
    }

    // hides secret values in the log, only tells whether one is set
    private String mask(String secret) {
        if (TextUtils.isEmpty(secret)) {
            return secret;
        }
        return "***";
    }

    // basically save all param to shared pref.
    public void writeToPreference(Context context) {
        // With no context nothing is written, not even the log line.
        if (context == null) {
            return;
        }
        // apply saves in the background, so this method returns before the values reach disk.
        SharedPreferences.Editor edit = context.getSharedPreferences(
                "PREFS_CONFIG", Context.MODE_PRIVATE).edit();
        edit.putString(EXTRA_LINKP_AUTH, auth);
        edit.putString(EXTRA_LINKP_secretCode, secretCode);
        edit.putString(EXTRA_LINKP_TO_EMAIL, toEmail);
        edit.putString(EXTRA_LINKP_LINK_CARD_ID, linkCardId);
        edit.putString(EXTRA_LINKP_INVITED_ID, invitedId);
        edit.putString(EXTRA_LINKP_command, command);
        edit.putString(EXTRA_LINKP_cardImage, cardImage);
        edit.putString(EXTRA_LINKP_cardThumbnail, cardThumbnail);
        edit.putString(EXTRA_LINKP_fullName, fullName);
        edit.putString(EXTRA_LINKP_potraitImage, potraitImage);
        edit.apply();

        printOut("writeToPreference");
    }

    /**
     * Needs a non-null context; the file name matches the one used by writeToPreference.
     */
    public void readFromPreference(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "PREFS_CONFIG", Context.MODE_PRIVATE);
        readFromPreference(sharedPrefs);
    }

    /**
     * Missing keys read back as empty strings, and that includes keys written as null, since
     * putString with null removes the key. So no field is null after a read.
     */
    public void readFromPreference(SharedPreferences sharedPrefs) {
        auth = sharedPrefs.getString(EXTRA_LINKP_AUTH, "");
        secretCode = sharedPrefs.getString(EXTRA_LINKP_secretCode, "");
        toEmail = sharedPrefs.getString(EXTRA_LINKP_TO_EMAIL, "");
        linkCardId = sharedPrefs.getString(EXTRA_LINKP_LINK_CARD_ID, "");
        invitedId = sharedPrefs.getString(EXTRA_LINKP_INVITED_ID, "");
        command = sharedPrefs.getString(EXTRA_LINKP_command, "");
        cardImage = sharedPrefs.getString(EXTRA_LINKP_cardImage, "");
        cardThumbnail = sharedPrefs.getString(EXTRA_LINKP_cardThumbnail, "");
        fullName = sharedPrefs.getString(EXTRA_LINKP_fullName, "");
        potraitImage = sharedPrefs.getString(EXTRA_LINKP_potraitImage, "");

        printOut("readFromPreference");
    }

    /**
     * Clears every field and, when a context is given, also overwrites the stored values with
     * empty strings.
     */
    public void resetAll(Context context) {
        auth = "";
        secretCode = "";
        toEmail = "";
        linkCardId = "";
        invitedId = "";
        command = "";
        cardImage = "";
        cardThumbnail = "";
        fullName = "";
        potraitImage = "";

        writeToPreference(context);
    }

    /**
     * True when getSignUpInWay picks any flow other than the welcome screen.
     */
    public boolean hasValidExchangeCommand() {
        return getSignUpInWay() != SignUpInWay.ViewWelcome;
    }

    /**
     * The order of the checks sets the priority. Example: with invitedId "7" and auth empty,
     * command save_cloud_card with cardImage and fullName set gives SignUpInWithReferral. With
     * only toEmail set instead, it gives SignInScreen. With auth set, it gives AutoSignUp whatever
     * the rest holds.
     */
    public SignUpInWay getSignUpInWay() {
        if (TextUtils.isEmpty(invitedId)) {
            return SignUpInWay.ViewWelcome;
        }

        // auth is always first priority
        if (!TextUtils.isEmpty(auth)) {
            return SignUpInWay.AutoSignUp;
        }

        // second priority
        if (command != null && command.compareTo(COMMAND_SAVE_CLOUD_CARD) == 0
                && !TextUtils.isEmpty(cardImage) && !TextUtils.isEmpty(fullName)
                ) {
            return SignUpInWay.SignUpInWithReferral;
        }
        if (!TextUtils.isEmpty(toEmail)) {
            return SignUpInWay.SignInScreen;
        }

        return SignUpInWay.ViewWelcome;
    }

    public String getAuth() {
        return auth;
    }

    public String getToEmail() {
        return toEmail;
    }

    public String getLinkCardId() {
        return linkCardId;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public String getCommand() {
        return command;
    }

    public String getPotraitImage() {
        return potraitImage;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCardThumbnail() {
        return cardThumbnail;
    }

    public String getCardImage() {
        return cardImage;
    }

    /**
     * Outcome of getSignUpInWay; ViewWelcome is also the fallback when no rule matches.
     */
    public enum SignUpInWay {
        ViewWelcome,
        AutoSignUp,
        SignInScreen,           // invited id + toEmail
        SignUpInWithReferral,   // invited id + cardImage
    }


    /**
     * Get the file name from whole link.
     *
     * @param fullCardImage
     * @return
     */
    private String getFileName(String fullCardImage) {
        // Returns the text "null", so missing values show explicitly in the log.
        if (fullCardImage == null) {
            return "null";
        }
        int positionSlash = fullCardImage.lastIndexOf("/");
        if (positionSlash >= 0) {
            // The kept part starts at the last slash, so "a/b/c.jpg" logs as "/c.jpg"; a value
            // with no slash is returned whole.
            return fullCardImage.substring(positionSlash, fullCardImage.length());
        }
        return fullCardImage;
    }
}
