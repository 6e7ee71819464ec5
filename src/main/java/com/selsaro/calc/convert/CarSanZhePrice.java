/*
 * Keeps seven fixed amount labels loaded at class initialization; get returns a label unchanged
 * when listed and null otherwise, including for null.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;

public class CarSanZhePrice {
	public final static String DATA_TYPE = "sanZhePrice";
	
	static List<String> values = new ArrayList<String>();
	
	static { //三责价
		values.add("5万");
		values.add("10万");
		values.add("15万");
		values.add("20万");
		values.add("30万");
		values.add("50万");
		values.add("100万");
	};
	
	public static String get(String special) throws NumberFormatException, EvaluationException {
		if (!values.contains(special)) {
			return null;
		}
		
		return special;
	}
	
	/**
	 * Hands out the shared list itself rather than a copy.
	 */
	public static List<String> getAll() {
		return values;
	}
}
