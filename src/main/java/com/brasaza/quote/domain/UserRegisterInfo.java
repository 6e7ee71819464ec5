/*
 * The fields a user fills in to register, each a plain string set and read through accessors with
 * no checks.
 */
package com.brasaza.quote.domain;

/**
 * 用户注册信息
 * 
 */
public class UserRegisterInfo {
	/**
	 * Holds the phone number used to sign in, separately from the phone field below.
	 */
	private String username;// 登录名 (手机号)
	private String password;// 密码
	private String email;// 邮箱
	private String name;// 真实姓名
	/**
	 * Nothing here checks the value against 男 or 女.
	 */
	private String gender;// 性别: 男/女
	private String province;// 省份
	private String city;// 城市
	private String idCard;// 身份证号
	private String phone;// 手机

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
