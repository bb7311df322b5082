/*
 * Gson adapter for Date that writes and reads the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in UTC. A
 * null value is passed through unchanged in both directions.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.pelnetro.zappointplus.model.data.ISODate;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parse dates. Reads the ISO strings of createdAt and updatedAt and the typed object
 * {"__type":"Date","iso":...}; writes the typed object, which reads back the same.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

	/**
	 * A new formatter on every call, since a shared SimpleDateFormat is not thread-safe; for
	 * example, the epoch formats as 1970-01-01T00:00:00.000Z.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	@Override
	public void write(JsonWriter out, Date value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// The "__type" tag is whatever ISODate starts with; only iso is filled here.
		ISODate date = new ISODate();
		date.iso = format().format(value);
		out.beginObject();
		out.name("__type").value(date.__type);
		out.name("iso").value(date.iso);
		out.endObject();
	}

	@Override
	public Date read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		String iso = null;
		if (in.peek() == JsonToken.BEGIN_OBJECT) {
			in.beginObject();
			while (in.hasNext()) {
				// Keys other than iso, such as "__type", are skipped, so key order does not
				// matter.
				if ("iso".equals(in.nextName())) {
					iso = in.nextString();
				} else {
					in.skipValue();
				}
			}
			in.endObject();
		} else {
			iso = in.nextString();
		}
		try {
			// An object with no iso key reads as null rather than failing.
			return iso == null ? null : format().parse(iso);
		} catch (ParseException e) {
			throw new IOException("not a Parse date: " + iso, e);
		}
	}
}
