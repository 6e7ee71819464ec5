/*
 * Callback through which RequestTask delivers a reply's data or a failure message.
 */
package com.brasaza.quote.common;

import org.json.JSONObject;

public interface RequestListener {
	public abstract void onSuccess(JSONObject response, int requestTime);
	public abstract void onFailed(String result, int requestTime);
}
