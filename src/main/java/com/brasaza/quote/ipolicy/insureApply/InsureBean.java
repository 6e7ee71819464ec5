/*
 * Carries one insurance application row for display: date, plate number, insurance type, an
 * integer status, insurer, remark and product name. Every value is fixed by the constructor and
 * read back through getters. There are no setters, so a changed row means building a new bean.
 */
package com.brasaza.quote.ipolicy.insureApply;

/**
 * 投保申请 (车险询价 / 保险咨询)
 * 
 */
public class InsureBean {
	private String time;// 日期
	private String carLicense;// 车牌号
	private String insType;// 险种
	private int status;// 状态
	private String companyName;// 保险公司
	private String profile;// 备注
	private String productName;// 产品名称

	public InsureBean(String time, String carLicense, String insType,
			int status, String companyName, String profile, String productName) {
		this.time = time;
		this.carLicense = carLicense;
		this.insType = insType;
		this.status = status;
		this.companyName = companyName;
		this.profile = profile;
		this.productName = productName;
	}

	public String getTime() {
		return time;
	}

	public String getCarLicense() {
		return carLicense;
	}

	public String getInsType() {
		return insType;
	}

	public int getStatus() {
		return status;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getProfile() {
		return profile;
	}

	public String getProductName() {
		return productName;
	}

}
