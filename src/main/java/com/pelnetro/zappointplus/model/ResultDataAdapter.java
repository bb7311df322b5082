package com.pelnetro.zappointplus.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pelnetro.zappointplus.model.data.MutableResult;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.io.IOException;

/**
 * Writes a result as a JSON string, and on read accepts a boolean, a string or an object.
 */
public class ResultDataAdapter extends TypeAdapter<MutableResult> {

	@Override
	public void write(JsonWriter out, MutableResult value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// Serialize the result object to a string, and write that to the
		// JSON
		out.value(ModelUtils.getGsonString(value));
	}

	@Override
	public MutableResult read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		
		// just return boolean value.
		if (in.peek() == JsonToken.BOOLEAN) {
			// A bare boolean becomes a result holding only the success flag.
			final MutableResult data = new MutableResult();
			data.setSuccess(in.nextBoolean());
			return data;
		}
		// deserialize the string of JSON that follows to a result object
		if (in.peek() == JsonToken.STRING) {
			// The string holds nested JSON and is parsed again as a whole result.
			return ModelUtils.fromGsonString(in.nextString(),
					MutableResult.class);
		}
		
		// just return the object.
		if (in.peek() == JsonToken.BEGIN_OBJECT) {
			final MutableResult data = ModelUtils.fromGsonReader(in,
					MutableResult.class);
			// An inline object counts as success whatever its own fields say.
			data.setSuccess(true);
			return data;
		}
		
		// A number or an array gives null.
		in.skipValue();
		return null;
	}

}
