/*
 * One company branch with name, address, phone and position, each a plain string set through
 * setters.
 */
package com.brasaza.quote.domain;

/**
 * 公司分支机构
 * 
 */
public class CompanyBranch {
	private String branchName;// 名称
	private String address;// 地址
	private String contactNumber;// 电话
	/**
	 * Kept as text; nothing here splits it into its two numbers.
	 */
	private String position;// 坐标 "x,y" (经度,纬度)

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
