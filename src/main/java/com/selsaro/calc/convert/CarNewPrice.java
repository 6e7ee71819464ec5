/*
 * Maps a purchase price to every labelled price band it falls in, testing each band's JEval
 * expression in insertion order; getAll lists the band labels.
 */
package com.selsaro.calc.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class CarNewPrice {
	public final static String DATA_TYPE = "newPrice";
	
	/**
	 * Bands overlap, so one price can match several; LinkedHashMap keeps the output order equal to
	 * this insertion order.
	 */
	static Map<String, String> values = new LinkedHashMap<String, String>();
	
	static { //购置价
		values.put("5万以下", "#{carNewPrice} < 50000");
		values.put("5-10万", "#{carNewPrice} >= 50000 && #{carNewPrice} < 100000");
		values.put("10-20万", "#{carNewPrice} >= 100000 && #{carNewPrice} < 200000");
		values.put("20-30万", "#{carNewPrice} >= 200000 && #{carNewPrice} < 300000");
		values.put("30-50万", "#{carNewPrice} >= 300000 && #{carNewPrice} < 500000");
		values.put("50万以上", "#{carNewPrice} >= 500000");
		values.put("30万以上", "#{carNewPrice} >= 300000");
		values.put("30万以下", "#{carNewPrice} < 300000");
	};
	
	public static List<String> get(long carNewPrice) throws NumberFormatException, EvaluationException {
		List<String> data = new ArrayList<String>();
		
		Evaluator evaluator = new Evaluator();
		
		for (Map.Entry<String, String> entry : values.entrySet()) {
			evaluator.putVariable("carNewPrice", String.valueOf(carNewPrice));
			// JEval renders a true comparison as "1.0", so only matching bands are kept; e.g.
			// 350000 yields 30-50万 then 30万以上.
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
