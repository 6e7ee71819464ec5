/*
 * Maps one pricing-policy row; each field's trailing comment gives the matching SQL column
 * definition. Accessors mostly pass values straight through, with three exceptions: the company,
 * supplier and insurer id setters take Integer for long fields, getCreatedDate trims its string,
 * and useFlag is a boolean where the column is a Y/N enum. baseExpenseratio, minAmount, minPremium
 * and isDel are boxed and can hold null. The id fields are primitive longs that read 0 when unset.
 */
package com.brasaza.quote.domain;

import java.io.Serializable;
import java.util.Date;

public class PricepolicyBase implements Serializable {

    /**
     * Declared explicitly, so the serialization identity does not depend on a value computed from
     * the class's shape.
     */
    private static final long serialVersionUID = -7662764011727968125L;
    /**
     * Primitive, so an unset id reads as 0 rather than null.
     */
    private long priceId;//         bigint(20) unsigned NOT NULL AUTO_INCREMENT COMMENT '记录编号',
    private long companyId;//              bigint(20) DEFAULT NULL COMMENT '保司唯一编号',
    private String companyName;//            varchar(50) DEFAULT NULL COMMENT '保司名称',
    private String productId;//         varchar(40) DEFAULT NULL COMMENT '产品唯一编号',
    private String productName;//           varchar(120) DEFAULT NULL COMMENT '产品名称',
    private String identCode;//             varchar(80) DEFAULT NULL COMMENT '政策唯一编号',
    private long supplierId;//             bigint(20) DEFAULT NULL COMMENT '供应商唯一编号',
    private String supplierName;//           varchar(50) DEFAULT NULL COMMENT '供应商名称',
    private long insurerId;//              bigint(20) DEFAULT NULL COMMENT '渠道商唯一编号',
    private String insurerName;//            varchar(50) DEFAULT NULL COMMENT '渠道商名称',
    private String subject;//               varchar(50) DEFAULT NULL COMMENT '政策标题',
    private String description;//           varchar(50) DEFAULT NULL COMMENT '政策说明',
    private String priceMode;//             varchar(12) NOT NULL COMMENT '返点模式',
    /**
     * Boxed, so a missing value can stay null, and the getter returns that null unchanged.
     */
    private Double baseExpenseratio;// decimal(8,6) unsigned DEFAULT NULL COMMENT '折扣率（返点模式）',
    private Integer minAmount;//              int(10) DEFAULT NULL COMMENT '最低提点基数',
    private Double minPremium;//          decimal(10,2) DEFAULT NULL COMMENT '最小保费点数',
    private Date effectiveDate;//             date NOT NULL COMMENT '生效日期',
    private Date expirationDate;//            date NOT NULL COMMENT '失效日期',
    private String branchs;//              varchar(50) DEFAULT NULL COMMENT '适用机构',
    /**
     * Held as a boolean although the column comment describes a Y/N enum; no conversion between
     * the two happens in this class.
     */
    private boolean useFlag;//              enum('Y','N') DEFAULT 'N' COMMENT '使用标识(Y/N)',
    private Integer isDel;//                tinyint(1) unsigned DEFAULT '0' COMMENT '是否删除',
    /**
     * Stored as the full string; only getCreatedDate shortens it, and toString prints the full
     * value.
     */
    private String createdDate;//           timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP COMMENT '创建时间',


    public long getPriceId() {
        return priceId;
    }

    public void setPriceId(long priceId) {
        this.priceId = priceId;
    }

    public long getCompanyId() {
        return companyId;
    }

    /**
     * The Integer argument is unboxed and widened into the long field, so null throws
     * NullPointerException, and only values within int range can be set this way, although
     * getCompanyId returns a long.
     */
    public void setCompanyId(Integer coopid) {
        this.companyId = coopid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String coopname) {
        this.companyName = coopname;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String p_id) {
        this.productId = p_id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String pname) {
        this.productName = pname;
    }

    public String getIdentCode() {
        return identCode;
    }

    public void setIdentCode(String code) {
        this.identCode = code;
    }

    public long getSupplierId() {
        return supplierId;
    }

    /**
     * The same Integer-to-long unboxing rule as in setCompanyId applies to the supplier id.
     */
    public void setSupplierId(Integer greenid) {
        this.supplierId = greenid;
    }

    public String getSupplierName() {
        return supplierName;
    }
    public long getInsurerId() {
        return insurerId;
    }

    /**
     * The same Integer-to-long rule applies; insurer ids above the int range cannot be passed
     * here.
     */
    public void setInsurerId(Integer insurerId) {
        this.insurerId = insurerId;
    }

    public String getInsurerName() {
        return insurerName;
    }
    public void setInsurerName(String insurerName) {
        this.insurerName = insurerName;
    }


    public void setSupplierName(String greenname) {
        this.supplierName = greenname;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String describe) {
        this.description = describe;
    }

    public String getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(String pricemode) {
        this.priceMode = pricemode;
    }

    public Double getBaseExpenseratio() {
        return baseExpenseratio;
    }

    public void setBaseExpenseratio(Double baseRate) {
        this.baseExpenseratio = baseRate;
    }

    public Integer getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Integer minamount) {
        this.minAmount = minamount;
    }

    public Double getMinPremium() {
        return minPremium;
    }

    public void setMinPremium(Double minpremum) {
        this.minPremium = minpremum;
    }

    /**
     * Returns the stored Date object itself, so mutating it changes this policy's effective date.
     */
    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectivedate) {
        this.effectiveDate = effectivedate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationdate) {
        this.expirationDate = expirationdate;
    }

    public Integer getIsDel() {
        return isDel;
    }

    public void setIsDel(Integer isdel) {
        this.isDel = isdel;
    }

    public String getBranchs() {
        return branchs;
    }

    public void setBranchs(String branchs) {
        this.branchs = branchs;
    }
    /**
     * Named getUseFlag rather than isUseFlag; bean introspection accepts either prefix for a
     * boolean.
     */
    public boolean getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(boolean useflag) {
        this.useFlag = useflag;
    }


    public String getCreatedDate() {
        // Returns only the first ten characters, so a 19-character value comes back as its first
        // 10. Null yields an empty string, and a non-null value shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        return createdDate !=null ? createdDate.substring(0,10) : "";
    }

    public void setCreatedDate(String createddata) {
        this.createdDate = createddata;
    }

    @Override
    public String toString() {
        // Prints createdDate untruncated, unlike getCreatedDate.
        return "PricepolicyBase [priceId=" + priceId +
                ", companyId=" + companyId +
                ", companyName=" + companyName +
                ", productId=" + productId +
                ", productName=" + productName +
                ", identCode=" + identCode +
                ", supplierId=" + supplierId +
                ", supplierName=" + supplierName +
                ", insurerId=" + insurerId +
                ", insurerName=" + insurerName +
                ", subject=" + subject +
                ", description=" + description +
                ", priceMode=" + priceMode +
                ", baseExpenseratio=" + baseExpenseratio +
                ", minAmount=" + minAmount +
                ", minPremium=" + minPremium +
                ", effectiveDate=" + effectiveDate +
                ", expirationDate=" + expirationDate +
                ", branchs=" + branchs +
                ", useFlag=" + useFlag +
                ", isDel=" + isDel +
                ", createdDate=" + createdDate +
                "]";
    }
}
