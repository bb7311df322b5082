/*
 * Scores each annotation as an address candidate and stores the score on the annotation itself.
 * Confidence combines a keyword score, a bonus for a recognised prefix followed by more than three
 * characters, and a bonus for a size close to expectedSize. The returned set holds only indices
 * whose keyword score is 50 or more.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.MySize;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.ILangSetting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressFinder extends Finder {
  private MySize expectedSize;

  public AddressFinder(ILangSetting[] langs, MySize expectedSize){
    super(langs);
    this.expectedSize = expectedSize;
  }

  public Set<Integer> FindCandidates(List<MyEntityAnnotation> lstEa){
    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null || lstEa.size()==0 )
      return set;

    int nr = lstEa.size();
    for(int i=0; i<nr; i++){
      MyEntityAnnotation item = lstEa.get(i);
      String strTemp = item.getDescription();
      int confidence = 0;
      int k = containsKeyword(langs, strTemp, ILangSetting.KeywordType.Address, 50);
      CandidateCardField card = new CandidateCardField(CardAnalyzer.FIELD_Address);
      // A keyword score k of 50 or more adds k - 10; for example, 60 adds 50.
      if(k >= 50){
        confidence += k-10;
        set.add(i);
      }

      int nPrefix = hasPrefix(langs, strTemp, ILangSetting.PrefixType.Address);
      // The text after the prefix becomes the value. If three or fewer characters remain, no bonus
      // is given and the annotation is marked with the address prefix field instead.
      if(nPrefix >= 0){
        strTemp = strTemp.substring(nPrefix);
        if(strTemp.length() > 3){
          confidence += 40;
        }
        else {
          item.setPrefixField(CardAnalyzer.FIELD_Address);
        }
      }

      float ratio = item.diffRatio(expectedSize);
      // Only a diffRatio under 0.50 scores. For example, 0.2 becomes 0.8, and 0.8 * 0.8 * 20 =
      // 12.8, which truncates to 12.
      if(ratio < 0.50f){
        ratio = 1.0f - ratio;
        confidence += (int) (ratio*ratio*20.0f);
      }

      card.setExtractedValue(strTemp, confidence);
      item.addCandidate(card);
    }
    return set;
  }
}
