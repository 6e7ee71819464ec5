/*
 * Describes one policy record from a supplier: number, company, product, premium, holder and
 * insured, dates, status codes and the settled amount. There is no no-argument constructor, so
 * each instance comes from one of five constructors, and each fills a different subset of fields.
 * Fields a constructor skips keep Java defaults: null for Strings and 0 for numbers. All dates are
 * Strings, and pstatus and settlement are plain ints whose codes this class does not define.
 */
package com.brasaza.quote.domain;

/**
 * 供应商保单
 *
 */
public class IPolicy {
	private long id;// 编号
	private String pno;// 投保编号
	private String pcompany;// 保险公司
	private String ptype;// 保险产品
	private double pfee;// 保费
	private String pholder;// 投保人
	private String insurer;// 被保险人
	private String mobile;// 手机电话
	private String pdate;// 投保时间
	private String pstart;// 起保日期
	private String pend;// 到期时间
	/**
	 * Integer status code; the constructors that do not take it leave it at 0.
	 */
	private int pstatus;// 保单状态
	private int settlement;// 结算状态
	private double outcome;// 已结算成功的结算款

	/**
	 * The only constructor that sets every field, including holder, mobile, end date, settlement
	 * and outcome.
	 */
	public IPolicy(long id, String pno, String pcompany, String ptype, double pfee, String pholder, String insurer, String mobile, String pdate, String pstart, String pend, int pstatus, int settlement,
			double outcome) {
		this.id = id;
		this.pno = pno;
		this.pcompany = pcompany;
		this.ptype = ptype;
		this.pfee = pfee;
		this.pholder = pholder;
		this.insurer = insurer;
		this.mobile = mobile;
		this.pdate = pdate;
		this.pstart = pstart;
		this.pend = pend;
		this.pstatus = pstatus;
		this.settlement = settlement;
		this.outcome = outcome;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPno() {
		return pno;
	}

	public void setPno(String pno) {
		this.pno = pno;
	}

	public String getPcompany() {
		return pcompany;
	}

	public void setPcompany(String pcompany) {
		this.pcompany = pcompany;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public double getPfee() {
		return pfee;
	}

	public void setPfee(double pfee) {
		this.pfee = pfee;
	}

	public String getPholder() {
		return pholder;
	}

	public void setPholder(String pholder) {
		this.pholder = pholder;
	}

	public String getInsurer() {
		return insurer;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPdate() {
		return pdate;
	}

	public void setPdate(String pdate) {
		this.pdate = pdate;
	}

	public String getPstart() {
		return pstart;
	}

	public void setPstart(String pstart) {
		this.pstart = pstart;
	}

	public String getPend() {
		return pend;
	}

	public void setPend(String pend) {
		this.pend = pend;
	}

	public int getPstatus() {
		return pstatus;
	}

	public void setPstatus(int pstatus) {
		this.pstatus = pstatus;
	}

	public int getSettlement() {
		return settlement;
	}

	public void setSettlement(int settlement) {
		this.settlement = settlement;
	}

	/**
	 * Sets only id, number, company, product and premium; everything else stays null or 0.
	 */
	public IPolicy(long id, String pno, String pcompany, String ptype, double pfee) {
		super();
		this.id = id;
		this.pno = pno;
		this.pcompany = pcompany;
		this.ptype = ptype;
		this.pfee = pfee;
	}

	/**
	 * Adds the application time and start date to the five-field form.
	 */
	public IPolicy(long id, String pno, String pcompany, String ptype, double pfee, String pdate, String pstart) {
		super();
		this.id = id;
		this.pno = pno;
		this.pcompany = pcompany;
		this.ptype = ptype;
		this.pfee = pfee;
		this.pdate = pdate;
		this.pstart = pstart;
	}

	/**
	 * Takes a boxed Long id that is unboxed into the long field, so a null id throws
	 * NullPointerException; status goes into pstatus.
	 */
	public IPolicy(Long id, String pno, String pcompany, String ptype, double pfee, int status) {
		super();
		this.id = id;
		this.pno = pno;
		this.pcompany = pcompany;
		this.ptype = ptype;
		this.pfee = pfee;
		this.pstatus = status;
	}

	/**
	 * The argument order differs from the other constructors: insurer takes the second place where
	 * pno usually is, and pdate comes before pfee, so pno stays null. Its fifth parameter is a
	 * String, while the other six-argument form has a double there, so overload resolution chooses
	 * between them by argument type.
	 */
	public IPolicy(Long id, String insurer, String pcompany, String ptype, String pdate, double pfee) {
		super();
		this.id = id;
		this.insurer = insurer;
		this.pcompany = pcompany;
		this.pdate = pdate;
		this.pfee = pfee;
		this.ptype = ptype;
	}

	public double getOutcome() {
		return outcome;
	}

	public void setOutcome(double outcome) {
		this.outcome = outcome;
	}

	@Override
	public String toString() {
		// Prints all fourteen fields in declaration order.
		return "IPolicy [id=" + id + ", pno=" + pno + ", pcompany=" + pcompany + ", ptype=" + ptype + ", pfee=" + pfee + ", pholder=" + pholder + ", insurer=" + insurer + ", mobile=" + mobile + ", pdate=" + pdate + ", pstart=" + pstart + ", pend=" + pend + ", pstatus=" + pstatus + ", settlement=" + settlement + ",outcome=" + outcome + "]";
	}

}
