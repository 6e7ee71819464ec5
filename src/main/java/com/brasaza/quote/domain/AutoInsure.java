/*
 * Holds one insurance application as plain mutable state: applicant and insured party details,
 * contact data, vehicle identity and value, and a list of AutoRisk entries. Every scalar field is
 * a String with no parsing or validation, so dates and prices come back exactly as callers set
 * them. Accessors read and write the fields directly, and toString prints all of them, including
 * the risk list.
 */
package com.brasaza.quote.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 投保单
 * 
 */
public class AutoInsure {

	private String applicant;// （字符串） 投保人
	private String applicantLicense;// （字符串） 投保人 （营业执照）社会信用代码
	private String insurered;// （字符串） 被保险人
	private String insureredLicense;// （字符串） 被保险人 身份证号码
	private String mobile;// （字符串） 手机号
	private String address;// （字符串） 联系地址

	// 车辆信息
	private String carLicense;// （字符串） 车牌号
	private String carFrame;// （字符串） 车架号
	private String carEngine;// （字符串） 车发动机号
	/**
	 * Kept as free text with no format check, so every reader and writer must agree on how the
	 * date is written.
	 */
	private String regDate;// （字符串） 注册日期 （日期）
	private String carType;// （字符串） 车型
	/**
	 * A String rather than a number, so any arithmetic on the price needs parsing by the caller.
	 */
	private String carPrice;// （字符串） 车价格

	/**
	 * Starts as an empty list, so on a fresh instance risks can be added through getRisks()
	 * without a null check.
	 */
	private List<AutoRisk> risks = new ArrayList<AutoRisk>();

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public String getApplicantLicense() {
		return applicantLicense;
	}

	public void setApplicantLicense(String applicantLicense) {
		this.applicantLicense = applicantLicense;
	}

	public String getInsurered() {
		return insurered;
	}

	public void setInsurered(String insurered) {
		this.insurered = insurered;
	}

	public String getInsureredLicense() {
		return insureredLicense;
	}

	public void setInsureredLicense(String insureredLicense) {
		this.insureredLicense = insureredLicense;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	public String getCarFrame() {
		return carFrame;
	}

	public void setCarFrame(String carFrame) {
		this.carFrame = carFrame;
	}

	public String getCarEngine() {
		return carEngine;
	}

	public void setCarEngine(String carEngine) {
		this.carEngine = carEngine;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarPrice() {
		return carPrice;
	}

	public void setCarPrice(String carPrice) {
		this.carPrice = carPrice;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
	 * application.
	 */
	public List<AutoRisk> getRisks() {
		return risks;
	}

	/**
	 * Replaces the list reference; passing null makes getRisks() return null afterwards.
	 */
	public void setRisks(List<AutoRisk> risks) {
		this.risks = risks;
	}

	@Override
	public String toString() {
		// Renders risks through the list's own toString, which in turn calls toString on each
		// element.
		return "AutoInsure [applicant=" + applicant + ", applicantLicense="
				+ applicantLicense + ", insurered=" + insurered
				+ ", insureredLicense=" + insureredLicense + ", mobile="
				+ mobile + ", address=" + address + ", carLicense="
				+ carLicense + ", carFrame=" + carFrame + ", carEngine="
				+ carEngine + ", regDate=" + regDate + ", carType=" + carType
				+ ", carPrice=" + carPrice + ", risks=" + risks + "]";
	}

}
