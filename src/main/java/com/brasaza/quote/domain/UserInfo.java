/*
 * Holds one account profile: login and real names, a validity flag, last login time, identity and
 * certificate numbers, contact numbers and address, business time, two integer type codes and a
 * remark. The only constructor takes all fourteen values, so no empty instance can be created and
 * filled in later, though every field also has a setter for later changes. All fields are Strings
 * or ints, and none is validated.
 */
package com.brasaza.quote.domain;

/**
 * 登录供应商
 * 
 */
public class UserInfo {
	private String username;
	private String realname;
	/**
	 * An int rather than a boolean; this class gives its values no meaning.
	 */
	private int isValid;
	/**
	 * A String, so ordering or comparing login times depends on the text format callers use.
	 */
	private String last_loginTime;
	private String idNum;
	private String mobTel;
	/**
	 * Capitalized unlike the other fields; the constructor and setTel assign it without this
	 * because their parameter is lowercase tel, a different name in case-sensitive Java.
	 */
	private String Tel;
	private String qq;
	private String address;
	private String certificateId;
	private int businessTime;
	private int i_Type;
	private int i_scale;
	private String remark;

	public UserInfo(String username, String realname, int isValid,
			String last_loginTime, String idNum, String mobTel, String tel,
			String qq, String address, String certificateId, int businessTime,
			int i_Type, int i_scale, String remark) {
		super();
		this.username = username;
		this.realname = realname;
		this.isValid = isValid;
		this.last_loginTime = last_loginTime;
		this.idNum = idNum;
		this.mobTel = mobTel;
		Tel = tel;
		this.qq = qq;
		this.address = address;
		this.certificateId = certificateId;
		this.businessTime = businessTime;
		this.i_Type = i_Type;
		this.i_scale = i_scale;
		this.remark = remark;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public String getLast_loginTime() {
		return last_loginTime;
	}

	public void setLast_loginTime(String last_loginTime) {
		this.last_loginTime = last_loginTime;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public String getMobTel() {
		return mobTel;
	}

	public void setMobTel(String mobTel) {
		this.mobTel = mobTel;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCertificateId() {
		return certificateId;
	}

	public void setCertificateId(String certificateId) {
		this.certificateId = certificateId;
	}

	public int getBusinessTime() {
		return businessTime;
	}

	public void setBusinessTime(int businessTime) {
		this.businessTime = businessTime;
	}

	public int getI_Type() {
		return i_Type;
	}

	public void setI_Type(int i_Type) {
		this.i_Type = i_Type;
	}

	public int getI_scale() {
		return i_scale;
	}

	public void setI_scale(int i_scale) {
		this.i_scale = i_scale;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// Includes idNum and certificateId, so these identity values appear wherever the object is
		// printed or logged.
		return "UserInfo [username=" + username + ", realname=" + realname
				+ ", isValid=" + isValid + ", last_loginTime=" + last_loginTime
				+ ", idNum=" + idNum + ", mobTel=" + mobTel + ", Tel=" + Tel
				+ ", qq=" + qq + ", address=" + address + ", certificateId="
				+ certificateId + ", businessTime=" + businessTime + ", i_Type="
				+ i_Type + ", i_scale=" + i_scale + ", remark=" + remark + "]";
	}

}
