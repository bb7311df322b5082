/*
 * Converts model objects to and from JSON through one shared Gson instance that registers
 * DateTypeAdapter for Date. A second Gson, built on first use, serves getGsonStringOfAll. The
 * typed helpers build TypeToken types, so generic lists and the field map deserialize into the
 * right element types. Only getProfileDataMapFromJSON and fromSocialAccountList catch
 * JsonSyntaxException; the other parsers let it propagate.
 */
package com.pelnetro.zappointplus.model.util;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.pelnetro.zappointplus.model.DateTypeAdapter;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.OrderItem;
import com.pelnetro.zappointplus.model.data.SocialAccount;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ModelUtils {

    private static Gson mAllSerializeGson;
    /**
     * Shared by convertMapToJSON and getProfileDataMapFromJSON, so writing and reading use the
     * same map value type.
     */
    static Type fieldMapType = new TypeToken<Map<String, MutableFieldDataObject>>() {
    }.getType();
    private static Gson mGson;
    private static final String LOG_TAG = "ModelUtils";

    static {
        // Built once at class load and used by every method except getGsonStringOfAll.
        mGson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
    }

    public static String getGsonString(Object object) {
        return mGson.toJson(object);
    }

    public static <T> T fromGsonString(String str, Class<T> type) {
        return mGson.fromJson(str, type);
    }

    public static <T> T fromGsonReader(JsonReader reader, Class<T> type) {
        return mGson.fromJson(reader, type);
    }

    public static <T> String getGsonStringOfAll(T dataObject) {
        // Built on first call without DateTypeAdapter, so dates here use Gson's default form. The
        // strategy skips no field or class, but Gson's default exclusion of static and transient
        // fields still applies.
        if (mAllSerializeGson == null) {
            mAllSerializeGson = new GsonBuilder()
                    .addSerializationExclusionStrategy(new ExclusionStrategy() {

                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    }).create();
        }
        return mAllSerializeGson.toJson(dataObject);
    }

    public static String convertMapToJSON(Map<String, MutableFieldDataObject> itemMap) {
        return mGson.toJson(itemMap, fieldMapType);
    }

    public static Map<String, MutableFieldDataObject> getProfileDataMapFromJSON(String str) {
        // A null string gives null, and malformed JSON is logged and also gives null.
        if (str == null) {
            return null;
        }
        Map<String, MutableFieldDataObject> ret;
        try {
            ret = mGson.fromJson(str, fieldMapType);
        } catch (JsonSyntaxException e) {
            Log.e(LOG_TAG, "Error Parse HashMap From JSON", e);
            return null;
        }
        return ret;
    }

    public static String generateDataObjectID(String type) {
        // Example: type note at millisecond 1500 gives note_1500, so two calls in the same
        // millisecond with the same type give the same id.
        return type + "_" + System.currentTimeMillis();
    }

    public static List<SocialAccount> fromSocialAccountList(String value) {
        Type typeOfArrayOfSocialAccount = new TypeToken<List<SocialAccount>>() {

        }.getType();
        try {
            // Malformed JSON gives an empty list instead of throwing, but a null or empty string
            // still makes Gson return null.
            return mGson.fromJson(value, typeOfArrayOfSocialAccount);
        } catch (JsonSyntaxException e) {
            return new ArrayList<SocialAccount>();
        }

    }

    public static List<OrderItem> fromGsonStringToOrderItemList(String value) {
        Type typeOfArrayOfOrderItem = new TypeToken<List<OrderItem>>() {

        }.getType();
        // Malformed input throws JsonSyntaxException here, unlike fromSocialAccountList.
        return mGson.fromJson(value, typeOfArrayOfOrderItem);

    }

    public static List<FilePointer> fromGsonStringToFilePointerList(String value) {
        Type typeOfArrayOfFilePointer = new TypeToken<List<FilePointer>>() {

        }.getType();
        return mGson.fromJson(value, typeOfArrayOfFilePointer);

    }

    public static List<ContactInfo> fromGsonStringToContactInfoList(String value) {
        Type typeOfArrayOfContactInfo = new TypeToken<List<ContactInfo>>() {

        }.getType();
        return mGson.fromJson(value, typeOfArrayOfContactInfo);

    }

    /**
     * Retrieve a list of strings from a JSON string
     */
    public static List<String> fromGsonStringToArrayList(String value) {
        Type typeOfArrayOfUrl = new TypeToken<List<String>>() {

        }.getType();
        return mGson.fromJson(value, typeOfArrayOfUrl);

    }
}
