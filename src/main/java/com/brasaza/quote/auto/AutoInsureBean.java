/*
 * Holds one motor insurance application as plain mutable state. It covers the member who applies,
 * the salesperson and contact number, the policyholder (toubao) and insured (beibao) details, the
 * vehicle, and the chosen insurance type and period. It also keeps the insurer, the computed
 * premium and a list of InsureResult rows. Every field is read and written through its own getter
 * and setter, with no validation, defaults or links between fields, so callers must fill it in the
 * order they need and check values themselves. Dates and identifiers are kept as raw strings
 * exactly as given.
 */
package com.brasaza.quote.auto;

import com.brasaza.quote.domain.InsureResult;

import java.util.List;

/**
 * 车险投保 JavaBean
 */
public class AutoInsureBean {
    /**
     * Value meant for insName, marking a 交强险 application. JIAOQIANG and SHANGYE are the only
     * insurance type names this class defines, but insName accepts any string.
     */
    public static final String JIAOQIANG = "交强险";
    public static final String SHANGYE = "商业险";
    /**
     * A primitive long, so an unset member reads as 0 rather than null.
     */
    private long memberId;//投保人的登录ID
    private String salesName;// 投保业务员
    private String contactsNumber;// 业务员联系方式
    private String toubaoName;// 投保人名称
    private String toubaoId;// 投保人身份证
    private String toubaoMobile;// 投保人手机号
    private String toubaoAddress;// 投保人地址
    private String beibaoName;// 被保险人名称
    private String beibaoId;// 被保险人身份证
    private String beibaoMobile;// 被保险人手机号
    private String beibaoAddress;// 被保险人地址
    private String carOwner;// 所有人/车主
    private String carFrame;//车架号
    private String carEngine;//发动机号
    private String carLicense;// 车牌号码
    private String carRegDate;// 初次登记日期
    /**
     * Doubles default to 0.0. Nothing here ties calcPremium to carPrice, so the premium must be
     * computed elsewhere and stored through setCalcPremium.
     */
    private double carPrice;// 新车购置价格
    private String carType;// 车辆类型
    /**
     * Has no comment of its own. It is stored and printed like the other vehicle fields.
     */
    private String  carProperty;
    private double calcPremium;//计算出来的保费
    /**
     * Set at construction when the one-argument constructor is used, otherwise null until
     * setInsName is called.
     */
    private String insName;// 投保险种名 交强险,商业险
    private String insStartDate;// 投保开始日期
    private String insEndDate;// 投保截至日期
    /**
     * companyId, companyName and company are three independent fields; setting one never updates
     * the others.
     */
    private long companyId;   //保险公司id
    private String companyName; //保险公司名
    /**
     * setRiskData stores the very list it is given, so later changes to that list show up here and
     * in toString.
     */
    private List<InsureResult> riskData;
    private String company;    //保险公司
    /**
     * Presets only the insurance type name, typically JIAOQIANG or SHANGYE; every other field
     * keeps its Java default of null or 0.
     */
    public AutoInsureBean(String insName) {
        super();
        this.insName = insName;
    }
    

    /**
     * Leaves every field at its default, including insName as null.
     */
    public AutoInsureBean() {
    }


	public double getCalcPremium() {
		return calcPremium;
	}
	public void setCalcPremium(double calcPremium) {
		this.calcPremium = calcPremium;
	}

	public long getMemberId() {
		return memberId;
	}


	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}


	public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getContactsNumber() {
        return contactsNumber;
    }

    public void setContactsNumber(String contactsNumber) {
        this.contactsNumber = contactsNumber;
    }

    public String getToubaoName() {
        return toubaoName;
    }

    public void setToubaoName(String toubaoName) {
        this.toubaoName = toubaoName;
    }

    public String getToubaoId() {
        return toubaoId;
    }

    public void setToubaoId(String toubaoId) {
        this.toubaoId = toubaoId;
    }

    public String getToubaoMobile() {
        return toubaoMobile;
    }

    public void setToubaoMobile(String toubaoMobile) {
        this.toubaoMobile = toubaoMobile;
    }

    public String getToubaoAddress() {
        return toubaoAddress;
    }

    public void setToubaoAddress(String toubaoAddress) {
        this.toubaoAddress = toubaoAddress;
    }

    public String getBeibaoName() {
        return beibaoName;
    }

    public void setBeibaoName(String beibaoName) {
        this.beibaoName = beibaoName;
    }

    public String getBeibaoId() {
        return beibaoId;
    }

    public void setBeibaoId(String beibaoId) {
        this.beibaoId = beibaoId;
    }

    public String getBeibaoMobile() {
        return beibaoMobile;
    }

    public void setBeibaoMobile(String beibaoMobile) {
        this.beibaoMobile = beibaoMobile;
    }

    public String getBeibaoAddress() {
        return beibaoAddress;
    }

    public void setBeibaoAddress(String beibaoAddress) {
        this.beibaoAddress = beibaoAddress;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public void setCarOwner(String carOwner) {
        this.carOwner = carOwner;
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

	public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public String getCarRegDate() {
        return carRegDate;
    }

    public void setCarRegDate(String carRegDate) {
        this.carRegDate = carRegDate;
    }

    public double getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(double carPrice) {
        this.carPrice = carPrice;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public String getInsStartDate() {
        return insStartDate;
    }

    public void setInsStartDate(String insStartDate) {
        this.insStartDate = insStartDate;
    }

    public String getInsEndDate() {
        return insEndDate;
    }

    public void setInsEndDate(String insEndDate) {
        this.insEndDate = insEndDate;
    }
    
    public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public List<InsureResult> getRiskData() {
        return riskData;
    }

    public void setRiskData(List<InsureResult> riskData) {
        this.riskData = riskData;
    }
    
    public String getCarProperty() {
		return carProperty;
	}

	public void setCarProperty(String carProperty) {
		this.carProperty = carProperty;
	}
    
    
    public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Builds a one-line dump of nearly every field, leaving out memberId and calcPremium. It
	 * includes the identity numbers, phone numbers and addresses of both parties, and prints
	 * riskData through its own toString, or "null" when unset.
	 */
	@Override
	public String toString() {
		return "AutoInsureBean [salesName=" + salesName + ", contactsNumber="
				+ contactsNumber + ", toubaoName=" + toubaoName + ", toubaoId="
				+ toubaoId + ", toubaoMobile=" + toubaoMobile
				+ ", toubaoAddress=" + toubaoAddress + ", beibaoName="
				+ beibaoName + ", beibaoId=" + beibaoId + ", beibaoMobile="
				+ beibaoMobile + ", beibaoAddress=" + beibaoAddress
				+ ", carOwner=" + carOwner + ", carFrame=" + carFrame
				+ ", carEngine=" + carEngine + ", carLicense=" + carLicense
				+ ", carRegDate=" + carRegDate + ", carPrice=" + carPrice
				+ ", carType=" + carType + ", carProperty=" + carProperty
				+ ", insName=" + insName + ", insStartDate=" + insStartDate
				+ ", insEndDate=" + insEndDate + ", companyId=" + companyId
				+ ", companyName=" + companyName + ", company=" + company
				+ ", riskData=" + riskData + "]";
	}

}
