/*
 * Turns any object into a JSONObject by calling its public no-argument getters through reflection.
 * Each value goes through wrap, which passes simple values through, turns collections into arrays
 * and maps into objects, and sends anything else back to toJSONObject. Nested beans are therefore
 * converted the same way.
 */
package com.brasaza.quote.util.json;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject from a bean's public getters: getX and isX give the key x,
 * null values are left out, lists become arrays and maps or other beans objects.
 */
public class JSONBean {

	public static JSONObject toJSONObject(Object bean) {
		JSONObject json = new JSONObject();
		for (Method method : bean.getClass().getMethods()) {
			String name = method.getName();
			int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length > 0
					|| method.getDeclaringClass() == Object.class) {
				continue;
			}
			String key = name.substring(prefix);
			// The first letter is lowered only when the second is not upper case, so getName gives
			// "name" while getURL stays "URL".
			if (key.length() == 1 || !Character.isUpperCase(key.charAt(1))) {
				key = key.substring(0, 1).toLowerCase() + key.substring(1);
			}
			try {
				json.putOpt(key, wrap(method.invoke(bean)));
			} catch (Exception e) {
				// a getter that fails, or a value JSON can't hold, is left out
			}
		}
		return json;
	}

	private static Object wrap(Object value) throws JSONException {
		if (value == null || value instanceof String || value instanceof Number
				|| value instanceof Boolean) {
			return value;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(wrap(item));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.putOpt(String.valueOf(entry.getKey()), wrap(entry.getValue()));
			}
			return object;
		}
		return toJSONObject(value);
	}
}
