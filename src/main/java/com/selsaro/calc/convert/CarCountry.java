/*
 * Keeps two fixed labels, loaded at class initialization, and checks a given label against them.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;

public class CarCountry {
	public final static String DATA_TYPE = "country";
	
	static List<String> values = new ArrayList<String>();
	
	static { //国产、进口
		values.add("国产");
		values.add("进口");
	};
	
	/**
	 * Echoes the argument only when it equals a listed label; anything else, including null, gives
	 * null.
	 */
	public static String get(String special) throws NumberFormatException, EvaluationException {
		if (!values.contains(special)) {
			return null;
		}
		
		return special;
	}
	
	public static List<String> getAll() {
		return values;
	}
}
