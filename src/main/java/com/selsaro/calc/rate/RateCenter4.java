/*
 * A company's discount set: getFinalRate combines its Rate4 entries for a car and risk counts,
 * bounded by minRate.
 */
package com.selsaro.calc.rate;

import com.selsaro.calc.CarBaseInfo;

import java.util.List;
import java.util.Map;

/**
 * 折扣管理中心 
 */
public interface RateCenter4 {
	String getCompany();
	List<Rate4> getRate4List();
	void addRate4(Rate4 rate4);
	float getFinalRate(CarBaseInfo car, Map<String, String> riskTimes);
	float getMinRate();
	void setMinRate(float minRate);
}
