/*
 * Keeps request parameters as parallel key and value lists that callers read back by index.
 */
package com.brasaza.quote.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数类: ordered key/value pairs; values are kept as strings (null stays null)
 */
public class RequestParams {

	/**
	 * Entry i of keys always pairs with entry i of values, since add appends to both together.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	/**
	 * Duplicate keys are not merged; each add makes a new entry.
	 */
	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	/**
	 * The number is stored as its decimal text, for example 42 becomes "42".
	 */
	public void add(String key, long value) {
		add(key, String.valueOf(value));
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int i) {
		return keys.get(i);
	}

	public String getValue(int i) {
		return values.get(i);
	}
}
