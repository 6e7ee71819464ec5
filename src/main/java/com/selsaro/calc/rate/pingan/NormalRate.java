package com.selsaro.calc.rate.pingan;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.rate.Rate4All;

import java.util.Map;

public class NormalRate extends Rate4All{
	/**
	 * @Fields useage 使用性质
	 */
	String useage;
	/**
	 * @Fields minSeats 最少座位
	 */
	int minSeats;
	/**
	 * @Fields maxSeats 最多座位
	 */
	int maxSeats;
	/**
	 * @Fields minRiskTimes 最小风险次数
	 */
	int minRiskTimes;
	/**
	 * @Fields maxRiskTimes 最大风险次数
	 */
	int maxRiskTimes;
	
	/**
	 * Keeps the usage, the seat range and the risk-count range for matching. The discount itself
	 * is stored through the inherited setRate, not in a field here.
	 */
	public NormalRate(String useage, int minSeats, int maxSeats,
			int minRiskTimes, int maxRiskTimes, float rate) {
		this.useage = useage;
		this.minSeats = minSeats;
		this.maxSeats = maxSeats;
		this.minRiskTimes = minRiskTimes;
		this.maxRiskTimes = maxRiskTimes;
		setRate(rate);
	}

	@Override
	public boolean isAvailable(CarBaseInfo car, Map<String, String> riskTimes) {
		if (!useage.equals(car.getParam1())) {
			return false;
		}
		// 风险次数: the sum of the map's counts, 0 when it is empty
		int times = 0;
		for (String t : riskTimes.values()) {
			times += Integer.parseInt(t);
		}
		int seats = Integer.parseInt(car.getSeats());
		return seats >= minSeats && seats <= maxSeats && times >= minRiskTimes
				&& times <= maxRiskTimes;
	}
	
	
}
