package com.mitavik.ocrsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.util.LanguageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

/**
 * Business card OCR settings.
 */
public class BusCardSettings {
	public enum OutputFormat {
		xml, vCard, csv
	}

	private String language = "English";
	private OutputFormat outputFormat = OutputFormat.xml;

	public String getLanguage() {
		return language;
	}

	/** Comma-separated names of the OCR languages, for example "English,ChineseTaiwan". */
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	/** The settings as the query of a processBusinessCard request. */
	public String asUrlParams() {
		try {
			return "language=" + URLEncoder.encode(language, "UTF-8") + "&exportFormat=" + outputFormat;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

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
