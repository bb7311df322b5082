/*
 * Parses a push payload JSON string into typed fields with fromData, and can serialize itself back
 * to JSON with a new title and alert through addTitle. Missing keys become defaults rather than
 * errors. A string that cannot be parsed yields an empty object instead of an exception.
 */
package com.pelnetro.zappointplus.model.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

public class PushData {
    private final static String LOG_TAG = "PushData";

    @Expose
    String email;
    @Expose
    String title;
    @Expose
    String alert;
    @Expose
    String action;
    @Expose
    String type;
    @Expose
    Integer versionCode;
    @Expose
    String eventId;
    @Expose
    String fromUserId;
    @Expose
    String toUserId;
    @Expose
    String eventCardId;
    @Expose
    String fromFullName;
    @Expose
    String linkCardId;
    @Expose
    int appVersion;
    @Expose
    String fromCardId;
    @Expose
    String cardId;

    Boolean enableEvent;

    public String getCardId() {
        return cardId;
    }

    public String getFromFullName() {
        return fromFullName;
    }

    /**
     * optString gives "" and optInt gives 0 for missing keys, so a payload without versionCode
     * stores 0 rather than null, and missing strings are empty rather than null. If the JSON
     * cannot be parsed, the exception is logged and the object comes back with every field null or
     * 0.
     */
    public static PushData fromData(String data) {
        PushData result = new PushData();
        try {

            JSONObject json = new JSONObject(data);
            // result was just created, so this block always runs and only logs the action, which
            // is null when absent.
            if (result != null)  {
                String action = json.optString("action", null);
                Log.d(LOG_TAG,"action " + action);
            }
            result.action = json.optString("action");
            result.email = json.optString("email");
            result.type = json.optString("type");
            result.versionCode = json.optInt("versionCode");
            result.eventId = json.optString("eventId");
            result.fromUserId = json.optString("fromUserId");
            result.fromCardId = json.optString("fromCardId");
            result.eventCardId = json.optString("eventCardId");
            result.toUserId = json.optString("toUserId");
            result.fromFullName = json.optString("fromFullName");
            result.linkCardId = json.optString("linkCardId");
            result.appVersion = json.optInt("appVersion");
            result.cardId = json.optString("cardId");


            // An alert sent as a JSON object is kept as its JSON text; otherwise it is read as a
            // string.
            JSONObject alertObj = json.optJSONObject("alert");
            if (alertObj != null) {
                result.alert = alertObj.toString();
            }
            else {
                result.alert = json.optString("alert");
            }

            result.title = json.optString("title");

            JSONObject configObj = json.optJSONObject("config");
            if (configObj != null) {
                result.enableEvent = configObj.optBoolean("enableJoinEvent");
            }
        }
        catch (JSONException ex) {
            Log.e(LOG_TAG, "error", ex);
        }

        return result;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getFromCardId() {
        return fromCardId;
    }

    public Boolean getEnableEvent() {
        return enableEvent;
    }

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getEventCardId() {
        return eventCardId;
    }

    public String getEventId() {
        return eventId;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEmail() {
        return email;
    }

    public String getType() {
        return type;
    }

    public String addTitle(String title, String alert) {
        this.title = title;
        this.alert = alert;
        String result = new Gson().toJson(this);
        Log.d(LOG_TAG, "result " + result);
        return result;
    }

    public String getLinkCardId() {
        return linkCardId;
    }
}
