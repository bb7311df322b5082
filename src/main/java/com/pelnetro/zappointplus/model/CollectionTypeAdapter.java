/*
 * Gson adapter that stores a FieldDataCollection as one JSON string value rather than a nested
 * object. Writing emits the collection's own toJSONString output as a string. Reading takes the
 * next string token and passes it to the collection's string constructor. A factory is offered for
 * registration by type, while ParseClient registers the adapter directly.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;

import java.io.IOException;

public class CollectionTypeAdapter extends TypeAdapter<FieldDataCollection> {

	private static final String LOG_TAG = CollectionTypeAdapter.class
			.getSimpleName();

	public final static TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
			// Matches the exact raw class only, so subclasses of FieldDataCollection are left to
			// other adapters.
			return type.getRawType() == FieldDataCollection.class ? (TypeAdapter<T>) new CollectionTypeAdapter()
					: null;
		}
	};

	@Override
	public void write(JsonWriter out, FieldDataCollection value)
			throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// Serialize the field data object to a string, and write that to the
		// JSON
		out.value(value.toJSONString());
	}

	@Override
	public FieldDataCollection read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// A non-null token must be a string; nextString also accepts a number token but throws on
		// an object or array.
		return deserializeToCollection(in.nextString());
	}

	public FieldDataCollection deserializeToCollection(String in)
			throws IOException {
		// Build the collection from its serialized JSON string.
		return new FieldDataCollection(in, null);
	}
}
