/*
 * Carries the inputs of a second calculator variant as plain fields with getters and setters, and
 * performs no calculation itself. Unlike CarBaseInfo, it keeps one price string instead of a
 * per-company map, and it keeps the dates as strings. param2 is never derived here, so callers
 * must fill it. The coverage choices are text flags that start at "0", and several other fields
 * start at null.
 */
package com.selsaro.calc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 出险计算器车辆信息
 * 
 */
public class CarBaseInfo4D {

    // 车辆用途
    String param1;

    // 参数二
    List<String> param2 = new ArrayList<String>();

    // 选项：key
    Map<String, String> param3 = new LinkedHashMap<String, String>();

    // 当前车辆评估价格
    String price = "0";

    // 载客汽车的座位数
    String seats = "5";

    // 选择座位数
    String selSeats = "0";

    // 座位价格
    int seatPrice = 0;

    // 载货汽车的吨数
    String tonnage = "0";

    // 上牌日期
    String regDate = "";

    // 起保日期
    String insDate = "";

    // 是否具有特殊车牌标志
    String carSpecial = "";

    // 地区
    String region = "";

    /**
     * Stored only, with no rate lookup in this class, unlike CarBaseInfo.
     */
    boolean isTrade;
    String category;

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * Returns the live list with no fallback lookup, so an unset list stays empty.
     */
    public List<String> getParam2() {
        return param2;
    }

    public void setParam2(List<String> param2) {
        // Replaces the list reference, and later edits through the caller's list show through
        // here.
        this.param2 = param2;
    }

    public Map<String, String> getParam3() {
        return param3;
    }

    public void setParam3(Map<String, String> param3) {
        this.param3 = param3;
    }

    /**
     * Defaults to "0" and is never parsed in this class, so any text is accepted.
     */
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
        // Accepts null or blank values, unlike CarBaseInfo.setSeats, which keeps its default in
        // that case.
        this.seats = seats;
    }

    public String getSelSeats() {
        return selSeats;
    }

    public void setSelSeats(String selSeats) {
        this.selSeats = selSeats;
    }

    public int getSeatPrice() {
        return seatPrice;
    }

    public void setSeatPrice(int seatPrice) {
        // Kept as an int, while the related seat count fields are strings.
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
        // Dates are kept as strings that start empty, and no format is checked here.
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

    /**
     * Each coverage flag below starts as "0", and this class never interprets the text.
     */
    String isSelect_Chepengche = "0";

    // 综合责任保障
    public String getIsSelect_Zonghe() {
        return isSelect_Zonghe;
    }

    public void setIsSelect_Zonghe(String isSelect_Zonghe) {
        this.isSelect_Zonghe = isSelect_Zonghe;
    }

    String isSelect_Zonghe = "0";

    // 一切险(不计免赔)
    public String getIsSelect_Yiqie() {
        return isSelect_Yiqie;
    }

    public void setIsSelect_Yiqie(String isSelect_Yiqie) {
        this.isSelect_Yiqie = isSelect_Yiqie;
    }

    String isSelect_Yiqie = "0";

    // 第三者不计免赔
    public String getIsSelect_Sanzhe() {
        return isSelect_Sanzhe;
    }

    public void setIsSelect_Sanzhe(String isSelect_Sanzhe) {
        this.isSelect_Sanzhe = isSelect_Sanzhe;
    }

    String isSelect_Sanzhe = "0";

    // 盗抢不计免赔
    public String getIsSelect_Daoqiang() {
        return isSelect_Daoqiang;
    }

    public void setIsSelect_Daoqiang(String isSelect_Daoqiang) {
        this.isSelect_Daoqiang = isSelect_Daoqiang;
    }

    String isSelect_Daoqiang = "0";

    // 玻璃破碎不计免赔
    public String getIsSelect_Boli() {
        return isSelect_Boli;
    }

    public void setIsSelect_Boli(String isSelect_Boli) {
        this.isSelect_Boli = isSelect_Boli;
    }

    String isSelect_Boli = "0";

    // 车上人员责任险不计免赔
    public String getIsSelect_Renyuan() {
        return isSelect_Renyuan;
    }

    public void setIsSelect_Renyuan(String isSelect_Renyuan) {
        this.isSelect_Renyuan = isSelect_Renyuan;
    }

    String isSelect_Renyuan = "0";

    /**
     * Fields without an initializer, such as this one, stay null until a setter runs.
     */
    String fire;

    public String getFire() {
        return fire;
    }

    public void setFire(String fire) {
        this.fire = fire;
    }

    String paddle;

    public String getPaddle() {
        return paddle;
    }

    public void setPaddle(String paddle) {
        this.paddle = paddle;
    }

    // 增加设备
    String appendDevice;

    public String getAppendDevice() {
        return appendDevice;
    }

    public void setAppendDevice(String appendDevice) {
        this.appendDevice = appendDevice;
    }

    String carNick;

    public String getCarNick() {
        return carNick;
    }

    public void setCarNick(String carNick) {
        this.carNick = carNick;
    }

    String carWare;

    public String getCarWare() {
        return carWare;
    }

    public void setCarWare(String carWare) {
        this.carWare = carWare;
    }

    // 费率
    double rate = 0;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public boolean isTrade() {
        return isTrade;
    }

    public void setTrade(boolean isTrade) {
        this.isTrade = isTrade;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Leaves out param2 and param3, so their contents do not appear in logs.
        return "CarBaseInfo4D [param1=" + param1 + ", price=" + price
                + ", seats=" + seats + ", selSeats=" + selSeats
                + ", seatPrice=" + seatPrice + ", tonnage=" + tonnage
                + ", regDate=" + regDate + ", insDate=" + insDate
                + ", carSpecial=" + carSpecial + ", region=" + region
                + ", isTrade=" + isTrade + ", category=" + category
                + ", isSelect_Chepengche=" + isSelect_Chepengche
                + ", isSelect_Zonghe=" + isSelect_Zonghe
                + ", isSelect_Yiqie=" + isSelect_Yiqie + ", isSelect_Sanzhe="
                + isSelect_Sanzhe + ", isSelect_Daoqiang=" + isSelect_Daoqiang
                + ", isSelect_Boli=" + isSelect_Boli + ", isSelect_Renyuan="
                + isSelect_Renyuan + ", fire=" + fire + ", paddle=" + paddle
                + ", appendDevice=" + appendDevice + ", carNick=" + carNick
                + ", carWare=" + carWare + ", rate=" + rate + "]";
    }
}
