package com.quarevia.cloudvisionlib.lang;

/**
 * Language rules for scoring OCR text, one implementation per language.
 */
public interface ILangSetting {
	public enum KeywordType {
		Address, Job, Company
	}
	public enum CharType {
		thin, semiThin, small
	}
	/**
	 * CardAnalyzer uses these constant names as field type strings, so renaming one changes the
	 * output.
	 */
	public enum PrefixType {
		Extension,Phone,Fax,Mobile,Address,Email,Web,
	}
	/**
	 * number of characters of the given type in the string
	 */
	public int getNumSpecialCharInText(String text, CharType type);
	/**
	 * is the string Prefixed by a Field specified
	 * 
	 * @return get Prefix Length or -1 if not found
	 */
	public int hasPrefix(String text, PrefixType type);
	/**
	 * assign some point on the strings contain result, no limit, return integer
	 * 
	 * @return return 0 if nothing contains the specific field
	 */
	public int containsKeyword(String text, KeywordType type);
}
