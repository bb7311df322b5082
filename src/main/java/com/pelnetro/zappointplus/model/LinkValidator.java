/*
 * Checks whether a string is a web URL using Android's WEB_URL pattern.
 */
package com.pelnetro.zappointplus.model;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkValidator {

	private Pattern pattern = Patterns.WEB_URL;

	private Matcher matcher;

	public boolean validate(final String hex) {

		// matches() requires the whole input to be a URL, not merely to contain one; the matcher
		// field is replaced on every call.
		matcher = pattern.matcher(hex);
		return matcher.matches();

	}

}
