/*
 * Maps a tonnage to every labelled tonnage band whose JEval condition it meets, in insertion
 * order; its DATA_TYPE matches the value CarUseageType gives the freight use types.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CarTonnage {
	public final static String DATA_TYPE = "tonnage";
	
	static Map<String, String> values = new LinkedHashMap<String, String>();
	
	static { //低速载货汽车、2吨以下、2-5吨、5-10吨、10吨以上
		values.put("低速载货汽车", "#{tonnage}  == 0");
		values.put("2吨以下", "#{tonnage} < 2");
		values.put("2-5吨", "#{tonnage} >= 2 && #{tonnage} < 5");
		values.put("5-10吨", "#{tonnage} >= 5 && #{tonnage} < 10");
		values.put("10吨以上", "#{tonnage} >= 10");
	};	

	/**
	 * The float is rendered with String.valueOf, e.g. 3.5 becomes "3.5", before JEval compares it.
	 */
	public static List<String> get(float tonnage) throws NumberFormatException, EvaluationException {
		List<String> data = new ArrayList<String>();
		
		Evaluator evaluator = new Evaluator();
		
		for (Map.Entry<String, String> entry : values.entrySet()) {
			evaluator.putVariable("tonnage", String.valueOf(tonnage));
			// Bands overlap: 0 matches both 低速载货汽车 and 2吨以下, while 3.5 matches only 2-5吨; negative
			// values land in 2吨以下.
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
