/*
 * Turns two dates into a float age via Util.getYearsFromDate, then returns every labelled age band
 * whose JEval condition that age meets, in insertion order; getAll lists the band labels.
 */
package com.selsaro.calc.convert;

import com.selsaro.calc.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CarYears {
	public final static String DATA_TYPE = "years";
	
	/**
	 * Bands overlap; 2年以下 is put twice, and the second put keeps its first position, so the map
	 * holds 16 keys.
	 */
	static Map<String, String> values = new LinkedHashMap<String, String>();
	
	static { //1年以下、1-2年、2-6年、6年以上
		values.put("1年以下", "#{carYear} < 1.0");
		values.put("1-2年", "#{carYear} >= 1.0 && #{carYear} < 2.0");
		values.put("2-6年", "#{carYear} >= 2.0 && #{carYear} < 6.0");
		values.put("6年以上", "#{carYear} >= 6.0");
		values.put("2年以下", "#{carYear} < 2.0");
		values.put("2-3年", "#{carYear} >= 2.0 && #{carYear} < 3.0");
		values.put("3-4年", "#{carYear} >= 3.0 && #{carYear} < 4.0");
		values.put("4年以上", "#{carYear} >= 4.0");
		values.put("2年以上", "#{carYear} >= 2.0");
		values.put("2年以下", "#{carYear} < 2.0");
		values.put("2-4年", "#{carYear} >= 2.0 && #{carYear} < 4.0");
		values.put("4-6年", "#{carYear} >= 4.0 && #{carYear} < 6.0");
		values.put("6-8年", "#{carYear} >= 6.0 && #{carYear} < 8.0");
		values.put("8年以上", "#{carYear} >= 8.0");
		values.put("4-5年", "#{carYear} >= 4.0 && #{carYear} < 5.0");
		values.put("5-6年", "#{carYear} >= 5.0 && #{carYear} < 6.0");
		values.put("1-4年", "#{carYear} >= 1.0 && #{carYear} < 4.0");
			
	};
	
	public static List<String> get(Date regDate, Date insDate) throws NumberFormatException, EvaluationException {
		
		// The age is a float, so fractional years are compared directly against band bounds, each
		// lower bound inclusive and upper bound exclusive.
		float carYear = Util.getYearsFromDate(regDate, insDate);
		
		List<String> data = new ArrayList<String>();
		
		Evaluator evaluator = new Evaluator();
		
		for (Map.Entry<String, String> entry : values.entrySet()) {
			evaluator.putVariable("carYear", String.valueOf(carYear));
			// A true condition evaluates to "1.0"; e.g. an age of 2.5 yields 2-6年, 2-3年, 2年以上,
			// 2-4年 and 1-4年, in that order.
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
