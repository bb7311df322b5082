/*
 * Scans recognised text lines and gives each line holding a web address a Web candidate with the
 * value 90, returning the indexes of those lines. A line with a web prefix but almost nothing
 * after it is marked as a Web prefix line instead.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.ILangSetting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gives a Web candidate to lines holding a web address: lines with a web prefix ("web:", "網址"),
 * or with "http" or "www." in them. E-mail lines are left to EmailFinder.
 */
public class WebUrlFinder extends Finder {
  /**
   * Optional http or https scheme, a first label of up to 65 characters, one or more dot parts of
   * up to 26 characters each, then an optional path running to the next whitespace.
   */
  Pattern P_WEB_URL = Pattern.compile(
    "(https?://)?[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
    "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+(/[^\\s]*)?");

  public WebUrlFinder(ILangSetting[] langs){
    super(langs);
  }

  public Set<Integer> FindCandidates(List<MyEntityAnnotation> lstEa) {
    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null || lstEa.size()==0 )
      return set;

    int nr = lstEa.size();
    for(int i=0; i<nr; i++){
      MyEntityAnnotation item = lstEa.get(i);
      String strTemp = item.getDescription();
      String lowerCase = strTemp.toLowerCase();
      // Any line with @ is skipped, even one that also holds a web address.
      if(strTemp.contains("@"))
        continue;

      // A negative result means no web prefix was found; otherwise it is used as the offset where
      // the address starts.
      int nPrefix = hasPrefix(langs, strTemp, ILangSetting.PrefixType.Web);
      if(nPrefix < 0 && !lowerCase.contains("www.") && !lowerCase.contains("http"))
        continue;

      // Without a prefix the whole line is searched, and find takes the first match anywhere in
      // it.
      strTemp = strTemp.substring(Math.max(nPrefix, 0));
      Matcher matcher = P_WEB_URL.matcher(strTemp);
      if(matcher.find()) {
        CandidateCardField candidate = new CandidateCardField(CardAnalyzer.FIELD_Web);
        candidate.setExtractedValue(matcher.group(), 90);
        item.addCandidate(candidate);
        set.add(i);
      }
      else if(nPrefix >= 0 && strTemp.length() < 3){
        item.setPrefixField(CardAnalyzer.FIELD_Web);
      }
    }
    return set;
  }
}
