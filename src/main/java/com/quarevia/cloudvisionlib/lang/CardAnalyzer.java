/*
 * Turns recognized text blocks into labeled business-card fields. process flattens every block's
 * annotations into one list. The AnalyzeUtil built from the constructor's language settings then
 * creates and adjusts candidates on that list. Next, process picks a winner per annotation and
 * merges runs of same-type winners into CardField entries. This grouping runs twice, with
 * AnalyzeUtil.SetUnknownEa called between the passes on per-type counts and unknown indexes, and
 * the second result is sorted into a fixed field order.
 */
package com.quarevia.cloudvisionlib.lang;

import com.quarevia.cloudvisionlib.MyBlock;
import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardAnalyzer {
	/**
	 * Field names are the enum constant names as strings, e.g. FIELD_Phone is "Phone"; Name has no
	 * enum constant and is written as the literal "Name" below.
	 */
	public static final String FIELD_Phone = String.valueOf(ILangSetting.PrefixType.Phone);
	public static final String FIELD_Fax = String.valueOf(ILangSetting.PrefixType.Fax);
	public static final String FIELD_Mobile= String.valueOf(ILangSetting.PrefixType.Mobile);
	public static final String FIELD_Email = String.valueOf(ILangSetting.PrefixType.Email);
	public static final String FIELD_Address = String.valueOf(ILangSetting.PrefixType.Address);
	public static final String FIELD_Web = String.valueOf(ILangSetting.PrefixType.Web);
	public static final String FIELD_Company = String.valueOf(ILangSetting.KeywordType.Company);
	public static final String FIELD_Job = String.valueOf(ILangSetting.KeywordType.Job);
	AnalyzeUtil analyzeUtil;
	
    public CardAnalyzer(ILangSetting... iLangSettings) {
    	analyzeUtil = new AnalyzeUtil(iLangSettings);
	}
	
	/**
	 * Main algorithm is here.
	 */
    public List<CardField> process(List<MyBlock> inputBlocks) {
    	if (inputBlocks == null) return new ArrayList<>();
    	List<MyEntityAnnotation> inputEas = new ArrayList<>();
    	// Annotations keep block order, and each is stamped with its block's position in
    	// inputBlocks before joining the flat list that all later steps index into.
    	for (int i = 0; i < inputBlocks.size(); i++) {
    		MyBlock block = inputBlocks.get(i);
    		List<MyEntityAnnotation> eas = block.getMyEntityAnnotations();
    		for (int j = 0; j < eas.size(); j++) {
    			eas.get(j).setBlockIndex(i);
    			inputEas.add(eas.get(j));
			}
		}
    	analyzeUtil.CreateCandidates(inputEas);
    	int inputEaCount = inputEas.size() ;
    	for(int i = 0 ; i < inputEaCount ; i++){
    		MyEntityAnnotation ea =  inputEas.get(i);
    		ea.printOut();
    	}
    	MyUtils.print(" ^^^^^^^^ ");
    	analyzeUtil.AdjustAddressCandidates(inputEas);
    	analyzeUtil.AdjustCompanyCandidates(inputEas);
    	analyzeUtil.AdjustNameJobCandidates(inputEas);
    	for(int i = 0 ; i < inputEaCount ; i++){
    		MyEntityAnnotation ea =  inputEas.get(i);
    		ea.printOut();
    	}
    	MyUtils.print(" ----- ");
    	// General analysis. Collect candidates together. 
    	Set<Integer> indexesUnknown = new HashSet<>();
    	List<CardField> cardFields = new ArrayList<>();
    	CardField currentField = null;
    	for (int i = 0; i < inputEaCount; i++) {
    		MyEntityAnnotation ea = inputEas.get(i);
    		// The first entry of getGoodCandidates(40) is the winner; with an empty list there is
    		// no winner, and if the annotation also has no prefix field its index is recorded as
    		// unknown.
    		List<CandidateCardField> fields = ea.getGoodCandidates(40);
    		CandidateCardField winner = null;
    		if(fields.size() > 0){
    			winner = fields.get(0);
    		}
    		if(winner == null){
    			if(ea.getPrefixField() == null){
    				indexesUnknown.add(i);
    			}
    		}else{
    			ea.setWinnerCandidate(winner);
    		}
    		boolean shouldClose = false;
    		// A winner of the open field's type is appended after a space, a different type emits
    		// the open field and opens a new one, and no winner closes it. E.g. winners Address
    		// "No. 3", Address "Main Rd", Phone "123", Phone "456" emit Address "No. 3 Main Rd",
    		// Phone "123", Phone "456".
    		if(currentField == null){
    			if(fields.size() == 0){
    				continue;
    			}else{
    				if(winner != null){
    					currentField = new CardField(winner.getFieldType(), winner.getExtractedValue());
    				}
    			}
    		}else{
    			if(winner == null){
    				shouldClose = true;
    			}else{
    				if(winner.getFieldType().equals(currentField.getField())){
    					currentField.appendValue(" " + winner.getExtractedValue());
    				}else{
    					cardFields.add(currentField);
    					currentField = new CardField(winner.getFieldType(), winner.getExtractedValue());
    				}
    			}
    		}
    		
    		// shouldClose true means emit and close the field now. Only Name,
    		// Job, Company and Address stay open to absorb following lines. Other types emit one
    		// field per annotation, and the last annotation always flushes.
    		if(currentField != null){
    			if(!shouldClose && fieldTypeShouldConnect(currentField.getField())){
    				shouldClose = false;
    			}else{
    				shouldClose = true;
    			}
    			if(i == inputEaCount -1 || shouldClose){
    				cardFields.add(currentField);
    				currentField = null;
    			}
    		}	
		}
    	
		// Counts emitted fields per type, e.g. {Address=1, Phone=2} for the example above, and
		// hands them with the unknown indexes to SetUnknownEa.
		HashMap<String, Integer> mapCountResult = new HashMap<>();
		for(int i = 0 ; i < cardFields.size() ; i++){
    		String key = cardFields.get(i).getField();
    		if(mapCountResult.containsKey(key)){
    			mapCountResult.put(key, mapCountResult.get(key) + 1);
    		}else{
    			mapCountResult.put(key, 1);
    		}
    	}
		analyzeUtil.SetUnknownEa(inputEas, mapCountResult, indexesUnknown);
    	// reset some variables
    	mapCountResult.clear();
    	indexesUnknown.clear();
    	cardFields.clear();
    	currentField= null;
    	// The second pass repeats the grouping but reads each annotation's stored winner instead
    	// of its candidate list, so it uses whatever winner the annotation holds after
    	// SetUnknownEa ran.
    	for (int i = 0; i < inputEaCount; i++) {
    		MyEntityAnnotation ea = inputEas.get(i);
    		CandidateCardField fields = ea.getWinnerCandidate();
    		CandidateCardField winner = fields;
    		if(winner == null){
    			indexesUnknown.add(i);
    		}else{
    			ea.setWinnerCandidate(winner);
    		}
    		boolean shouldClose = false;
    		if(currentField == null){
    			if(winner == null){
    				continue;
    			}
    			else{
    				if(winner != null){
    					currentField = new CardField(winner.getFieldType(), winner.getExtractedValue());
    				}
    			}
    		}else{
    			if(winner == null){
    				shouldClose = true;
    			}else{
    				if(winner.getFieldType().equals(currentField.getField())){
    					currentField.appendValue(" " + winner.getExtractedValue());
    				}else{
    					cardFields.add(currentField);
    					currentField = new CardField(winner.getFieldType(), winner.getExtractedValue());
    				}
    			}
    		}
    		
    		if(currentField != null){
    			if(!shouldClose && fieldTypeShouldConnect(currentField.getField())){
    				shouldClose = false;
    			}else{
    				shouldClose = true;
    			}
    			if(i == inputEaCount -1 || shouldClose){
    				cardFields.add(currentField);
    				currentField = null;
    			}
    		}	
		}
    	// Sort fields
    	HashMap<String, Integer> sortResult = new HashMap<>();
    	sortResult.put("Name", 10);
    	sortResult.put(FIELD_Job, 20);
    	sortResult.put(FIELD_Company, 30);
    	sortResult.put(FIELD_Phone, 40);
    	sortResult.put(FIELD_Fax, 40);
    	sortResult.put(FIELD_Mobile, 40);
    	
    	sortResult.put(FIELD_Email, 50);
    	sortResult.put(FIELD_Address, 60);
    	sortResult.put(FIELD_Web, 70);
    	
    	// Collections.sort is stable, so equal ranks such as Phone and Fax keep their grouping
    	// order, and unranked types compare equal to each other and sort after every ranked type.
    	Collections.sort(cardFields, new Comparator<CardField>() {
			@Override
			public int compare(CardField lhs, CardField rhs) {
				if(!sortResult.containsKey(rhs.getField())){
					return sortResult.containsKey(lhs.getField()) ? -1 : 0;
				}
				if(!sortResult.containsKey(lhs.getField())){
					return 1;
				}
				int vLeft = sortResult.get(lhs.getField());
				int vRight= sortResult.get(rhs.getField());
				return Integer.compare(vLeft, vRight);
			}
		});
    	 
    	return cardFields;
	}

	private static boolean fieldTypeShouldConnect(String field){
		if(field.equals("Name") 
				|| field.equals(FIELD_Job)
				|| field.equals(FIELD_Company)
				|| field.equals(FIELD_Address)) return true;
		return false;
	}
}
