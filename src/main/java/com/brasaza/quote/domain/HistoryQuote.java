/*
 * One past quote record with plate, model, time, vehicle use, price, dates and each company's
 * premium, all read and written through plain accessors; toString lists every field for logging.
 */
package com.brasaza.quote.domain;

import java.util.Map;

/**
 * 历史报价记录
 * 
 */
public class HistoryQuote {
	private long id;// 编号
	private String licensenum;// 车牌号
	private String carType;// 车型
	private String time;// 报价时间
	private String property;// 车辆性质
	/**
	 * Price and dates are kept as text, as given; nothing here parses them.
	 */
	private String price;// 车价
	private String regDate;// 初登日期
	private String insDate;// 起保日期
	/**
	 * Null until setMoney; getMoney returns the same map object it was given.
	 */
	private Map<String, Double> money;// 各公司保费: 公司名称 -> 金额

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLicensenum() {
		return licensenum;
	}

	public void setLicensenum(String licensenum) {
		this.licensenum = licensenum;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getInsDate() {
		return insDate;
	}

	public void setInsDate(String insDate) {
		this.insDate = insDate;
	}

	public Map<String, Double> getMoney() {
		return money;
	}

	public void setMoney(Map<String, Double> money) {
		this.money = money;
	}

	@Override
	public String toString() {
		// The map prints through its own toString, for example {A=1200.0}.
		return "HistoryQuote [id=" + id + ", licensenum=" + licensenum
				+ ", carType=" + carType + ", time=" + time + ", property="
				+ property + ", price=" + price + ", regDate=" + regDate
				+ ", insDate=" + insDate + ", money=" + money + "]";
	}

}
