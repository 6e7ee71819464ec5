package com.brasaza.quote.util.json;

/**
 * Implemented by objects that can produce their own JSON text.
 */
public interface JSONString {
	/**
	 * Produce a JSON text representation for this object.
	 * 
	 * @return the JSON text of this object.
	 */
	public abstract String toJSONString();
}
