/*
 * Scores each annotation as a company-name candidate, using e-mail and web candidates that earlier
 * finders attached with confidence 50 or more. Domain words from those addresses are collected. An
 * annotation other than the e-mail or web line itself that matches one of them is returned in the
 * set and scores higher. Every annotation also gets points from the company keyword and from its
 * size relative to baseSize.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.MySize;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.ILangSetting;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompanyFinder extends Finder{
  private MySize baseSize;

  public CompanyFinder(ILangSetting[] langs, MySize baseSize) {
    super(langs);
    this.baseSize = baseSize;
    this.baseSize.print("baseSize ");
  }

  public Set<Integer> FindCandidates(List<MyEntityAnnotation> lstEa) {

    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null || lstEa.size()==0 )
      return set;

    ArrayList<String> arrCompanyNames = new ArrayList<>();

    // Reads candidates already stored on the annotations, so e-mail and web finding must have run
    // on the same list first. With none found, no name can match.
    Set<Integer> setEmailIndex = getSetIndex(lstEa, CardAnalyzer.FIELD_Email, 50);
    for(int n : setEmailIndex){
      MyEntityAnnotation ea = lstEa.get(n);
      CandidateCardField cCandidate = ea.getMapCandidates().get(CardAnalyzer.FIELD_Email);
      String strEmail = cCandidate.getExtractedValue();
      extractCompanyFromEmail(strEmail, arrCompanyNames);
    }

    Set<Integer> setWebIndex = getSetIndex(lstEa, CardAnalyzer.FIELD_Web, 50);
    for(int n : setWebIndex){
      MyEntityAnnotation ea = lstEa.get(n);
      CandidateCardField cCandidate = ea.getMapCandidates().get(CardAnalyzer.FIELD_Web);
      String strWebUrl = cCandidate.getExtractedValue();
      extractCompanyFromWebUrl(strWebUrl, arrCompanyNames);
    }

    int nr = lstEa.size();
    for(int i=0; i<nr; i++){
      MyEntityAnnotation item = lstEa.get(i);
      String strTemp = item.getDescription();
      if(strTemp.contains("ext"))
        MyUtils.print("D");
      int confidence = 0;
      int k = containsKeyword(langs, strTemp, ILangSetting.KeywordType.Company,50);

      CandidateCardField card = new CandidateCardField(CardAnalyzer.FIELD_Company);
      boolean matchName = false;
      // The e-mail and web lines are skipped so they cannot match their own domain words.
      if(!setEmailIndex.contains(i) && !setWebIndex.contains(i)) {
        matchName = MatchNames(item, arrCompanyNames);
      }

      float ratio = item.CalculateRatio(baseSize);

      // Example: a keyword hit plus a name match with bonus 59 gives 50 + 40 + min(30, 59) = 120.
      if(k>=50){
        confidence += 50;
      }
      int bonus = calculateSizeBonus(ratio);
      if(matchName){
        confidence += 40;
        set.add(i);
        confidence += Math.min(30, bonus);
      }
      else {
        confidence += Math.min(40, bonus);
      }
      card.setExtractedValue(item.getDescription(), confidence);
      item.addCandidate(card);
    }

    return set;
  }

  /**
   * Lower-cases the description, splits it on whitespace and ignores words under two characters. A
   * word matches a domain word when the two are equal, when either contains the other and the word
   * is longer than four characters, or when either starts with the other. For example, "foobar"
   * matches "foo".
   */
  public static boolean MatchNames(MyEntityAnnotation item, List<String> lstCompanyNames){
    boolean exists = false;
    String strTemp = item.getDescription().toLowerCase();
    String[] parts = strTemp.split("\\s");

    for(String n : lstCompanyNames){
      for(String part : parts) {

        if(part.length()<2)
          continue;
        if(part.equals(n) ||
          (part.length()>4 && (n.contains(part) || part.contains(n))) ||
          (part.length()>1 && (n.startsWith(part) || part.startsWith(n)))) {
          exists = true;
          break;
        }
      }
      if(exists)
        break;
    }

    return exists;
  }

  private static void extractCompanyFromEmail(String strEmail, ArrayList<String> arrCompanyNames) {
    int a = strEmail.indexOf("@");
    int n = strEmail.indexOf(".", a+1);
    if(a<=0 || n<=0 || (n-a)<=1)
      return;

    String strCompany = strEmail.substring(a+1, n).toLowerCase();
    if(strCompany.length() > 1){
      arrCompanyNames.add(strCompany);
    }
  }

  /**
   * Below 0.70 the bonus is 0. Otherwise it is (ratio - 0.70) * 15, truncated and capped at 24,
   * plus ratio * 20 when the ratio is above 1.3. For example, 1.0 gives 4, and 2.0 gives 19 + 40 =
   * 59, truncated on assignment.
   */
  public static int calculateSizeBonus(float ratio){
    if(ratio < 0.70)
      return 0;
    int k = (int) ((ratio - 0.70)*15);
    k = Math.min(k, 24);
    if(ratio > 1.3f){
      k += ratio*20;
    }
    return k;
  }

  private static void extractCompanyFromWebUrl(String strWeb, ArrayList<String> arrCompanyNames) {

    int a = strWeb.indexOf("//");
    String strTemp = strWeb;

    if(a>3 && a < strWeb.length()-3){
      strTemp = strWeb.substring(a+2);
    }
    strTemp = strTemp.toLowerCase();

    a = strTemp.lastIndexOf(".com");
    if(a>0){
      strTemp = strTemp.substring(0, a);
    }
    strTemp = strTemp.replace("www.", "");
    strTemp = strTemp.replace(".gov", "");
    strTemp = strTemp.replace(".edu", "");

    String[] parts = strTemp.split("\\-|\\.|/");
    for(int i=0; i < parts.length; i++){
      if(parts[i].length()>1){
        arrCompanyNames.add(parts[i].toLowerCase());
      }
    }
  }
}
