/*
 * Holds one vehicle model as the crawlers read it, filled field by field through setters and read
 * back through getters. List crawls fill the scalar fields from one row of a site's list. Detail
 * crawls append the detail page's values to the attribute list in the order they appear. toString
 * gives a short tab-separated line for logs.
 */
package com.selsaro.spider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One vehicle model as the crawlers read it: a row of a site's list (name, code, maker, seats,
 * displacement, tonnage, prices, year, risk group, comment) and, for the detail crawls, the attributes of
 * its detail page in page order.
 */
public class CarInfo {
	/**
	 * Only set and printed by toString; there is no getter, so callers cannot read it back.
	 */
	private int page;
	private String typeName;
	private String typeCode;
	private String vendor;
	/**
	 * A byte holds -128 to 127, so seat counts must stay in that range.
	 */
	private byte seats;
	private float displacement;
	private float tonnage;
	private int purchasePrice;
	private int analogyPrice;
	/**
	 * Stays null unless set; the tests store such a row with a null publicYear.
	 */
	private Date publicYear;
	private String risk;
	private String comment;
	/**
	 * Starts empty, so a car from a list crawl has no attributes; addAttr only appends, so the
	 * list keeps the order of the calls.
	 */
	private List<String> attrs = new ArrayList<String>();

	public void setPage(int page) {
		this.page = page;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public byte getSeats() {
		return seats;
	}

	public void setSeats(byte seats) {
		this.seats = seats;
	}

	public float getDisplacement() {
		return displacement;
	}

	public void setDisplacement(float displacement) {
		this.displacement = displacement;
	}

	public float getTonnage() {
		return tonnage;
	}

	public void setTonnage(float tonnage) {
		this.tonnage = tonnage;
	}

	public int getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(int purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public int getAnalogyPrice() {
		return analogyPrice;
	}

	public void setAnalogyPrice(int analogyPrice) {
		this.analogyPrice = analogyPrice;
	}

	public Date getPublicYear() {
		return publicYear;
	}

	public void setPublicYear(Date publicYear) {
		this.publicYear = publicYear;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void addAttr(String attr) {
		attrs.add(attr);
	}

	/**
	 * Returns the field itself, so changes a caller makes to the list change this car's
	 * attributes.
	 */
	public List<String> getAttrs() {
		return attrs;
	}

	public String toString() {
		// For example, page 3, code YQDZBL01, name 大众FV7160 轿车, vendor 一汽大众 and price 120000 print
		// as "3\tYQDZBL01\t大众FV7160 轿车\t一汽大众\t120000"; fields never set print as null or 0.
		return page + "\t" + typeCode + "\t" + typeName + "\t" + vendor + "\t" + purchasePrice;
	}
}
