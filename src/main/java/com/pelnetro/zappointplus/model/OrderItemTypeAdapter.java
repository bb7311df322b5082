/*
 * Gson adapter that nests the list's own JSON inside a string value on write. On read, it accepts
 * either that string or a bare array, and null passes through in both directions.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pelnetro.zappointplus.model.data.OrderItem;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a card's field order as one JSON string value, like CollectionTypeAdapter, holding the
 * array [{"column":..,"id":..}]. Reads both that string and a plain array.
 */
public class OrderItemTypeAdapter extends TypeAdapter<List<OrderItem>> {

	@Override
	public void write(JsonWriter out, List<OrderItem> value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// The array is written to a separate writer, and its text becomes one string:
		// [OrderItem("name","a1")] is written as "[{\"column\":\"name\",\"id\":\"a1\"}]".
		StringWriter string = new StringWriter();
		JsonWriter array = new JsonWriter(string);
		array.beginArray();
		for (OrderItem item : value) {
			array.beginObject();
			array.name("column").value(item.column);
			array.name("id").value(item.id);
			array.endObject();
		}
		array.endArray();
		// Gson's JsonWriter.close throws if the array was left incomplete, so a bad write fails
		// here, before any string is emitted.
		array.close();
		out.value(string.toString());
	}

	@Override
	public List<OrderItem> read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// A string token is the nested form, so its text is parsed again with a second reader.
		if (in.peek() == JsonToken.STRING) {
			return readArray(new JsonReader(new StringReader(in.nextString())));
		}
		return readArray(in);
	}

	private List<OrderItem> readArray(JsonReader in) throws IOException {
		List<OrderItem> items = new ArrayList<>();
		in.beginArray();
		while (in.hasNext()) {
			String column = null, id = null;
			in.beginObject();
			while (in.hasNext()) {
				String name = in.nextName();
				// A null value or a missing key leaves that field null, and unknown keys are
				// skipped.
				if (in.peek() == JsonToken.NULL) {
					in.nextNull();
				} else if ("column".equals(name)) {
					column = in.nextString();
				} else if ("id".equals(name)) {
					id = in.nextString();
				} else {
					in.skipValue();
				}
			}
			in.endObject();
			// An item is added for every object, even if both of its fields are null.
			items.add(new OrderItem(column, id));
		}
		in.endArray();
		return items;
	}
}
