/*
 * Stores a JSON list of FilePointer for each card in a private SharedPreferences file, keyed by
 * the card id. A separate integer, stored under the card id plus ":select", holds the chosen index
 * for that card.
 */
package com.pelnetro.zappointplus.model.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FaceDataModel {
    String PREFS_FACE = "PREFS_FACE";
    private static final String SELECT_APPENDIX = ":select";

    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    @Inject
    public FaceDataModel(Context application) {
        mPrefs = application.getSharedPreferences(PREFS_FACE, Context.MODE_PRIVATE);
        // One editor is created once and reused by every write, and apply saves to disk
        // asynchronously.
        mEditor = mPrefs.edit();
    }

    public void saveFilePointerOfCard(String cardId, List<FilePointer> filePointers) {
        mEditor.putString(cardId, ModelUtils.getGsonString(filePointers));
        mEditor.apply();
    }

    public List<FilePointer> getFaceDataOfCard(String cardId) {
        String jsonString = mPrefs.getString(cardId, null);
        return getFilePointers(jsonString);
    }

    public List<FilePointer> getFilePointers(String jsonString) {
        // Missing or empty JSON gives null rather than an empty list, so callers have to check for
        // null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return ModelUtils.fromGsonStringToFilePointerList(jsonString);
    }

    public int getSelectIndex(String cardId) {
        // When no index was saved for the card, -1 is returned.
        return mPrefs.getInt(cardId + SELECT_APPENDIX, -1);
    }

    public void setSelectIndex(String cardId, int index) {
        mEditor.putInt(cardId + SELECT_APPENDIX, index);
        mEditor.apply();
    }
}
