/*
 * Keeps a map from string keys to mutable field entries, tells an optional observer when entries
 * are added or removed, and converts the map to and from JSON through ModelUtils. Queries filter
 * entries by whether their value is empty. They order keys by two numbers parsed from each key:
 * first the part after the last underscore, then the part before the first. For a list type such
 * as "phones", a fixed default key is taken out of that order and placed first. Equality and
 * hashing look only at the stored entries, never at the observer.
 */
package com.pelnetro.zappointplus.model.data;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldDataCollection {
    private static final String LOG_TAG = "FieldDataCollection";

    /**
     * Every constructor builds a new HashMap, so later changes to a source map do not show here,
     * though the entry objects themselves are shared.
     */
    protected Map<String, MutableFieldDataObject> dataMap;
    /**
     * May be null; addData and removeData check it before calling.
     */
    protected DataFieldObserver mObserver;

    /**
     * Called after the map has changed; dataAdded also fires when a put replaces an existing key.
     */
    public interface DataFieldObserver {
        public void dataAdded(String dataKey, FieldDataObject data);
        public void dataRemoved(String dataKey, FieldDataObject data);
    }

    public FieldDataCollection() {
        dataMap = new HashMap<String, MutableFieldDataObject>();
    }

    public FieldDataCollection(DataFieldObserver obs) {
        dataMap = new HashMap<String, MutableFieldDataObject>();
        mObserver = obs;
    }

    /**
     * A null result from the JSON parse falls back to an empty map instead of failing.
     */
    public FieldDataCollection(String jsonString, DataFieldObserver obs) {
        mObserver = obs;
        Map<String, MutableFieldDataObject> tmp
                = ModelUtils.getProfileDataMapFromJSON(jsonString);
        if (tmp == null) {
            dataMap = new HashMap<String, MutableFieldDataObject>();
        }
        else {
            dataMap = new HashMap<String, MutableFieldDataObject>(tmp);
        }

    }

    public FieldDataCollection(Map<String, MutableFieldDataObject> src, DataFieldObserver obs) {
        if (src == null) {
            dataMap = new HashMap<String, MutableFieldDataObject>();
        }
        else {
            dataMap = new HashMap<String, MutableFieldDataObject>(src);
        }
        mObserver = obs;
    }

    public void setObserver(DataFieldObserver obs) {
        mObserver = obs;
    }

    public int getCount() {
        return dataMap.size();
    }

    /**
     * Live view of the internal map: removals through it change the collection but bypass the
     * observer.
     */
    public Set<Map.Entry<String, MutableFieldDataObject>> entrySet() {
        return dataMap.entrySet();
    }

    public MutableFieldDataObject getData(String id) {
        return dataMap.get(id);
    }

    /**
     * A null id or null data is ignored silently with no callback; otherwise the put happens
     * before the observer is told.
     */
    public void addData(String id, MutableFieldDataObject data) {
        if (data == null || id == null) {
            return;
        }
        dataMap.put(id, data);
        if (mObserver != null) {
            mObserver.dataAdded(id, data);
        }
    }

    /**
     * The observer is told even when the key was absent, and then it receives null as the removed
     * entry.
     */
    public void removeData(String id) {
        MutableFieldDataObject removeObject = dataMap.remove(id);
        if(mObserver != null)
            mObserver.dataRemoved(id, removeObject);
    }

    public String toJSONString() {
        return ModelUtils.convertMapToJSON(dataMap);
    }

    public static String toJSONString(FieldDataCollection fdc) {
        return ModelUtils.convertMapToJSON(fdc.dataMap);
    }

    /**
     * Returns true as soon as any entry has a non-empty value, and false for an empty map; every
     * stored entry must be non-null because getValue is called on it.
     */
    public boolean hasNoEmptyValue() {

        for (String key : dataMap.keySet()) {
            MutableFieldDataObject obj = dataMap.get(key);
            if (!TextUtils.isEmpty(obj.getValue())) {
                Log.d(LOG_TAG, "has value " + obj.getValue());
                return true;
            }
        }
        Log.d(LOG_TAG, "no value ");
        return false;
    }

    /**
     * Values come out in HashMap iteration order, not sorted; null and empty values are skipped.
     */
    public ArrayList<String> getNoEmptyValues() {
        ArrayList<String> values = new ArrayList<String>();
        for (String key : dataMap.keySet()) {
            MutableFieldDataObject tempObject = dataMap.get(key);
            if (!TextUtils.isEmpty(tempObject.getValue())) {
                values.add(tempObject.getValue());
            }
        }
        return values;
    }

    public ArrayList<MutableFieldDataObject> getNoEmptyObjects() {
        ArrayList<MutableFieldDataObject> values = new ArrayList<MutableFieldDataObject>();
        for (String key : dataMap.keySet()) {
            MutableFieldDataObject tempObject = dataMap.get(key);
            if (!TextUtils.isEmpty(tempObject.getValue())) {
                values.add(tempObject);
            }
        }
        return values;
    }

    /**
     * Keys with non-empty values are sorted by sortKeyByTime. The default key for type is held
     * back and put at index 0 only if its own value was non-empty. Example for "phones" with
     * values under "2_500", "1_300" and "default_phone_id": the result is default_phone_id, 1_300,
     * 2_500.
     */
    public List<String> getNoEmptyKeys(String type) {
        String defaultKey = getDefaultObjectKey(type);

        List<String> keys = new ArrayList<String>();
        boolean hasNoEmpty = false;
        for (String key : dataMap.keySet()) {
            MutableFieldDataObject tempObject = dataMap.get(key);
            if (!TextUtils.isEmpty(tempObject.getValue())) {

                if (key.equals(defaultKey)) {
                    hasNoEmpty = true;
                    continue;
                }
                keys.add(key);
            }
        }

        sortKeyByTime(keys);

        if (hasNoEmpty) {
            if (keys.size() == 0) {
                keys.add(defaultKey);
            } else {
                keys.add(0, defaultKey);
            }
        }

        return keys;
    }

    /**
     * Maps a list type to its fixed default key and returns null for any other type; a null type
     * throws NullPointerException from the string switch.
     */
    private String getDefaultObjectKey(String type) {
        String defaultKey = null;
        switch (type) {
            case "phones":
                defaultKey = "default_phone_id";
                break;
            case "emails":
                defaultKey = "default_mail_id";
                break;
            case "links":
                defaultKey = "default_link_id";
                break;
            case "addresses":
                defaultKey = "default_address_id";
                break;
            default:
                break;
        }
        return defaultKey;
    }

    /**
     * Unlike getNoEmptyKeys, this returns every key whatever its value. The default key is put
     * first unconditionally, even when the map lacks it or the type is unknown, so the first
     * element can be a key with no entry, or null.
     */
    public List<String> getSortedKey(String type) {
        String defaultKey = getDefaultObjectKey(type);

        List<String> keys = new ArrayList<String>();
        for (String key : dataMap.keySet()) {
            if (key.equals(defaultKey)) {
                continue;
            }
            keys.add(key);
        }

        sortKeyByTime(keys);

        if (keys.size() == 0) {
            keys.add(defaultKey);
        } else {
            keys.add(0, defaultKey);
        }
        return keys;
    }

    /**
     * Sorts in place by the trailing number, then by the leading number when those tie. Example:
     * "3_100" sorts before "1_200" because 100 < 200, and "1_500" sorts before "2_500" because the
     * times tie and 1 < 2.
     */
    private void sortKeyByTime(List<String> keys) {
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                long compare = getTime(lhs) - getTime(rhs);
                if (compare == 0) {
                    int indexL = getStartIndex(lhs);
                    int indexR = getStartIndex(rhs);
                    compare = indexL - indexR;
                }
                // The long difference is reduced to -1, 0 or 1 to fit the int that compare
                // returns.
                if (compare < 0) {
                    return -1;
                }
                if (compare == 0) {
                    return 0;
                }

                return 1;
            }
        });
    }

    /**
     * Parses the text before the first underscore; a key with no underscore or a non-numeric
     * prefix yields 0, so "abc_5" and "5" both give 0.
     */
    private int getStartIndex (String key) {
        Log.d(LOG_TAG, "key " + key);
        int index = key.indexOf("_");
        Log.d(LOG_TAG, "intIndex " + index);
        if (index < 0) {
            return 0;
        }
        String indexStr = key.substring(0, index);
        Log.d(LOG_TAG, "indexStr " + indexStr);
        int result = 0;
        try {
            result = Integer.parseInt(indexStr);
        }
        catch(NumberFormatException ex) {

        }
        return result;
    }

    /**
     * Parses the text after the last underscore. With no underscore the whole key is parsed, so
     * "42" gives 42; a trailing underscore or a non-numeric tail gives 0.
     */
    private long getTime(String key) {
        int timeIndex = key.lastIndexOf('_');
        timeIndex += 1;
        if (key.length() <= timeIndex) {
            return 0;
        }

        String timeStr = key.substring(timeIndex);
        long result = 0;
        try {
            result = Long.parseLong(timeStr);
        }
        catch(NumberFormatException ex) {

        }

        return result;
    }

    /**
     * Builds a new collection with no observer and adds the keys in getSortedKey order; keys with
     * no entry, including a null default key, are dropped by addData's null check.
     */
    public FieldDataCollection getSortedData(String type) {
        List<String> keys = getSortedKey(type);
        FieldDataCollection result = new FieldDataCollection();
        for (String key : keys) {
            result.addData(key, getData(key));

            MutableFieldDataObject object = getData(key);
            if (object != null) {
                Log.d(LOG_TAG, "object " + object.getValue());
            }
            else {
                Log.d(LOG_TAG, "object null");
            }
            Log.d(LOG_TAG, "add " + key);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // An exact class match is required, so a subclass instance never equals a plain
        // FieldDataCollection; the observer is not compared.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        FieldDataCollection obj = (FieldDataCollection) o;
        // A key missing from the other map reads as null there, so it fails below unless this map
        // also stores null for that key.
        if (dataMap.keySet().size() != obj.dataMap.keySet().size()) {
            return false;
        }

        for (String key : dataMap.keySet()) {
            MutableFieldDataObject object1 = dataMap.get(key);
            MutableFieldDataObject object2 = obj.dataMap.get(key);

            if (object1 == null && object2 == null) {
                continue;
            }
            else if (object1 == null && object2 != null) {
                return false;
            }
            else if (object1 != null && object2 == null) {
                return false;
            }
            if (!object1.equals(object2)) {
                return false;
            }

        }

        return true;
    }

    /**
     * Only the values are hashed and summed, so map iteration order does not matter; keys are not
     * hashed. Null values count as 0.
     */
    @Override
    public int hashCode() {
        int h = 1;
        for (String key : dataMap.keySet()) {
            MutableFieldDataObject object1 = dataMap.get(key);

            int result = 0;
            if (object1 != null) {
                result = object1.hashCode();
            }
            h += result;
        }
        return h;
    }


}
