/*
 * Holds one labeled card field, a type name and its text, and serializes a list of them together
 * with the image's EXIF orientation into a Gson JsonObject.
 */
package com.quarevia.cloudvisionlib.lang;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.List;

public class CardField {
	String field;
	String value;
	public CardField(final String field, final String value) {
		this.field = field;
		this.value = value;
	}
	/**
	 * Concatenates with no separator; CardAnalyzer passes the leading space itself.
	 */
	public void appendValue(String str){
		this.value += str;
	}
	public String getField(){
		return field;
	}
	public void printOut(){
		MyUtils.print(String.format("[%s] %s",field,value));
	}
	/**
	 * Output shape is {"image":{"exifOrientation":n},"card":[{"field":...,"value":...}]} in list
	 * order; the flag also prints each field as it is written.
	 */
	public static JsonObject WriteToJson(List<CardField> cardFields, int exifOrientation, boolean pirntOut){
		JsonObject result = new JsonObject();
		JsonObject imageInfo = new JsonObject();
		imageInfo.addProperty("exifOrientation",exifOrientation);
		JsonArray arrayCards = new JsonArray();
		for(int i = 0 ; i < cardFields.size() ; i++){
			JsonObject card = new JsonObject();
			CardField field = cardFields.get(i);
			card.addProperty("field", field.field);
			card.addProperty("value", field.value);
			arrayCards.add(card);
			if(pirntOut){
				field.printOut();
			}
		}
		result.add("image", imageInfo); 
		result.add("card", arrayCards);
		return result;
	}
}
