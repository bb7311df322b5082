package com.quarevia.cloudvisionlib.lang;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class LangEng implements ILangSetting{
	private static LangEng instance;
	private LangEng(){
		addToSet(setThinCharacter, "i1l.,-|");
		setSemiThinCharacter = new HashSet<>();
		addToSet(setSemiThinCharacter, "1-");
		setSmallCharacter= new HashSet<>();
		addToSet(setSmallCharacter, ".,-");
		
		// Single-letter prefixes carry a trailing space, so "t " matches "t 02-1234" but not
		// "tokyo".
		PhonePrefixes = new String[] { "t ", "phone", "tel" };
		MobilePrefixes = new String[] { "m ", "mobile", "cell" };
		FaxPrefixes = new String[] { "f ", "fax", "facsimile"};
		AddressPrefixes = new String[] { "a ", "address", "addr" };
		EmailPrefixes = new String[] { "e ", "email", "e-mail", "mail"};
		
		for (int i = 0; i < addressKeywords.length; i++) {
			HashSet<String> words = new HashSet<>();
			String[] keywords = addressKeywords[i].toLowerCase().split(",");
			for (String keyword : keywords) {
				words.add(keyword);
			}
			setAddressKeywordsList.add(words);
		}

		String[] keywords;
		// String.split drops the trailing empty string, so the final comma adds no empty keyword.
		keywords = "assistance,asst,associate,analyst,ceo,cto,cfo,clerk,agent,coordinator,consultant,director,doctor,designer,detective,executive,engineer,leader,manager,officer,planner,producer,programmer,president,representative,sales,scientist,strategist,specialist,technician,vp,".split(",");
		addToSet(setJobKeyword, keywords);

		keywords = "company,corporation,inc,incorporated,llp,ltd,limited,".split(",");
		addToSet(setCompanyKeyword, keywords);
	}
	public static LangEng getInstance(){
		if(instance== null){
			instance = new LangEng();
		}
		return instance;
	}
	
	private HashSet<Character> setThinCharacter = new HashSet<>();
	private HashSet<Character> setSemiThinCharacter;
	private HashSet<Character> setSmallCharacter;
	private String[] PhonePrefixes ;
	private String[] MobilePrefixes;
	private String[] FaxPrefixes ;
    private String[] AddressPrefixes;
    private String[] EmailPrefixes;
    private String[] WebPrefixes ={"w ", "website", "web"};
    /**
     * Checked only after no Web prefix matched; text starting with one of these has no label, so
     * hasPrefix returns 0.
     */
    private String[] WebPrefixesKeyword ={"http", "www"};
    
    Pattern P_EXTENSION_ALL_1 = Pattern.compile("\\bext([0-9]*\\b)");
    Pattern P_EXTENSION_ALL_2 = Pattern.compile("\\bx([0-9]*\\b)");// time prefix
	Pattern P_EXTENSION_ALL_3 = Pattern.compile("#[\\s,\\.-]*([0-9]+)");// '#', separators, number; may give false matches

    Pattern[] P_ARRAY_EXTENSION = {P_EXTENSION_ALL_1, P_EXTENSION_ALL_2, P_EXTENSION_ALL_3};
    Pattern P_COLON = Pattern.compile("[\\s]{0,2}:[\\s]{0,2}");


	static final String [] addressKeywords = new String[]{
			"Floor,Tower,,Number,No",
			"Boulevard,Blvd,Avenue,Ave,Road,Rd,Lane,Drive,Street,St,Section,Court",
			"Area,District,Dist,Suite,Sector,Park",
			"City,County",
	};

	private List<HashSet<String>> setAddressKeywordsList = new ArrayList<>();
	
	private HashSet<Character> setJobKeyword = new HashSet<>();
	private HashSet<Character> setCompanyKeyword = new HashSet<>();
	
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
		// Counts characters of the text, not lowercased, that are in the chosen set.
		return getNumCharInTheString(text, set);
	}
	@Override
	public int hasPrefix(String text, PrefixType type) {
		String[] prefixes;
		String lowerCase = text.toLowerCase();
		switch (type) {
		case Extension:
			// The first matching pattern wins. E.g. in "tel 02-1234 ext 56" the first pattern
			// matches "ext" with empty digits because a word boundary follows, so 15 is returned.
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
		// The first prefix in array order that the text starts with wins. E.g. "tel: 02-1234"
		// fails "t " and "phone", then matches "tel" (3). The colon match ": " ends at 5, which is
		// within five characters, so 5 is returned.
		for (int i = 0; i < sizePrefixes; i++) {
			if(lowerCase.length() == 1){
				// single-character text: compare with the trimmed prefix
				String trim = prefixes[i].trim();
				// A lone "t" still matches "t "; the result is 1, and the colon search is skipped
				// since basicIndex is already set.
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
		
		// special case for web
		if(type == PrefixType.Web){
			sizePrefixes = WebPrefixesKeyword.length;
			for (int i = 0; i < sizePrefixes; i++) {
				if (lowerCase.startsWith(WebPrefixesKeyword[i])) {
					return 0;
				}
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
			int countSkywords = 0;
			
			// Each token found in a group's set counts once per group, scoring 50 for the first
			// hit plus 15 per extra. E.g. "5F, No. 3, Main Road, Taipei City" yields no, road and
			// city, so 50 + 2 * 15 = 80; no hit returns 0.
			for(int i = 0 ; i< setAddressKeywordsList.size() ;i++){
				HashSet<String> _list = setAddressKeywordsList.get(i);
				for(int nKey = 0 ; nKey < keywords.length ; nKey++){
					if(keywords[nKey].length() > 0 && _list.contains(keywords[nKey])){
						countSkywords++;
					}
				}
			}
			if(countSkywords > 0){
				countSkywords--;
				return 50 + countSkywords * 15 ;
			}
			break;
		case Job:
			// Job and Company need an exact token match, so "ceo" matches but "ceos" does not; the
			// first hit returns 100.
			for (int i = 0; i < keywords.length; i++) {
				if (setJobKeyword.contains(keywords[i])) {
					return 100;
				}
			}
			break;
		case Company:
			for (int i = 0; i < keywords.length; i++) {
				if (setCompanyKeyword.contains(keywords[i])) {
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

	private static HashSet addToSet(@Nonnull HashSet hs, @Nonnull CharSequence str) {
		for (int i = 0; i < str.length(); i++) {
			hs.add(str.charAt(i));
		}
		return hs;
	}

	/**
	 * Adds each array element as one set member and returns the same set.
	 */
	private static HashSet addToSet(@Nonnull HashSet hs, @Nonnull String[] str) {
		for (int i = 0; i < str.length; i++) {
			hs.add(str[i]);
		}
		return hs;
	}

}
