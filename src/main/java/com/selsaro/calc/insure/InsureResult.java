/*
 * Holds one premium line: company, coverage name, display name and amount, plus a discount rate
 * that scales the amount each time the amount or the rate is set. The amount is rounded to two
 * decimals each time. resetRate applies one discount across a list, skipping compulsory insurance
 * (交强险) and entries that already have a rate.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.Util;

import java.util.List;

/**
 * 计算后的结果
 * 
 */
public class InsureResult {
	/** 保险公司名称 */
	String company;
	/** 保险名称 */
	String name;
	/** 显示的险种名称 */
	String showName;
	/** 保险费用 */
	double value;
	/** 费率 */
	double rate = 1;
	String showValue;
	/** 标签 */
	Object tag;

	/** 是否商业险 */
	boolean isCommerial = true;

	/**
	 * 获取保险结果类
	 * 
	 * @param ins4
	 * @return
	 */
	public static InsureResult getInsureResult(Ins4 ins4) {
		InsureResult ins = new InsureResult();
		ins.company = ins4.getCompany();
		return ins;
	}

	public static InsureResult getTianPingInsureResult() {
		InsureResult ins = new InsureResult();
		ins.company = "天平";
		return ins;
	}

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

	/**
	 * 设置保费
	 * 
	 * @param value
	 */
	public InsureResult setValue(double value) {
		// Applies the current rate to the raw amount, so with rate 0.85 an amount of 1000 is
		// stored as 850.0.
		this.value = rate * value;
		this.value = Math.round(this.value * 100) / 100d;
		return this;
	}

	public double getRate() {
		return rate;
	}

	/**
	 * 设置费率
	 * 
	 * @param rate
	 */
	public void setRate(double rate) {
		this.rate = rate;
		// Scales the amount already stored, so calling setRate twice compounds: 0.9 and then 0.9
		// leaves 81% of it.
		this.value = this.value * rate;
		this.value = Math.round(value * 100) / 100d;
	}

	public String getShowName() {
		return showName == null ? name : showName;
	}

	public InsureResult setShowName(String showName) {
		this.showName = showName;
		return this;
	}

	public String getShowValue() {
		// Recomputed from value on every call, overwriting anything passed to setShowValue.
		showValue = Util.DF_4_MONEY.format(value);
		return showValue;
	}

	public void setShowValue(String showValue) {
		this.showValue = showValue;
	}

	public Object getTag() {
		return tag;
	}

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
		return "计算结果 [" + company + ", \t" + getShowName() + ", \t保费=" + getShowValue() + "]";
	}

	/**
	 * 重新设置折扣率
	 * 
	 * @param resultList
	 * @param rate
	 * @return
	 */
	public static List<InsureResult> resetRate(List<InsureResult> resultList, double rate) {
		for (InsureResult result : resultList) {
			if (!result.getName().equalsIgnoreCase("交强险") && result.rate == 1) {
				// 交强险不单独设置费率/如果已设置过费率则不再设置
				result.setRate(rate);
			}
		}
		return resultList;
	}

}
