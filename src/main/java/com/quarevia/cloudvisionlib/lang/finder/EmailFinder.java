/*
 * Finds e-mail addresses in annotation text, turns spaces or commas inside the domain into dots,
 * and attaches the address as a candidate with confidence 90. When the address is only part of a
 * longer description, the annotation is split and the extra piece is inserted into lstEa right
 * after it. The list therefore grows while it is scanned, and later indices shift. The returned
 * set holds the indices of the annotations that carry the e-mail candidate.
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

public class EmailFinder extends Finder {
  /**
   * Matches an optional leading word and a space, then a local part of up to 256 allowed
   * characters and '@'. After that comes a first domain label and one or more further labels, each
   * led by a dot or a comma.
   */
  Pattern P_EMAIL_EXACT = Pattern.compile(
    "([a-zA-Z]+\\s)?[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
    "\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
    "([\\.,][a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

  public EmailFinder(ILangSetting[] langs){
    super(langs);
  }

  public Set<Integer> FindCandidates(List<MyEntityAnnotation> lstEa) {

    Set<Integer> set = new HashSet<Integer>();
    if( lstEa == null || lstEa.size()==0 )
      return set;

    Pattern pEmailAtInside = Pattern.compile("@\\s?([a-z0-9\\-]+)[\\s,]" +
      "([a-z0-9])",
      Pattern.CASE_INSENSITIVE);

    // Applied only to the matched address, this turns any remaining space or comma between
    // letters, digits or hyphens into a dot.
    Pattern pEmailInsideSpace = Pattern.compile("([a-z0-9\\-])[\\s,]([a-z0-9])",
      Pattern.CASE_INSENSITIVE);

    for(int i=0; i<lstEa.size(); i++){
      MyEntityAnnotation item = lstEa.get(i);
      String strTemp = item.getDescription();
      int idStart=0, idStartInput = 0, idEndInput=0;

      int nPrefix = hasPrefix(langs, strTemp, ILangSetting.PrefixType.Email);
      if(nPrefix >=0) {
        idStart = nPrefix;
        idStartInput = nPrefix;
      }

      // Only descriptions containing '@' or an e-mail prefix are examined; when there is a prefix,
      // matching starts after it.
      if(strTemp.indexOf("@")>=0 || nPrefix>=0 ) {
        strTemp = strTemp.substring(idStart);
        String strOrig = strTemp;
        Matcher matcher = pEmailAtInside.matcher(strTemp);

        strTemp = matcher.replaceAll("@$1.$2");

        matcher = P_EMAIL_EXACT.matcher(strTemp);

        if (matcher.find()) {
          idStart += matcher.start();
          int nRemoved = 0;
          Matcher mAt = pEmailAtInside.matcher(strOrig);
          // Each space dropped right after '@' shifts later positions by one, so it is counted for
          // rewrites starting before the address end in rewritten terms. The comma-to-dot change
          // keeps the length and needs no correction.
          while (mAt.find() && mAt.start() - nRemoved < matcher.end()) {
            if (Character.isWhitespace(mAt.group().charAt(1)))
              nRemoved++;
          }
          // This is an offset in the original description: the prefix length plus the end of the
          // match, plus the spaces after an at-sign removed before that end.
          idEndInput = idStartInput + matcher.end() + nRemoved;
          String strFind = matcher.group();
          matcher = pEmailInsideSpace.matcher(strFind);
          strFind = matcher.replaceAll("$1.$2");
          CandidateCardField candidate = new CandidateCardField(CardAnalyzer.FIELD_Email);
          candidate.setExtractedValue(strFind, 90);

          // When at least two characters follow the address, the tail is split off and inserted at
          // i + 1. The loop scans it next, because it reads lstEa.size() on every pass.
          if(idEndInput < item.getDescription().length() - 1){
            MyEntityAnnotation[] split = item.split(idEndInput);
            MyEntityAnnotation itemFirstPart = split[0];
            itemFirstPart.addCandidate(candidate);
            set.add(i);
            lstEa.set(i, itemFirstPart);
            lstEa.add(i + 1, split[1]);
          }
          else{
            // The address ends the description here. If it starts after more than eight characters
            // and there is no colon, the leading text is split off and the address becomes its own
            // entry at i + 1.
            if (idStart > 8 && !item.getDescription().contains(":")) {
              MyEntityAnnotation[] split = item.split(idStart);
              MyEntityAnnotation itemJustEmail = split[1];
              itemJustEmail.addCandidate(candidate);
              lstEa.set(i, split[0]);
              // skip the inserted e-mail part in the next iteration
              i++;
              lstEa.add(i, itemJustEmail);
              set.add(i);
            }
            else{
              item.addCandidate(candidate);
              set.add(i);
            }
          }
        }
        else if (nPrefix>=0 && strTemp.length() < 3){
          item.setPrefixField(CardAnalyzer.FIELD_Email);
        }
      }
    }
    return set;
  }


}
