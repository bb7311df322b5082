/*
 * Tells whether the whole string matches Android's built-in EMAIL_ADDRESS pattern.
 */
package com.pelnetro.zappointplus.model;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator {

	private Pattern pattern = Patterns.EMAIL_ADDRESS;

	private Matcher matcher;

	public boolean validate(final String hex) {

		// The whole string must be an address.
		matcher = pattern.matcher(hex);
		return matcher.matches();

	}

}
