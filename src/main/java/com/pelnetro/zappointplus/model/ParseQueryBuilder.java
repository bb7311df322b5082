/*
 * Assembles a Parse "where" query as a map from keys to values or operator maps, then turns it
 * into a JSON string. Methods add entries to the shared where map. addCondition merges operators
 * such as $ne, $in, $exists and $nearSphere under one key, and build serializes the map through
 * ModelUtils into the output buffer. Some methods return the builder for chaining; others return
 * void.
 */
package com.pelnetro.zappointplus.model;

import android.location.Location;
import android.text.TextUtils;

import com.pelnetro.zappointplus.model.data.GeoPoint;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ParseQueryBuilder {

	StringBuilder builder = new StringBuilder();
	QueryConstraints where = new QueryConstraints();

	public static ParseQueryBuilder query() {
		return new ParseQueryBuilder();
	}

	/**
	 * The "fields" and "include" entries sit in the same map as the constraints, so they are
	 * serialized into the same JSON object. Keys are comma-joined, e.g. "name" and "email" become
	 * "name,email".
	 */
	public ParseQueryBuilder fields(String... keys) {
		where.put("fields", TextUtils.join(",", keys));
		return this;
	}

	public ParseQueryBuilder whereEqual(String key, Object value) {
		where.put(key, value);
		return this;
	}

	/**
	 * include construct pointer to object.
	 */
	public ParseQueryBuilder include(String... keys) {
		where.put("include", TextUtils.join(",", keys));
		return this;
	}

	public void whereNotEqual(String key, Object value) {
		addCondition(key, "$ne", value);
	}

	/**
	 * parse OR query.
	 */
	public void whereOr(QueryArray ary) {
		where.put("$or", ary);
	}

	/**
	 * Operators for one key accumulate: whereNotEqual("age", 3) then whereExists("age") gives
	 * {"age":{"$ne":3,"$exists":true}}. A plain value set earlier by whereEqual for that key is
	 * replaced by the operator map.
	 */
	private void addCondition(String key, String condition, Object value) {
		KeyConstraints constraints = null;
		if (where.containsKey(key) && where.get(key) instanceof KeyConstraints) {
			constraints = (KeyConstraints) where.get(key);
		}

		if (constraints == null) {
			constraints = new KeyConstraints();
		}

		constraints.put(condition, value);
		where.put(key, constraints);
	}

	public String build() {
		// With an empty map nothing is appended, so the result is whatever the buffer already
		// holds.
		if (where != null && where.size() > 0)
			builder.append(ModelUtils.getGsonString(where));
		return builder.toString();
	}

	public void whereExists(String key) {
		addCondition(key, "$exists", true);
	}

	/**
	 * 
	 * @param key
	 *            the key need match
	 * @param ary
	 *            the value array
	 */
	public ParseQueryBuilder whereIn(String key, String[] ary) {
		addCondition(key, "$in", ary);
		return this;
	}

	public void whereNear(String key, Location location) {
		GeoPoint point = new GeoPoint(location.getLatitude(),
				location.getLongitude());
		addCondition(key, "$nearSphere", point);
	}

	public static class QueryConstraints extends HashMap<String, Object> {
	}

	public static class KeyConstraints extends HashMap<String, Object> {
	}

	public static class QueryArray extends ArrayList<Object> {
	}

	public static class WhereParams {
		boolean all;
		boolean exists;
	}
}
