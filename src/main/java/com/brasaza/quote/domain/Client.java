/*
 * A client with id, name, gender, mobile and status; set only in the constructor and read through
 * getters.
 */
package com.brasaza.quote.domain;

/**
 * 客户
 * 
 */
public class Client {
	private long id;// 编号
	private String name;// 姓名
	private String gender;// 性别
	private String mobile;// 手机
	/**
	 * Only the constructor sets it; nothing here checks that it is one of the listed values.
	 */
	private int status;// 客户状态: 0 目标客户, 1 准客户, 2 睡眠客户, 3 成交客户

	public Client(long id, String name, String gender, String mobile, int status) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.mobile = mobile;
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getMobile() {
		return mobile;
	}

	public int getStatus() {
		return status;
	}

}
