/*
 * Base class for the field finders, holding the language settings they consult and three shared
 * helpers. getSetIndex reads candidates already stored on annotations, which lets one finder build
 * on another's results. hasPrefix and containsKeyword ask each language in array order.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.google.api.client.util.ArrayMap;
import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.ILangSetting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Finder {

  protected ILangSetting[] langs;

  public Finder(ILangSetting[] langs1){
    langs = langs1;
  }

  /**
   * Returns the indices whose candidate for strType has confidence of at least limit. Annotations
   * without that candidate are skipped, and a null list gives an empty set.
   */
  public static Set<Integer> getSetIndex(List<MyEntityAnnotation> lstEa, String strType, int limit){
    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null )
      return set;

    int nr = lstEa.size();
    for(int i=0; i<nr; i++){
      MyEntityAnnotation item = lstEa.get(i);
      ArrayMap<String, CandidateCardField> mapCandidates = item.getMapCandidates();
      if(mapCandidates.containsKey(strType)){
        CandidateCardField cCandidate = mapCandidates.get(strType);
        if(cCandidate.getConfidence() >= limit)
          set.add(i);
      }
    }
    return set;
  }

  /**
   * Returns the first non-negative result in language order, which callers use as the offset where
   * the text after the prefix begins. A result of -1 means no language found a prefix.
   */
  public static int hasPrefix(ILangSetting[] langs, String strCheck,
                              ILangSetting.PrefixType type){
    for(ILangSetting ckLang: langs){
      int n = ckLang.hasPrefix(strCheck, type);
      if(n >=0 )
        return n;
    }
    return -1;
  }

  /**
   * Returns the highest keyword score across the languages, stopping at the first language that
   * brings it to limit or more. With no languages or no hits the result is 0.
   */
  public static int containsKeyword(ILangSetting[] langs, String strCheck,
                                          ILangSetting.KeywordType type, int limit) {
    int m=0;
    for(ILangSetting ckLang: langs) {
      int n = ckLang.containsKeyword(strCheck, type);
      if(n > m)
        m = n;

      if(m >= limit)
        return m;
    }

    return m;
  }
}
