/*
 * One discount: a rate factor with description, used when isAvailable accepts the car.
 */
package com.selsaro.calc.rate;

import com.selsaro.calc.CarBaseInfo;

import java.util.Map;

/**
 * 折扣接口 
 */
public interface Rate4 {
	boolean isAvailable(CarBaseInfo car, Map<String, String> riskTimes);
	String getDesc();
	void setDesc(String desc);
	float getRate();
	void setRate(float rate);
}
