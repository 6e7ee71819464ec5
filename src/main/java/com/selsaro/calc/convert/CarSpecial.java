/*
 * Keeps eleven fixed labels, loaded at class initialization; get passes a label through only when
 * it is listed.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jeval.EvaluationException;

public class CarSpecial {
	public final static String DATA_TYPE = "special";
	
	static List<String> values = new ArrayList<String>();
	
	static { //特种车、摩托车、兼用型拖拉机、运输型拖拉机（＊）
		values.add("特种车一");
		values.add("特种车二");
		values.add("特种车三");
		values.add("特种车四");
		values.add("50CC及以下");
		values.add("50CC-250CC（含）");
		values.add("250CC以上及侧三轮");
		values.add("兼用型拖拉机14.7KW及以下");
		values.add("兼用型拖拉机14.7KW以上");
		values.add("运输型拖拉机14.7KW及以下");
		values.add("运输型拖拉机14.7KW以上");
	};
	
	/**
	 * Matching uses String.equals, so full-width parentheses and exact spacing in the labels must
	 * match; otherwise, or for null, the result is null.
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
