/*
 * Keeps a company's Rate4 list and multiplies together the rates of the entries whose isAvailable
 * accepts the car, raised to at least minRate (1.0 unless set).
 */
package com.selsaro.calc.rate;

import com.selsaro.calc.CarBaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 折扣管理中心的实现类 
 */
public abstract class RateCenter4All implements RateCenter4{
	List<Rate4> rate4List = new ArrayList<Rate4>();
	float minRate = 1.0f;
	@Override
	public List<Rate4> getRate4List() {
		return rate4List;
	}
	@Override
	public void addRate4(Rate4 r4) {
		rate4List.add(r4);
	}
	@Override
	public float getFinalRate(CarBaseInfo car, Map<String, String> riskTimes) {
		// Example: entries at 0.85 and 0.7 both available give 0.595, which a 0.7 minimum raises
		// to 0.7; with none available the result is 1.
		float rate = 1;
		for(Rate4 r4 : rate4List){
			if(r4.isAvailable(car, riskTimes)){
				rate *= r4.getRate();
			}
		}
		return Math.max(rate, getMinRate());
	}
	@Override
	public float getMinRate() {
		return minRate;
	}
	@Override
	public void setMinRate(float minRate) {
		this.minRate = minRate;
	}
}
