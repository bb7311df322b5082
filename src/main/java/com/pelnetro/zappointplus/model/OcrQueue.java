/*
 * Model for one OCR job on a card image, holding its estimated completion time, priority, image
 * path, card and task ids, result URL, languages and completion flag. Each field has a plain
 * getter and setter, and the id is mapped to "objectId" for Gson. A Parcel constructor together
 * with CREATOR rebuilds an instance from a parcel.
 */
package com.pelnetro.zappointplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OcrQueue extends ZpObject {

	@Expose
	@SerializedName("objectId")
	private String id;
	private Long estimatedCompleteTime;
	private String cardImagePath;
	private String cardId;
	private String taskId;
	private String resultUrl;
	private Long priority;
	private String languages;
	private Boolean ocrCompleted;

	public OcrQueue() {
	}
	
	public OcrQueue(String id) {
		this.id = id;
	}

	public OcrQueue(String id, Long estimatedCompleteTime, Long priority,
			String cardImagePath, String cardId, String taskId,
			String resultUrl, String languages, Boolean ocrCompleted) {
		this.id = id;
		this.estimatedCompleteTime = estimatedCompleteTime;
		this.priority = priority;
		this.cardImagePath = cardImagePath;
		this.cardId = cardId;
		this.taskId = taskId;
		this.resultUrl = resultUrl;
		this.languages = languages;
		this.ocrCompleted = ocrCompleted;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public Long getEstimatedCompleteTime() {
		return estimatedCompleteTime;
	}

	/**
	 * Sets the same field that getEstimatedCompleteTime returns, with no unit conversion.
	 */
	public void setEstimatedCompleteTimeSec(Long estimatedCompleteTime) {
		this.estimatedCompleteTime = estimatedCompleteTime;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	public String getCardImagePath() {
		return cardImagePath;
	}

	public void setCardImagePath(String cardImagePath) {
		this.cardImagePath = cardImagePath;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public String getLanguages() {
		return languages;
	}

	public void setLanguages(String languages) {
		this.languages = languages;
	}

	public Boolean getOcrCompleted() {
		return ocrCompleted;
	}

	public void setOcrCompleted(Boolean ocrCompleted) {
		this.ocrCompleted = ocrCompleted;
	}

	// parcelable
	public static final Parcelable.Creator<OcrQueue> CREATOR = new Parcelable.Creator<OcrQueue>() {
		@Override
		public OcrQueue createFromParcel(Parcel parcel) {
			// Android looks this creator up through the static CREATOR field when unparcelling;
			// newArray returns an array of nulls of the requested size.
			return new OcrQueue(parcel);
		}

		@Override
		public OcrQueue[] newArray(int size) {
			return new OcrQueue[size];
		}

	};

	/**
	 * Reads in a fixed order: id, estimatedCompleteTime, cardImagePath, cardId, taskId, resultUrl,
	 * priority. Whatever wrote the parcel must use that same order, or values land in the wrong
	 * fields. languages and ocrCompleted are not read and stay null. readLong returns a primitive,
	 * so both Long fields are non-null after unparcelling.
	 */
	public OcrQueue(Parcel parcel) {
		id = parcel.readString();
		estimatedCompleteTime = parcel.readLong();
		cardImagePath = parcel.readString();
		cardId = parcel.readString();
		taskId = parcel.readString();
		resultUrl = parcel.readString();
		priority = parcel.readLong();
	}
}
