/*
 * Maps each use-type label to the data type that classifies it, seats or tonnage, matching the
 * DATA_TYPE of CarSeats or CarTonnage.
 */
package com.selsaro.calc.convert;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;

public class CarUseageType {
	
	static Map<String, String> values = new LinkedHashMap<String, String>();
	
	static {
		values.put("非营业个人","seats");
		values.put("非营业企业客车","seats");
		values.put("非营业机关客车","seats");
		values.put("非营业货车","tonnage");
		values.put("出租、租赁营业客车","seats");
		values.put("城市公交营业客车","seats");
		values.put("公路客运营业客车","seats");
		values.put("营业货车","tonnage");
		
		values.put("家庭自用汽车","seats");
		values.put("党政机关、事业团体用车","seats");
		values.put("企业非营业用车","seats");
		values.put("出租、租赁车","seats");
		values.put("城市公交车","seats");
		values.put("公路客运车","seats");
		// Re-putting an existing key keeps its first position, so getAll lists 14 labels rather
		// than 15.
		values.put("营业货车","tonnage");
	}
	
	/**
	 * Returns null for an unknown or null label.
	 */
	public static String get(String useageType) throws NumberFormatException, EvaluationException {
		return values.get(useageType);
	}
	
	public static Collection<String> getAll() {
		return values.keySet();
	}
}
