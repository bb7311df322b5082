package com.mitavik.ocrsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.util.LanguageUtil;

import java.util.Set;

/**
 * Business card OCR settings.
 */
public class BusCardSettings {

	/**
	 * The OCR languages chosen in the settings (PREFS_CONFIG, EXTRA_LANGUAGE), or the defaults for
	 * the device's language when none were chosen.
	 */
	public static String[] readLanguages(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_CONFIG, 0);
		Set<String> languages = prefs.getStringSet(Constants.EXTRA_LANGUAGE,
				LanguageUtil.getDefaultLanguage(context.getResources()));
		return languages.toArray(new String[languages.size()]);
	}
}
