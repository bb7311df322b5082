/*
 * Offers each annotation as a job-title candidate. The score is 65 when a job keyword check over
 * the languages reaches 50, and 0 otherwise. Only the indexes of the 65-scored annotations are
 * returned.
 */
package com.quarevia.cloudvisionlib.lang.finder;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.ILangSetting;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TitleFinder extends Finder {
	public TitleFinder(ILangSetting[] langs) {
		super(langs);
	}
	
	public Set<Integer> FindCandidates( List<MyEntityAnnotation> list ){
		Set<Integer> separatedContents = new HashSet<>();
		if( list == null || list.size() == 0 )
			return separatedContents;
		
		// Size is read once, since this loop never changes the list.
		for( int i = 0, size = list.size(); i < size; i++ ){
			MyEntityAnnotation ac = list.get(i);
			String tc = ac.getDescription();

			int probability = 0;
			if( containsKeyword( langs, tc, ILangSetting.KeywordType.Job, 50 ) >= 50 ) {
				probability = 65;
				separatedContents.add(i);
			}
			
			// Zero-score candidates are added too.
			CandidateCardField cf = new CandidateCardField(CardAnalyzer.FIELD_Job);
			cf.setExtractedValue(tc, probability);
			ac.addCandidate(cf);
		}
		
		return separatedContents;
	}
	
}
