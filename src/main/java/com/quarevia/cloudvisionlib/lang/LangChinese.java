/*
 * Supplies Chinese rules for the card analyzer. It counts thin, semi-thin and small glyphs, finds
 * field labels such as 電話 plus an optional colon, finds extension markers, and scores address, job
 * and company keywords. One lazily created instance holds every table, filled once by the private
 * constructor.
 */
package com.quarevia.cloudvisionlib.lang;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class LangChinese implements ILangSetting {
	private static LangChinese instance;
	
	private LangChinese(){
		addToSet(setThinCharacter, "i1l.,-|");
		setSemiThinCharacter = new HashSet<>();
		addToSet(setSemiThinCharacter, "1-");
		setSmallCharacter= new HashSet<>();
		addToSet(setSmallCharacter, ".,-");
		
		PhonePrefixes = new String[] { "電話" };
		MobilePrefixes = new String[] { "手機", "行動" };
		FaxPrefixes = new String[] { "傳真" };
		AddressPrefixes = new String[] { "住址", "地址" };
		EmailPrefixes = new String[] { "電子信箱"};
		
		for (int i = 0; i < addressKeywords.length; i++) {
			HashSet<String> words = new HashSet<>();
			String[] keywords = addressKeywords[i].toLowerCase().split(",");
			for (String keyword : keywords) {
				words.add(keyword);
			}
			setAddressKeywordsList.add(words);
		}
		
		addToSet(setJobKeyword, "經理,副理,工程師,助理,專員,董事長,執行長,主任,店長,總監".split(","));
		addToSet(setCompanyKeyword, "公司,食品,科技,診所,中心,醫院,飯店,銀行".split(","));
	}
	/**
	 * Created on the first call and reused afterward, so all callers share one set of tables.
	 */
	public static LangChinese getInstance(){
		if(instance== null){
			instance = new LangChinese();
		}
		return instance;
	}
	private HashSet<Character> setThinCharacter = new HashSet<>();
	private HashSet<Character> setSemiThinCharacter;
	private HashSet<Character> setSmallCharacter;
	private String[] PhonePrefixes ;
	private String[] MobilePrefixes;
	private String[] FaxPrefixes;
    private String[] AddressPrefixes;
    private String[] EmailPrefixes;
    private String[] WebPrefixes = new String[] { "網址" };

	Pattern P_EXTENSION_ALL_1 = Pattern.compile("\\bext([0-9]*\\b)");// extension
	Pattern P_EXTENSION_ALL_2 = Pattern.compile("\\bx([0-9]*\\b)");// time prefix
	Pattern P_EXTENSION_ALL_3 = Pattern.compile("#[\\s,\\.-]*([0-9]+)");// '#', separators, number; may give false matches
	
    Pattern[] P_ARRAY_EXTENSION = {P_EXTENSION_ALL_1, P_EXTENSION_ALL_2, P_EXTENSION_ALL_3};
    /**
     * Accepts a half-width or full-width colon with up to two whitespace characters on each side.
     */
    Pattern P_COLON = Pattern.compile("[\\s]{0,2}[：:][\\s]{0,2}");
	
	
	static final String [] addressKeywords = new String[]{
			"號,樓",
			"路,街,段",
			"縣,市,區",
	};
	private List<HashSet<String>> setAddressKeywordsList = new ArrayList<>();
	
	private HashSet<String> setJobKeyword = new HashSet<>();
	private HashSet<String> setCompanyKeyword = new HashSet<>();

	@Override
	public int getNumSpecialCharInText(String text, CharType type) {
		HashSet<Character> set;
		switch (type) {
		case thin:
			set = setThinCharacter;
			break;
		case semiThin:
			set = setSemiThinCharacter;
			break;
		case small:
			set = setSmallCharacter;
			break;
		default:
			throw new IllegalArgumentException();
		}
		// Counts each character of the text, not lowercased, that is in the chosen set; e.g. the
		// thin count of "Tel: 02-1234" is 3, for l, - and 1.
		return getNumCharInTheString(text, set);
	}
	@Override
	public int hasPrefix(String text, PrefixType type) {
		String prefixes[];
		
		String lowerCase = text.toLowerCase();
		switch (type) {
		case Extension:
			// Patterns are tried in order and the first match wins; the result is where the digits
			// after ext, x or '#' begin. E.g. "02-1234 #56" misses the first two patterns and
			// returns 9.
			for (int i = 0; i < P_ARRAY_EXTENSION.length; i++) {
				Matcher matcher = P_ARRAY_EXTENSION[i].matcher(lowerCase);
				if (matcher.find()) {
					try {
						return matcher.start(1);
						}catch (Exception e){
						return matcher.end(0);
					}
				}
			}
			return -1;
		case Phone:
			prefixes = PhonePrefixes;
			break;
		case Mobile:
			prefixes = MobilePrefixes;
			break;
		case Fax:
			prefixes = FaxPrefixes;
			break;
		case Address:
			prefixes = AddressPrefixes;
			break;
		case Email:
			prefixes = EmailPrefixes;
			break;
		case Web:
			prefixes = WebPrefixes;
			break;
		default:
			throw new IllegalArgumentException();
		}
		int sizePrefixes = prefixes.length;
		int completedIndex = -1;
		int basicIndex = -1;
		// The first prefix in array order that the text starts with decides the result: its
		// length, or the end of the first colon if that lies at most five characters further. E.g.
		// "電話：02-1234" gives 2, then the colon ends at 3, so 3 is returned.
		for (int i = 0; i < sizePrefixes; i++) {
			if(lowerCase.length() == 1){
				// single-character text: compare with the trimmed prefix
				String trim = prefixes[i].trim();
				// On a match the result is the trimmed length, and the colon search is skipped
				// because basicIndex is already set.
				if(lowerCase.startsWith(trim)){
					basicIndex = trim.length();
					completedIndex = 0;
				}
			}else{
				if (lowerCase.startsWith(prefixes[i])) {
					completedIndex = 0;
				}
			}
			if (completedIndex >= 0) {
				if (basicIndex < 0) {
					basicIndex = completedIndex + prefixes[i].length();
					// test to find out ':' after the prefix
					Matcher matcher = P_COLON.matcher(lowerCase); 
					if(matcher.find()){
						int end = matcher.end();
						if(end - basicIndex <= 5){
							basicIndex = end; 
						}
					}
				}
				return basicIndex;
			}
		}

		return -1;
	}

	@Override
	public int containsKeyword(String text, KeywordType type) {
		String[] keywords;
		String lowerCase = text.toLowerCase();
		keywords = lowerCase.split("\\-|,|\\.|\\s");
		switch (type) {
		case Address:
			// Each keyword contained in a token counts once per token across all groups, scoring
			// 50 plus 15 per extra hit. E.g. "台北市中山區南京東路100號5樓" is one token with hits 號, 樓, 路, 市,
			// 區, giving 50 + 4 * 15 = 110.
			int countSkywords = 0;
			for(int i = 0 ; i< setAddressKeywordsList.size() ;i++){
				HashSet<String> _list = setAddressKeywordsList.get(i);
				for(int nKey = 0 ; nKey < keywords.length ; nKey++){
					for (String hs : _list) {
						if(keywords[nKey].length() > 0 && keywords[nKey].contains(hs)){
							countSkywords++;
						}
					}
				}
			}
			if(countSkywords > 0){
				countSkywords--;
				return 50 + countSkywords * 15 ;
			}
			break;
		case Job:
			// Job and Company return 100 as soon as any token contains any keyword as a substring,
			// else 0.
			for (int i = 0; i < keywords.length; i++) {
				for (String hs : setJobKeyword) {
					if (keywords[i].contains(hs)) 
						return 100;
				}

			}
			break;
		case Company:
			for (int i = 0; i < keywords.length; i++) {
				for (String hs : setCompanyKeyword) {
					if (keywords[i].contains(hs))
						return 100;
				}
			}
			break;
		default:
			throw new IllegalArgumentException();
		}
		return 0;
	}

	public static int getNumCharInTheString(String s, HashSet<Character> hs) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (hs.contains(s.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The CharSequence form adds each character as a Character, the array form adds each string;
	 * both return the set they were given.
	 */
	private static HashSet addToSet(@Nonnull HashSet hs, @Nonnull CharSequence str) {
		for (int i = 0; i < str.length(); i++) {
			hs.add(str.charAt(i));
		}
		return hs;
	}

	private static HashSet addToSet(@Nonnull HashSet hs, @Nonnull String[] str) {
		for (int i = 0; i < str.length; i++) {
			hs.add(str[i]);
		}
		return hs;
	}
}
