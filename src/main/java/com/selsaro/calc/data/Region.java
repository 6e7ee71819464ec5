/*
 * Holds region name constants used as keys for the registered insurance.
 */
package com.selsaro.calc.data;

public class Region {
	public static final String HUBEI = "湖北";
}
