/*
 * Insertion-ordered map that also carries an insurance-type label, set at construction and
 * changeable later; ordering and lookup come from LinkedHashMap.
 */
package com.selsaro.calc.insure;

import java.util.LinkedHashMap;

/**
 * 保险的表
 * 
 */
public class InsDataMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -2487939481239119619L;

	String insType;

	public InsDataMap(String insType) {
		super();
		this.insType = insType;
	}

	public String getInsType() {
		return insType;
	}

	public void setInsType(String insType) {
		this.insType = insType;
	}

}
