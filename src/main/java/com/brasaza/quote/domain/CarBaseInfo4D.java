/*
 * Holds the vehicle and coverage inputs for a quote calculation: plate, vehicle type, registration
 * and start dates, price, seats, tonnage, per-coverage selection flags, a rate factor and a
 * category code. Most values, numbers such as price and seats included, are Strings with preset
 * defaults, so an untouched instance already carries a price of "0", five approved seats and every
 * selection flag at "0". Fields are package-private, so classes in the same package can read and
 * write them directly as well as through the accessors. The two collections are handed out and
 * replaced by reference, never copied.
 */
package com.brasaza.quote.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 测算的基本信息
 *
 */
public class CarBaseInfo4D {
    String license;// 车牌号
    String param1;// 暂无用

    String genre;// 车型
    /**
     * regDate and insDate start as empty strings, whereas license, param1 and genre start as null,
     * so an emptiness check has to suit each field.
     */
    String regDate = "";// 注册时间
    String insDate = "";// 起保日期

    /**
     * 第二列数接口 1,是否过户 2是否改装 3,交车日期 4,是否季节性拖挂车 5.全险车辆损失险
     */
    List<String> param2 = new ArrayList<String>();

    /**
     * 车价格panel 第二列参数
     */
    Map<String, String> param3 = new LinkedHashMap<String, String>();

    /**
     * Numeric values here are strings with numeric-looking defaults (price "0", seats "5",
     * selSeats "0", tonnage "0"); callers parse them before doing arithmetic.
     */
    String price = "0";// 车价
    String seats = "5";// 核准座位数
    String selSeats = "0";// 选择座位数量
    /**
     * The only int among the seat and price values, defaulting to 0.
     */
    int seatPrice = 0;// 车座 价格
    String tonnage = "0";// 吨位
    String carSpecial = "";// 特种车标识
    String region = "";// 行驶区域限制
    /**
     * Each isSelect_ flag is a String defaulting to "0", not a boolean; nothing in this class
     * interprets its value.
     */
    String isSelect_Chepengche = "0";// 车/盘损险修正系数
    String isSelect_Zonghe = "0";// 综合系数
    String isSelect_Yiqie = "0";// 一切险すべてのリスク
    String isSelect_Sanzhe = "0";// 三者保険対人/対物
    String isSelect_Daoqiang = "0";// 盗抢保险盗抢险
    String isSelect_Boli = "0";//玻璃险窓ガラス単独損害 保费
    String isSelect_Renyuan = "0";//人员保险乗車人保険 保费
    /**
     * A double starting at 1.0 and changed only through setRate.
     */
    double rate = 1.0;
    // ==============================
    String fire;// 火险
    String paddle;// 涉水险
    String appendDevice;// 附加设备
    String carNick;// 车辆昵称
    String carWare;// 车辆装潢
    /**
     * Its accessors are named isTrade() and setTrade(), so JavaBean introspection exposes it as
     * the property "trade".
     */
    boolean isTrade;// 是否过户

    /**
     * Held as a String code, so comparisons against the listed values must use string equality,
     * not numeric comparison.
     */
    String category;//险种分类；1:车损险，3：第三者，5：玻璃险，6:盗抢险，7：司机原乗客原 人员险,8:附加险，9：不计免赔

    /**
     * @return the rate
     */
    public double getRate() {
        return rate;
    }

    /**
     * @param rate the rate to set
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * Returns the live list, so callers can append entries without calling setParam2.
     */
    public List<String> getParam2() {
        return param2;
    }

    /**
     * Adopts the given list by reference, so later changes to that list show up here; null
     * replaces the default empty list.
     */
    public void setParam2(List<String> param2) {
        this.param2 = param2;
    }

    /**
     * By default a LinkedHashMap, whose iteration follows insertion order; the map itself is
     * returned, not a copy.
     */
    public Map<String, String> getParam3() {
        return param3;
    }

    /**
     * Any Map implementation may be supplied, so insertion order is kept only if the supplied map
     * keeps it.
     */
    public void setParam3(Map<String, String> param3) {
        this.param3 = param3;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    /**
     * @return the selSeats
     */
    public String getSelSeats() {
        return selSeats;
    }

    /**
     * @param selSeats the selSeats to set
     */
    public void setSelSeats(String selSeats) {
        this.selSeats = selSeats;
    }

    public int getSeatPrice() {
        return seatPrice;
    }

    public void setSeatPrice(int seatPrice) {
        this.seatPrice = seatPrice;
    }

    public String getTonnage() {
        return tonnage;
    }

    public void setTonnage(String tonnage) {
        this.tonnage = tonnage;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getInsDate() {
        return insDate;
    }

    public void setInsDate(String insDate) {
        this.insDate = insDate;
    }

    public String getCarSpecial() {
        return carSpecial;
    }

    public void setCarSpecial(String carSpecial) {
        this.carSpecial = carSpecial;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getIsSelect_Chepengche() {
        return isSelect_Chepengche;
    }

    public void setIsSelect_Chepengche(String isSelect_Chepengche) {
        this.isSelect_Chepengche = isSelect_Chepengche;
    }

    public String getIsSelect_Zonghe() {
        return isSelect_Zonghe;
    }

    public void setIsSelect_Zonghe(String isSelect_Zonghe) {
        this.isSelect_Zonghe = isSelect_Zonghe;
    }

    public String getIsSelect_Yiqie() {
        return isSelect_Yiqie;
    }

    public void setIsSelect_Yiqie(String isSelect_Yiqie) {
        this.isSelect_Yiqie = isSelect_Yiqie;
    }

    public String getIsSelect_Sanzhe() {
        return isSelect_Sanzhe;
    }

    public void setIsSelect_Sanzhe(String isSelect_Sanzhe) {
        this.isSelect_Sanzhe = isSelect_Sanzhe;
    }

    public String getIsSelect_Daoqiang() {
        return isSelect_Daoqiang;
    }

    public void setIsSelect_Daoqiang(String isSelect_Daoqiang) {
        this.isSelect_Daoqiang = isSelect_Daoqiang;
    }

    public String getIsSelect_Boli() {
        return isSelect_Boli;
    }



    public void setIsSelect_Boli(String isSelect_Boli) {
        this.isSelect_Boli = isSelect_Boli;
    }

    public String getIsSelect_Renyuan() {
        return isSelect_Renyuan;
    }

    public void setIsSelect_Renyuan(String isSelect_Renyuan) {
        this.isSelect_Renyuan = isSelect_Renyuan;
    }


    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getFire() {
        return fire;
    }

    public void setFire(String fire) {
        this.fire = fire;
    }

    public String getPaddle() {
        return paddle;
    }

    public void setPaddle(String paddle) {
        this.paddle = paddle;
    }

    public String getAppendDevice() {
        return appendDevice;
    }

    public void setAppendDevice(String appendDevice) {
        this.appendDevice = appendDevice;
    }

    public String getCarNick() {
        return carNick;
    }

    public void setCarNick(String carNick) {
        this.carNick = carNick;
    }

    public String getCarWare() {
        return carWare;
    }

    public void setCarWare(String carWare) {
        this.carWare = carWare;
    }


    public boolean isTrade() {
        return isTrade;
    }

    public void setTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    /**
     *
     * @return 1:车损险，3：第三者，5：玻璃险，6:盗抢险，7：司机原乗客原 人员险,8:附加险，9：不计免赔
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Lists every field, with both collections rendered through their own toString.
        return "CarBaseInfo4D [license=" + license + ", param1=" + param1
                + ", genre=" + genre + ", regDate=" + regDate + ", insDate="
                + insDate + ", param2=" + param2 + ", param3=" + param3
                + ", price=" + price + ", seats=" + seats + ", selSeats="
                + selSeats + ", seatPrice=" + seatPrice + ", tonnage="
                + tonnage + ", carSpecial=" + carSpecial + ", region=" + region
                + ", isTrade=" + isTrade + ", category=" + category
                + ", isSelect_Chepengche=" + isSelect_Chepengche
                + ", isSelect_Zonghe=" + isSelect_Zonghe + ", isSelect_Yiqie="
                + isSelect_Yiqie + ", isSelect_Sanzhe=" + isSelect_Sanzhe
                + ", isSelect_Daoqiang=" + isSelect_Daoqiang
                + ", isSelect_Boli=" + isSelect_Boli + ", isSelect_Renyuan="
                + isSelect_Renyuan + ", fire=" + fire + ", paddle=" + paddle
                + ", appendDevice=" + appendDevice + ", carNick=" + carNick
                + ", carWare=" + carWare + ", rate=" + rate + "]";
    }

}
