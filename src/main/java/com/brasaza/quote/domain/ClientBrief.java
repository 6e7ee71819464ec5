/*
 * A short client record (id, name, mobile) used to pick a policy holder; fixed at construction.
 */
package com.brasaza.quote.domain;

/**
 * 客户简要信息 (选择投保人)
 * 
 */
public class ClientBrief {
	private long id;// 编号
	private String name;// 姓名
	private String mobile;// 手机

	public ClientBrief(long id, String name, String mobile) {
		this.id = id;
		this.name = name;
		this.mobile = mobile;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

}
