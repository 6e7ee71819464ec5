/*
 * Keeps six fixed labels loaded at class initialization; get accepts a label only if it is one of
 * them.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;

public class CarJiaoQiangType {
	public final static String DATA_TYPE = "jiaoQiangType";
	
	static List<String> values = new ArrayList<String>();
	
	static {
		values.add("新车或出险一次无人伤");
		values.add("未出险");
		values.add("连续两年未出险");
		values.add("连续三年未出险");
		values.add("出险两次以上无人亡");
		values.add("出险三次以上无人亡");
	};
	
	public static String get(String special) throws NumberFormatException, EvaluationException {
		if (!values.contains(special)) {
			return null;
		}
		
		return special;
	}
	
	/**
	 * Returns the shared list itself, so a caller that adds to it changes what get accepts.
	 */
	public static List<String> getAll() {
		return values;
	}
}
