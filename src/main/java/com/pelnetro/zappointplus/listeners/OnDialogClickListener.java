/*
 * Dialog button callbacks; the positive one passes any number of string values from the dialog.
 */
package com.pelnetro.zappointplus.listeners;

public interface OnDialogClickListener {

    void onNegativeClick();

    void onPositiveClick(String... params);
}
