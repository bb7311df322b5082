/*
 * Scores each annotation as a person-name candidate and stores the score on it. Words from the
 * local part of e-mail candidates attached earlier with confidence 50 or more are matched against
 * the other annotations using CompanyFinder.MatchNames. Matching indices are returned and score
 * higher, and the size bonus is shared with CompanyFinder.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.MySize;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.ILangSetting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NameFinder extends Finder {
  private MySize baseSize;

  public NameFinder(ILangSetting[] langs, MySize baseSize) {
    super(langs);
    this.baseSize = baseSize;
  }

  public Set<Integer> FindCandidates(List<MyEntityAnnotation> lstEa) {
    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null || lstEa.size()==0 )
      return set;

    ArrayList<String> arrTemp = new ArrayList<>();

    // Relies on e-mail candidates already present on the annotations; without them no annotation
    // can match and the set stays empty.
    Set<Integer> setEmailIndex = getSetIndex(lstEa, CardAnalyzer.FIELD_Email, 50);
    for(int n : setEmailIndex){
      MyEntityAnnotation ea = lstEa.get(n);
      CandidateCardField cCandidate = ea.getMapCandidates().get(CardAnalyzer.FIELD_Email);
      String strEmail = cCandidate.getExtractedValue();
      extractNameFromEmail(strEmail, arrTemp);
    }

    int nr = lstEa.size();
    for(int i=0; i<nr; i++){
      MyEntityAnnotation item = lstEa.get(i);
      String strTemp = item.getDescription();
      int confidence = 0;
      CandidateCardField card = new CandidateCardField("Name");
      boolean matchName = false;
      // The e-mail line is skipped so it cannot match its own local part.
      if(!setEmailIndex.contains(i)) {
        matchName = CompanyFinder.MatchNames(item, arrTemp);
      }

      float ratio = item.CalculateRatio(baseSize);

      int bonus = CompanyFinder.calculateSizeBonus(ratio);
      // A match scores 50 plus the size bonus capped at 30, so at most 80; otherwise only the
      // bonus, capped at 40, counts. For example, a bonus of 59 gives 80 with a match and 40
      // without.
      if(matchName){
        set.add(i);
        confidence += Math.min(30, bonus);
        confidence += 50;
      }
      else {
        confidence += Math.min(40, bonus);
      }
      card.setExtractedValue(item.getDescription(), confidence);
      item.addCandidate(card);
    }
    return set;
  }

  private static void extractNameFromEmail(String strEmail, ArrayList<String> arrNameWords) {
    int a = strEmail.indexOf("@");
    if(a<=1 )
      return;

    String strShortVersion = strEmail.substring(0, a);
    String[] parts = strShortVersion.split("\\.|\\s");
    for(int i=0; i < parts.length; i++){
      if(parts[i].length()>1){
        arrNameWords.add(parts[i].toLowerCase());
      }
    }
  }

}
