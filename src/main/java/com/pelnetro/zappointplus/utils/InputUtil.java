/*
 * Maps a card field name to an input type for an edit field, and shows or hides the soft keyboard
 * through the system input method service.
 */
package com.pelnetro.zappointplus.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtil {

    public static int getInputType(String fieldName) {

        // Any name other than the five listed falls back to plain text.
        switch (fieldName) {
            case "fullName": {
                // Auto-correct is enabled only for the full name field.
                return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_AUTO_CORRECT;
            }
            case "phones": {
                return EditorInfo.TYPE_CLASS_PHONE;
            }
            case "emails": {
                return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            }
            case "links": {
                return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI;
            }
            case "addresses": {
                return EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
            }
            default:
                return EditorInfo.TYPE_CLASS_TEXT;
        }
    }

    public static void showInput(Context context, EditText et)
    {
        InputMethodManager inputMethodManager =(InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested implicitly, and it only appears for a view that currently has
        // input focus.
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(Context context, IBinder windowToken)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }
}
