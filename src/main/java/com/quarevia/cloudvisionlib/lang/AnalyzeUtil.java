package com.quarevia.cloudvisionlib.lang;

import com.quarevia.cloudvisionlib.MyEntityAnnotation;
import com.quarevia.cloudvisionlib.MySize;
import com.quarevia.cloudvisionlib.lang.finder.AddressFinder;
import com.quarevia.cloudvisionlib.lang.finder.CompanyFinder;
import com.quarevia.cloudvisionlib.lang.finder.EmailFinder;
import com.quarevia.cloudvisionlib.lang.finder.NameFinder;
import com.quarevia.cloudvisionlib.lang.finder.PhoneFinder;
import com.quarevia.cloudvisionlib.lang.finder.TitleFinder;
import com.quarevia.cloudvisionlib.lang.finder.WebUrlFinder;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the field finders, then adjusts candidate confidences from neighbours in list order and
 * block index.
 */
public class AnalyzeUtil {

	ILangSetting[] langs;

	public AnalyzeUtil(ILangSetting... langs){
		this.langs = langs;

	}

	/**
	 * Phone and email hits set the average character size passed to the address, company and name
	 * finders, so they must run first. An index returned by both is counted twice.
	 */
	public void CreateCandidates(List<MyEntityAnnotation> myEaList){
		if (myEaList == null || myEaList.size() == 0){
			MyUtils.print("!!! Warning - myEaList is empty");
			return;
		}

		//--- 1. PhoneFinder, EmailFinder ---
		float avgCharWidth = 0;
		float avgCharHeight = 0;
		int countChar = 0;

		//[CAVEAT]: should run phoneFinder before other field finders, because in other finders, the charWidth and charHeight is determined by the average of
		// the result in phoneFinder, if phone numbers are found.
		PhoneFinder phoneFinder = new PhoneFinder(langs);
		for (int phoneEaIndex : phoneFinder.FindCandidates(myEaList)) {
			countChar ++;
			avgCharWidth += myEaList.get(phoneEaIndex).getCharWidth();
			avgCharHeight += myEaList.get(phoneEaIndex).getCharHeight();
		}

		EmailFinder emailFinder = new EmailFinder(langs);
		for (int emailEaIndex : emailFinder.FindCandidates(myEaList)) {
			countChar ++;
			avgCharWidth += myEaList.get(emailEaIndex).getCharWidth();
			avgCharHeight += myEaList.get(emailEaIndex).getCharHeight();
		}

		if (countChar > 0) {
			avgCharWidth /= countChar; avgCharHeight /= countChar;
		}
		else {
			//use the height of the first ~ 1/5 ~ 1/6 text
			float heightSum = 0, widthSum = 0;
			countChar = 0;

			List<MyEntityAnnotation> list = new ArrayList<>();
			list.addAll(myEaList);
			Collections.sort(list, new Comparator<MyEntityAnnotation>() {
				@Override
				public int compare(MyEntityAnnotation myEa1, MyEntityAnnotation myEa2)				{

					return Float.compare(myEa2.getCharHeight(), myEa1.getCharHeight());
				}
			});

			// Drops the tallest and shortest fifth when there are more than six; e.g. 10 entries
			// average indexes 2 to 8. The list is non-empty, so countChar is never zero.
			int start = 0, end = list.size() - 1;
			if (list.size() > 6) {
				start = list.size()/5; end = list.size() * 4 / 5;
			}
			for (int i = start; i <= end; ++i){
				countChar++;
				widthSum += list.get(i).getCharWidth();
				heightSum += list.get(i).getCharHeight();
			}
			avgCharWidth = widthSum/countChar; avgCharHeight = heightSum/countChar;
		}

		MySize mySize = new MySize(avgCharWidth, avgCharHeight);

		//--- 2. WebURLFinder ---
		WebUrlFinder webUrlFinder = new WebUrlFinder(langs);
		webUrlFinder.FindCandidates(myEaList);

		//--- 3. AddressFinder ---
		AddressFinder addressFinder = new AddressFinder(langs, mySize);
		addressFinder.FindCandidates(myEaList);

		//--- 4. TitleFinder ---
		TitleFinder titleFinder = new TitleFinder(langs);
		titleFinder.FindCandidates(myEaList);

		//--- 5. CompanyFinder ---
		CompanyFinder companyFinder = new CompanyFinder(langs, mySize);
		companyFinder.FindCandidates(myEaList);

		//--- 6. NameFinder ---
		NameFinder nameFinder = new NameFinder(langs, mySize);
		nameFinder.FindCandidates(myEaList);

	}

	/**
	 * Adjust the candidates for the Address. If there are the neighbor blocks within 2 Ea, and the nearby ea has hight confidences in the same field, we may increase the confidence
	 * of the original candidate.
	 * @param myEaList
	 */
	public void AdjustAddressCandidates(List<MyEntityAnnotation> myEaList){
		// A threshold of -1 lets every neighbour contribute; the company threshold of 40 admits
		// only neighbours above 40.
		_AdjustNextCandidates(myEaList, CardAnalyzer.FIELD_Address, 0.6f, 0.2f, -1f);
	}

	public void AdjustCompanyCandidates(List<MyEntityAnnotation> myEaList){
		_AdjustNextCandidates(myEaList, CardAnalyzer.FIELD_Company, 0.2f, 0.1f, 40f);
	}

	/**
	 * This applies to fields Address and Company only.
	 * If there are the neighbor block Eas within 2 Ea, and the nearby ea has high confidences in the same field, we may increase the confidence of the original candidate.
	 * TODO: endsWith like ==OO或OO類的一定要過濾掉
	 * @param ALL_MY_EALIST
	 * @param fieldToBeAdjusted
	 * @param sameBlockPoint, blockPoint是指，與同一區塊的ea之間，具有confidence的話，嘗試提升nearbyCardField一些，diffBlockPoint則是，與不同區塊的ea之間有confidence，提升一些
	 * TODO: 想一個方法，能分辨出唯一性。如果出現太多次，就有問題。看來只能手動把名單打造完成。
	 */
	public void _AdjustNextCandidates(List<MyEntityAnnotation> ALL_MY_EALIST, String fieldToBeAdjusted, float sameBlockPoint, float diffBlockPoint, float conThreshold){
		// Reads pre-loop snapshots, so raised values never feed later entries. Neighbours up to
		// two away are skipped if their phone, fax or mobile confidence is 85 or more, their
		// target confidence is at or below conThreshold, or they have a prefix field.
		final int THRESHOLD_ELIMINATED = 85;
		String[] otherTelFields = {CardAnalyzer.FIELD_Phone, CardAnalyzer.FIELD_Fax, CardAnalyzer.FIELD_Mobile};
		int[] telConfs = getConfidenceArray(ALL_MY_EALIST, otherTelFields);
		int[] targetConfs = getConfidenceArray(ALL_MY_EALIST, fieldToBeAdjusted);
		int[] blockIndexes = getBlockIndexArray(ALL_MY_EALIST);

		int totalNum = ALL_MY_EALIST.size();
		for (int i = 0; i < totalNum; ++i){
			int targetConf = targetConfs[i];
			MyEntityAnnotation originalEa = ALL_MY_EALIST.get(i);

			for (int k = i - 2; k <= i + 2; ++k){
				if (k == i || k < 0 || k > totalNum - 1)
					continue;

				MyEntityAnnotation nearbyEa = ALL_MY_EALIST.get(k);

				if (telConfs[k] >= THRESHOLD_ELIMINATED)
					continue;
				if (targetConfs[k] <= conThreshold) //not a good candidate
					continue;
				if (nearbyEa.getPrefixField() != null)
					continue;

				// Another block adds diffBlockPoint only when the distance ratio is under 2; the
				// share is halved at distance two.
				float confRatio = 0.0f;
				if (blockIndexes[k] == blockIndexes[i])
					confRatio += sameBlockPoint;
				else if (originalEa.CalDistanceRatio(nearbyEa) < 2f) {
					confRatio += diffBlockPoint; //pullUp should be less than sameBlockPoint if different block
				}

				if (Math.abs(k - i) > 1)
					confRatio /= 2;
				// Example: own 50, same-block neighbour 70, ratio 0.6 gives 92, capped to 85. The
				// cap applies per counted neighbour, so a value above 85 drops to 85 even at ratio
				// zero.
				int nearbyCardFieldConf = (int) (targetConf + confRatio * targetConfs[k]);
				targetConf = Math.min(THRESHOLD_ELIMINATED, nearbyCardFieldConf);

			}

			// Entries lacking this field's candidate get nothing.
			Map<String, CandidateCardField> hashMap = ALL_MY_EALIST.get(i).getMapCandidates();
			if (hashMap.containsKey(fieldToBeAdjusted))
				hashMap.get(fieldToBeAdjusted).setConfidence(targetConf);
		}
	}

	/**
	 * Adjust the Name and Job confidences from the direct neighbor Eas.
	 * @param myEaList
	 */
	public void AdjustNameJobCandidates(List<MyEntityAnnotation> myEaList){
		// A neighbour's Name above 40 raises this Job, and a neighbour's Job raises this Name,
		// read from pre-loop snapshots.
		int[] blockIndexes = getBlockIndexArray(myEaList);
		int totalNum = myEaList.size();
		int[] nameConfs = getConfidenceArray(myEaList, "Name");
		int[] jobConfs = getConfidenceArray(myEaList, CardAnalyzer.FIELD_Job);
		for (int i = 0; i < totalNum; ++i) {
			MyEntityAnnotation entityA = myEaList.get(i);
			Map<String, CandidateCardField> map = entityA.getMapCandidates(); //for setting the new point of Job and Name

			int originNameConf = nameConfs[i];
			int originJobConf = jobConfs[i];

			// only the previous and the next Ea
			for (int k = i - 1; k <= i + 1; k += 2) {
				if (k < 0 || k > totalNum - 1)
					continue;
				float weight = 0.0f;
				// Otherwise (2 - distance ratio) * 0.2 clamped to 0..0.4: ratio 1 gives 0.2, ratio
				// 2 or more gives 0.
				if (blockIndexes[k] == blockIndexes[i]){
					weight += 0.5f;
				}
				else { //the effect from different blocks. If the same block, use the original weight 0.5f as the effect from the same block.
					float attenuation = 2.0f - entityA.CalDistanceRatio(myEaList.get(k)); //the attenuation increases if the distance ratio is less than 2.0f
					weight += Math.max(Math.min(attenuation*0.2f, 0.4f), 0.0f);
				}

				if (nameConfs[k] > 40) {
					// Compound assignment truncates to int; setConfidence caps at 100.
					originJobConf += nameConfs[k] * weight;
				}

				if (jobConfs[k] > 40) {
					originNameConf += jobConfs[k] * weight;
				}
			}

			if (map.containsKey(CardAnalyzer.FIELD_Job))
				map.get(CardAnalyzer.FIELD_Job).setConfidence(originJobConf);
			if (map.containsKey("Name"))
				map.get("Name").setConfidence(originNameConf);
		}


	}

	/**
	 * For each unknown, grows a run over same-block neighbours with no winner and no prefix field,
	 * stopping at the first winner each side. The run takes the stronger winner's field, and
	 * extractedFields counts each assignment.
	 */
	public void SetUnknownEa(List<MyEntityAnnotation> myEaList, Map<String, Integer> extractedFields, Set<Integer> unknowns){
		int totalNum = myEaList.size();
		Set<Integer> maybeDoubleTakeIn = new HashSet<>();
		for (int i : unknowns) {
			if (maybeDoubleTakeIn.contains(i))
				continue;
			int blockIndex = myEaList.get(i).getBlockIndex();
			int leftIndex = i, rightIndex = i;

			//find the winner candidate field from the left side.
			CandidateCardField leftNeighbor = null, rightNeighbor = null;
			for (int j = i - 1; j >= 0; --j){
				MyEntityAnnotation tmpEa = myEaList.get(j);
				if (tmpEa.getBlockIndex() != blockIndex)
					break;
				if (tmpEa.getWinnerCandidate() != null) {
					leftNeighbor = tmpEa.getWinnerCandidate();
					break;
				}
				else if (tmpEa.getPrefixField() != null){
					break;
				}
				leftIndex = j;
			}

			for (int j = i + 1; j < totalNum; ++j){
				MyEntityAnnotation tmpEa = myEaList.get(j);
				if (tmpEa.getBlockIndex() != blockIndex)
					break;
				if (tmpEa.getWinnerCandidate() != null) {
					rightNeighbor = tmpEa.getWinnerCandidate();
					break;
				}
				else if (tmpEa.getPrefixField() != null){
					break;
				}
				rightIndex = j;
			}

			CandidateCardField winnerCandidateField = getTheWinnerCandidate(leftNeighbor, rightNeighbor);

			if (winnerCandidateField != null) { //a winner is found.
				String assignedField = winnerCandidateField.getFieldType();

				// A Name neighbour labels the run Job while no Job exists, and Job labels it Name
				// likewise.
				if (assignedField.equals("Name")){
					if (extractedFields.get(CardAnalyzer.FIELD_Job) == null) //the Job field is null, so assign it. Or keep to the original assigned field.
						assignedField = CardAnalyzer.FIELD_Job;
				}
				else if (assignedField.equals(CardAnalyzer.FIELD_Job)){
					if (extractedFields.get("Name") == null)
						assignedField = "Name";
				}

				// Only these four fields spread to neighbours.
				if (!assignedField.equals(CardAnalyzer.FIELD_Company) && !assignedField.equals("Name") && !assignedField.equals(CardAnalyzer.FIELD_Job) && !assignedField.equals(CardAnalyzer.FIELD_Address)){
					continue;
				}

				for (int j = leftIndex; j <= rightIndex; ++j){
					MyEntityAnnotation afterMergedEa = myEaList.get(j);

					CandidateCardField ccf = new CandidateCardField(assignedField);
					ccf.setExtractedValue(afterMergedEa.getDescription(), 41); //assign a little higher than 40
					afterMergedEa.setWinnerCandidate(ccf);
					// Marking the whole run keeps later unknowns inside it from being processed
					// again.
					maybeDoubleTakeIn.add(j);

					if (extractedFields.get(assignedField) == null) {
						extractedFields.put(assignedField, 1);
					}
					else {
						int num = extractedFields.get(assignedField) + 1;
						extractedFields.put(assignedField, num);
					}
				}
			}
		}

		//if more and more ea are unknowns, then we may assign something...
		if (unknowns.size() != maybeDoubleTakeIn.size()){
			// The condition compares counts only. A leftover entry becomes Name if none exists and
			// it has over two characters, else Company if none exists and it has over one; each is
			// assigned at most once here.
			for (int i = 0; i < totalNum; ++i) {
				MyEntityAnnotation tmpEa = myEaList.get(i);
				CandidateCardField ccf = tmpEa.getWinnerCandidate();
				if (tmpEa.getPrefixField() != null || ccf != null)
					continue;

				String assignedField = null;
				String description = tmpEa.getDescription();
				if (!extractedFields.containsKey("Name") && description.length() > 2) { //only assign a Ea with more than two characters
					assignedField = "Name";
				}
				else if (!extractedFields.containsKey(CardAnalyzer.FIELD_Company) && description.length() > 1){
					assignedField = CardAnalyzer.FIELD_Company;
				}

				if (assignedField != null) {
					CandidateCardField newCcf = new CandidateCardField(assignedField);
					newCcf.setExtractedValue(tmpEa.getDescription(), 41); //assign a little higher than 40
					tmpEa.setWinnerCandidate(newCcf);
					extractedFields.put(newCcf.getFieldType(), 1);
				}
			}
		}

	}


	/**
	 * Left wins ties; null when neither side has a winner.
	 */
	private CandidateCardField getTheWinnerCandidate(CandidateCardField leftNeighbor, CandidateCardField rightNeighbor){
		if (leftNeighbor != null && rightNeighbor != null) {
			return leftNeighbor.getConfidence() >= rightNeighbor.getConfidence() ? leftNeighbor : rightNeighbor;
		}
		else if (leftNeighbor != null)
		{
			return leftNeighbor;
		}
		else if (rightNeighbor != null)
		{
			return rightNeighbor;
		}

		return null;
	}

	/**
	 * Absent fields read as 0; a null list returns null.
	 */
	public static int[] getConfidenceArray(List<MyEntityAnnotation> myEaList, String field){
		if (myEaList == null)
			return null;
		int[] confs = new int[myEaList.size()];
		for (int i = 0; i < confs.length; ++i){
			Map<String, CandidateCardField> map = myEaList.get(i).getMapCandidates();
			if (map.containsKey(field)){
				confs[i] = map.get(field).getConfidence();
			}
			else{
				confs[i] = 0;
			}
		}
		return confs;
	}

	/**
	 * Takes the highest confidence among the fields, never below 0.
	 */
	public static int[] getConfidenceArray(List<MyEntityAnnotation> myEaList, String[] fields){
		if (myEaList == null)
			return null;
		int[] confs = new int[myEaList.size()];
		for (int i = 0; i < confs.length; ++i){
			Map<String, CandidateCardField> map = myEaList.get(i).getMapCandidates();
			int maxConf = 0;
			for (int j = 0; j < fields.length; ++j) {
				String field = fields[j];
				if (map.containsKey(field)) {
					int curConf = map.get(field).getConfidence();
					maxConf = curConf > maxConf ? curConf : maxConf;
				}
			}
			confs[i] = maxConf;
		}
		return confs;
	}

	public static int[] getBlockIndexArray(List<MyEntityAnnotation> myEaList){
		if (myEaList == null)
			return null;
		int[] indexes = new int[myEaList.size()];
		for (int i = 0; i < indexes.length; ++i){
			indexes[i] = myEaList.get(i).getBlockIndex();
		}
		return indexes;
	}

}
