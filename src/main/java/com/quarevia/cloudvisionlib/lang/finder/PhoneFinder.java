/*
 * Finds phone, fax and mobile numbers in text annotations, attaches each as a candidate field and
 * splits annotations where the number sits inside longer text. The list is edited in place. The
 * returned indexes mark annotations holding a number. A label-only annotation passes its label
 * type to the next number found.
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

public class PhoneFinder extends Finder {
	
	/**
	 * Three alternatives, tried in order: five, four or three digit groups, each optionally split
	 * by dash, space or dot, with an optional leading + or (.
	 */
	Pattern P_PHONE_S2 = Pattern.compile("(([\\+(]?|[\\+(]\\s?)(\\d){2,}\\s?[)]?[- \\.]?(\\d)+[- \\.]?(\\d){2,}[- \\.]?(\\d){2,}[- \\.]?(\\d){2,})|([\\+(]?(\\d){2,}[)]?[- \\.]?(\\d){2,}[- \\.]?(\\d){2,}[- \\.]?(\\d){2,})|([\\+(]?(\\d){2,}[)]?[- \\.]?(\\d){2,}[- \\.]?(\\d){2,})");
	/**
	 * An optional space or dot, then at least two digits.
	 */
	Pattern P_EXTENSION = Pattern.compile("[\\s\\.]?[0-9][0-9]+");

	public PhoneFinder(ILangSetting[] langs) {
		super(langs);
	}
	
	public Set<Integer> FindCandidates( List<MyEntityAnnotation> annotations ){
		Set<Integer> separatedAnnotations = new HashSet<>();
		if (annotations == null || annotations.size() == 0){
			return separatedAnnotations;
		}

		ILangSetting.PrefixType[] phonePrefix = new ILangSetting.PrefixType[]{ILangSetting.PrefixType.Phone, ILangSetting.PrefixType.Fax,ILangSetting.PrefixType.Mobile};
		MyEntityAnnotation annotation_prev = null;
		ILangSetting.PrefixType prev_prefix = null;
		
		for( int i = 0; i < annotations.size(); i++ ){
			MyEntityAnnotation annotation = annotations.get(i);
			ILangSetting.PrefixType current_prefix = null;
			
			String content = annotation.getDescription();
			for(int j = 0; j < phonePrefix.length; ++j){
				int prefixIndex = hasPrefix(langs, content, phonePrefix[j]); // negative value if not having prefix
				if( prefixIndex >= 0 ) {
					current_prefix = phonePrefix[j];
					// The letter O is read as zero only after a phone label is found.
					content = content.replace("O", "0");
					break;
				}
			}
			
			Matcher m = P_PHONE_S2.matcher(content);
			if (m.find()) {
				int start = m.start();
				int end = m.end();
				
				// if previous item has a prefix but this doesn't
				if( current_prefix != null || prev_prefix == null )
					prev_prefix = current_prefix;
				
				CandidateCardField field = new CandidateCardField( ((prev_prefix!=null)?prev_prefix.toString():CardAnalyzer.FIELD_Phone));
				field.setExtractedValue( m.group(), 90 );
				
				// if found, reset prev_prefix
				prev_prefix = null;
				
				annotation_prev = annotation;
				
				// At least two characters must follow the match. Extension digits are appended to
				// the value and end moves past them.
				if( end < content.length()-1 ){
					String remaining = content.substring(end, content.length());
					if( hasPrefix(langs, remaining, ILangSetting.PrefixType.Extension ) >= 0 ) {
						Matcher m_ext = P_EXTENSION.matcher(remaining);
						if( m_ext.find() ){
							int endIndex = m_ext.end();
							field.appendValue(remaining.substring(0, endIndex ));
							end += endIndex;
						}
					}
				}
				
				// The number stays in the first piece and the tail goes in at i+1. The loop
				// rereads size, so the tail is scanned next.
				if ( end < content.length()-1 ){ // case: phone number is in middle
					MyEntityAnnotation _am[] = annotation.split(end);
					MyEntityAnnotation ams_end = _am[0];
					ams_end.addCandidate(field);
					separatedAnnotations.add(i);
					
					annotations.set(i, ams_end);
					annotations.add(i+1, _am[1]);
				}else if( start > 8 && !content.contains(":") ){ // case: started inside contents, and has something in first part
					MyEntityAnnotation _am[] = annotation.split(start);
					annotation_prev = _am[1];
					annotation_prev.addCandidate(field);
					annotations.set(i, _am[0]);
					// ++i skips the inserted number piece so it is not rescanned; its index is the
					// one recorded.
					annotations.add(++i, annotation_prev);
					separatedAnnotations.add(i);
				}else{
					annotation_prev.addCandidate(field);
					separatedAnnotations.add(i);
				}
				
			}else{
				// A label without a number is stored on the annotation and becomes pending;
				// otherwise the pending label is cleared.
				if( current_prefix != null )
					annotation.setPrefixField(current_prefix.toString());
				prev_prefix = current_prefix;
			}
		}
		
		return separatedAnnotations;
	}

	
}
