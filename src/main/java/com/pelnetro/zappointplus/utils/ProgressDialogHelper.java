/*
 * Builds a ProgressDialog from the given theme, title, message and flags and shows it at once; the
 * caller keeps the returned dialog to update or dismiss it later.
 */
package com.pelnetro.zappointplus.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
	public static ProgressDialog show(Context context, int theme, String title, String message, boolean indeterminate, boolean cancelable)
	{
		ProgressDialog progressDialog = new ProgressDialog(context, theme);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();

		return progressDialog;
	}
}
