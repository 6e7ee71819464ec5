/*
 * Stores a discount's description and rate behind plain getters and setters; the rate stays 1.0
 * until it is set.
 */
package com.selsaro.calc.rate;

/**
 * 折扣的实现类: 描述与折扣率, 由子类判断是否适用
 */
public abstract class Rate4All implements Rate4{
	String desc;
	float rate = 1.0f;
	@Override
	public String getDesc() {
		return desc;
	}
	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public float getRate() {
		return rate;
	}
	@Override
	public void setRate(float rate) {
		this.rate = rate;
	}
}
