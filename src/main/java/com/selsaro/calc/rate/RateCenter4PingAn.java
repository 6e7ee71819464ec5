/*
 * Rate centre with three NormalRate entries for 非营业个人 cars with 0 to 10 seats, keyed by risk count
 * 0, 1 or 2, floored at 0.7.
 */
package com.selsaro.calc.rate;

import com.selsaro.calc.rate.pingan.NormalRate;

public class RateCenter4PingAn extends RateCenter4All{

	@Override
	public String getCompany() {
		return "平安";
	}

	{
		setMinRate(0.7f);
		addRate4(new NormalRate("非营业个人", 0, 10, 0, 0, 0.85f));
		addRate4(new NormalRate("非营业个人", 0, 10, 1, 1, 0.85f));
		addRate4(new NormalRate("非营业个人", 0, 10, 2, 2, 0.7f));
	}
}
