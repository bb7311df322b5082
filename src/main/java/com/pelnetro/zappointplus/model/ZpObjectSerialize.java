/*
 * Custom Gson serializer for ZpObject. It first converts the object with the Parse Gson, then
 * prunes keys by whether the object is a pointer. A pointer keeps only its identity keys. A full
 * object loses those keys at the top level, and any nested value whose "__type" equals
 * ZpObject.POINTER is cut down to identity keys.
 */
package com.pelnetro.zappointplus.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pelnetro.zappointplus.ZLog;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

public class ZpObjectSerialize implements JsonSerializer<ZpObject> {
    static final String POINTER_TYPE_NAME = "__type";
    private static final String LOG_TAG = "ZpObjectSerialize";
    public ZpObjectSerialize() {

    }

    @Override
    public JsonElement serialize(ZpObject src, Type typeOfSrc, JsonSerializationContext context) {
        JsonElement result = null;
        Log.d(LOG_TAG, "serialize " + src);
        if (src == null) {
            return result;
        }

        // Each call builds a fresh Gson from ParseClient's builder to get the raw JSON tree before
        // pruning.
        Gson parseGson = ParseClient.getParseGsonBuilder().create();
        result = parseGson.toJsonTree(src);

        Iterator<Map.Entry<String, JsonElement>> entries;
        JsonObject resultObject = (JsonObject) result;

        Log.d(LOG_TAG, "isPointer " + src.isPointer());
        // Removing through the iterator edits resultObject, and so result, in place.
        if (src.isPointer()) {
            parsePointer(resultObject.entrySet().iterator());
        }
        else {
            entries = resultObject.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, JsonElement> entry = entries.next();
                switch (entry.getKey()) {
                    // A full object must not send these keys as data. For example,
                    // {"objectId":"a","content":"x"} becomes {"content":"x"}.
                    case "name":
                    case "url":
                    case "objectId":
                    case "className":
                    case POINTER_TYPE_NAME:
                        entries.remove();
                        break;
                    default:
                        JsonElement value = entry.getValue();
                        if (value.isJsonObject()) {
                            JsonObject jsonObject = value.getAsJsonObject();
                            if (jsonObject.has(POINTER_TYPE_NAME)) {
                                JsonElement objname = jsonObject.get(POINTER_TYPE_NAME);
                                if (objname.isJsonPrimitive()) {
                                    try {
                                        String objTypeStr = objname.getAsString();
                                        // Only nested objects whose "__type" equals
                                        // ZpObject.POINTER are pruned. Other nested objects, and
                                        // ones whose "__type" has some other value, are left as
                                        // they are.
                                        if (objTypeStr.equals(ZpObject.POINTER)) {
                                            parsePointer(jsonObject.entrySet().iterator());
                                        }
                                    } catch (Exception ex) {
                                        ZLog.d(LOG_TAG, "not string ", ex);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }

        return result;
    }



    /**
     * Keeps only __type, className, objectId, url and name, and deletes every other key. For
     * example, {"__type":…,"objectId":"u","email":"e"} becomes {"__type":…,"objectId":"u"}.
     */
    private void parsePointer(Iterator<Map.Entry<String, JsonElement>> entries) {
        Log.d(LOG_TAG, "parse Pointer");
        while (entries.hasNext()) {
            Map.Entry<String, JsonElement> entry = entries.next();
            switch (entry.getKey()) {
                case POINTER_TYPE_NAME:
                case "className":
                case "objectId":
                case "url":
                case "name":
                    break;
                default:
                    Log.d(LOG_TAG, "remove " + entry.getKey());
                    entries.remove();
            }
        }
    }

}
