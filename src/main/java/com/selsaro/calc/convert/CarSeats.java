/*
 * Maps a seat count to every labelled seat band whose JEval condition it meets, in insertion
 * order; its DATA_TYPE matches the value CarUseageType gives the passenger use types.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CarSeats {
	
	public final static String DATA_TYPE = "seats";
	
	static Map<String, String> values = new LinkedHashMap<String, String>();
	static {
		values.put("6座以下", "#{seats} < 6");
		values.put("6-10座", "#{seats} >= 6 && #{seats} < 10");
		values.put("10-20座", "#{seats} >= 10 && #{seats} < 20");
		values.put("20-36座", "#{seats} >= 20 && #{seats} < 36");
		values.put("36座以上", "#{seats} >= 36");
		values.put("20座以上", "#{seats} >= 20");
		values.put("10座以上", "#{seats} >= 10");
		values.put("9座以下", "#{seats} < 9");
		values.put("6座以上", "#{seats} >= 6");
	}
	
	/**
	 * Seats arrive as a byte, so counts range up to 127; a fresh Evaluator per call keeps calls
	 * independent.
	 */
	public static List<String> get(byte seats) throws NumberFormatException, EvaluationException {
		List<String> data = new ArrayList<String>();
		
		Evaluator evaluator = new Evaluator();
		
		for (Map.Entry<String, String> entry : values.entrySet()) {
			evaluator.putVariable("seats", String.valueOf(seats));
			// Bands overlap, and a true condition evaluates to "1.0": 7 seats yields 6-10座, 9座以下
			// and 6座以上.
			if (Float.parseFloat(evaluator.evaluate(entry.getValue())) == 1.0F) {
				data.add(entry.getKey());
			}
		}
		
		return data;
	}

	public static Collection<String> getAll() {
		return values.keySet();
	}
}
