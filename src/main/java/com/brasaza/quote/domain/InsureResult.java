/*
 * Holds one computed premium line: company, internal and display names, an amount scaled by a
 * rate, an arbitrary tag and a commercial flag. setName, setValue and setShowName return this, so
 * they can be chained.
 */
package com.brasaza.quote.domain;

import com.selsaro.calc.Util;

import java.io.Serializable;

/**
 * 测算结果
 * 
 */
public class InsureResult implements Serializable {
	private static final long serialVersionUID = 1L;

	String company;
	String name;
	String showName;
	double value;
	double rate = 1;
	String showValue;
	Object tag;
	boolean isCommerial = true;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public InsureResult setName(String name) {
		this.name = name;
		return this;
	}

	public double getValue() {
		return value;
	}

	public InsureResult setValue(double value) {
		// Stores rate times the argument, rounded half up to two decimals; with rate 0.9,
		// setValue(123.456) stores 111.11.
		this.value = rate * value;
		this.value = Math.round(this.value * 100.0) / 100.0;
		return this;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
		// Rescales the value already stored, so every call multiplies again: value 100 followed by
		// setRate(0.9) twice gives 81.
		value = value * rate;
		value = Math.round(value * 100.0) / 100.0;
	}

	public String getShowName() {
		return showName == null ? name : showName;
	}

	public InsureResult setShowName(String showName) {
		this.showName = showName;
		return this;
	}

	public String getShowValue() {
		// Recomputed from value on every call, so a string given to setShowValue is overwritten at
		// the next read.
		showValue = Util.DF_4_MONEY.format(value);
		return showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}

	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isCommerial() {
		return isCommerial;
	}

	public void setCommerial(boolean isCommerial) {
		this.isCommerial = isCommerial;
	}

	@Override
	public String toString() {
		return "计算结果 [name:" + getName() + ", \tShowName:" + getShowName() + ", \t保费=" + getShowValue() + "]";
	}

}
