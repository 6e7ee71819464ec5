/*
 * Holds the vehicle and policy inputs for an insurance calculator and derives the vehicle's
 * current depreciated value. Purchase prices are stored per insurer name through setPrice.
 * getNowPrice looks one up with the Ins4 company and counts the whole months from the registration
 * date to the insurance date. It multiplies the price by one minus that count times the monthly
 * rate from getDepreciationCoefficient, floored at 0.2, and caches the result in nowPrice. param1,
 * category, vehicleClassName, regDate and insDate must be set before getNowPrice, because that
 * path dereferences each of them that its branches reach.
 */
package com.selsaro.calc;

import com.selsaro.calc.convert.CarSeats;
import com.selsaro.calc.convert.CarSpecial;
import com.selsaro.calc.convert.CarTonnage;
import com.selsaro.calc.convert.CarUseageType;
import com.selsaro.calc.insure.Ins4;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 出险计算器车辆信息
 * 
 */
public class CarBaseInfo {

    // 车辆用途
    String param1;

    // 参数二
    List<String> param2 = new ArrayList<String>();

    // 选项：key
    Map<String, String> param3 = new LinkedHashMap<String, String>();

    // 价格
    Map<String, String> priceList = new LinkedHashMap<String, String>();

    // 当前车辆评估价格
    String nowPrice = "0";

    // 载客汽车的座位数
    String seats = "5";

    // 排量
    String pailiang = "0";

    // 载货汽车的吨数
    String tonnage = "0";

    // 上牌日期
    Date regDate;

    // 投保日期
    Date insDate;

    // 司机有无保险
    int driver;

    // 司机赔偿限额
    int driverPrice;

    // 乘客座位数
    int passengers;

    // 乘客赔偿限额
    int passengerPrice;

    // 是否具有特殊车牌标志
    String carSpecial;

    /**
     * 车辆型号
     */
    String vehicleClassName;

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public List<String> getParam2() {
        // An empty list is filled on first read from param1 through getParam2ByParam1, so the
        // usage type and the seat, tonnage or special fields should be set before this is called.
        return param2.size() == 0 ? getParam2ByParam1() : param2;
    }

    public void setParam2(List<String> param2) {
        this.param2 = param2;
    }

    public Map<String, String> getParam3() {
        return param3;
    }

    public void setParam3(Map<String, String> param3) {
        this.param3 = param3;
    }

    public void addParam3(String type, String value) {
        param3.put(type, value);
    }

    /**
     * Parses the price stored under the insurer's company name. A company with no entry reaches
     * parseDouble with null, which throws NullPointerException rather than NumberFormatException.
     */
    public double getPriceInteger(Ins4 ins) {
        double value;
        try {
            value = Double.parseDouble(priceList.get(ins.getCompany()));
        } catch (NumberFormatException e) {
            // When the stored text is not a number, the first price in insertion order is used
            // instead, because priceList is a LinkedHashMap. An empty map makes this fallback
            // throw NoSuchElementException.
            value = Double.parseDouble(priceList.values().iterator().next());
        }
        return value;
    }

    public void setPrice(String company, String value) {
        priceList.put(company, value);
    }

    /**
     * Prints the monthly rate to standard output on every call, then counts months by stepping
     * forward from the registration month until the step passes the insurance date.
     */
    public String getNowPrice(Ins4 ins) {
        System.out.println("非天平折扣率:" + getDepreciationCoefficient());
        // For companies whose name contains 人保, both dates are moved to the 1st of their month, so
        // only whole calendar months count. For example, registered 15 March 2020 and insured 20
        // May 2021 gives 14 months.
        if (ins.getCompany().contains("人保")) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(regDate);
            cal.set(Calendar.DAY_OF_MONTH, 1);

            Calendar insDate = Calendar.getInstance();
            insDate.setTimeInMillis(this.getInsDate().getTime());
            insDate.set(Calendar.DAY_OF_MONTH, 1);

            int month = cal.get(Calendar.MONTH);
            // Each pass rebuilds the calendar at the registration month plus i, and the lenient
            // Calendar carries months past December into the next year. The first step later than
            // insDate ends the loop, and i is decremented to the last step that did not pass it.
            for (int i = 0;; i++) {
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTime(cal.getTime());
                tempCal.set(Calendar.MONTH, month + i);
                if (tempCal.getTime().getTime() > insDate.getTime().getTime()) {
                    i = i - 1;
                    double myRate = (1 - getDepreciationCoefficient() * i);
                    // Floors the remaining value at 20 percent. At 0.011 per month, 14 months
                    // gives 0.846, and any count above 72 months hits the floor.
                    if (myRate < 0.2)
                        myRate = 0.2;
                    double value = myRate * getPriceInteger(ins);
                    this.nowPrice = String.valueOf(value);
                    break;
                }
            }
            return this.nowPrice;
        }

        // Other companies compare against the exact dates, so a month counts only once its day of
        // month is reached. Registered 15 March 2020 and insured 10 May 2021 gives 13 months, not
        // 14.
        Calendar cal = Calendar.getInstance();
        cal.setTime(regDate);

        int month = cal.get(Calendar.MONTH);
        for (int i = 0;; i++) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(cal.getTime());
            tempCal.set(Calendar.MONTH, month + i);
            if (tempCal.getTime().getTime() > this.getInsDate().getTime()) {
                i = i - 1;
                double myRate = (1 - getDepreciationCoefficient() * i);
                if (myRate < 0.2)
                    myRate = 0.2;
                double value = myRate * getPriceInteger(ins);
                // Caches the value as text, so the field keeps the last computed price until the
                // next call.
                this.nowPrice = String.valueOf(value);
                break;
            }
        }
        return this.nowPrice;
    }

    /**
     * Both fields steer getDepreciationCoefficient. category must be non-null whenever the branch
     * that calls contains on it is reached.
     */
    boolean isTrade;
    String category;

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

    // 按营业性质、用途和车型取每月折旧率
    private double getDepreciationCoefficient() {
        // Stays 0.011 for trade vehicles whose param1 starts with 出租 and that are not low-speed
        // trucks or three-wheelers, and for non-trade vehicles that are low-speed trucks or
        // three-wheelers.
        double result = 0.011;
        if (this.isTrade()) {
            if (this.getParam1().startsWith("出租")) {
                if ("低速货车".equals(this.getVehicleClassName())
                        || "三轮汽车".equals(this.getVehicleClassName())) {
                    result = 0.014;
                }
            } else {
                if (this.getCategory().contains("客车")
                        || this.getVehicleClassName().contains("客车")) {
                    result = 0.009;
                } else {
                    if ("低速货车".equals(this.getVehicleClassName())
                            || "三轮汽车".equals(this.getVehicleClassName())) {
                        result = 0.014;
                    } else {
                        result = 0.009;
                    }
                }
            }
        } else {
            if (this.getCategory().contains("客车")
                    || this.getVehicleClassName().contains("客车")) {
                // seats must parse as an integer here, so a non-numeric value throws
                // NumberFormatException out of getNowPrice.
                if (Integer.parseInt(this.getSeats()) <= 9) {
                    result = 0.006;
                } else {
                    result = 0.009;
                }
            } else {
                if (!"低速货车".equals(this.getVehicleClassName())
                        && !"三轮汽车".equals(this.getVehicleClassName())) {
                    result = 0.009;
                }
            }
        }
        return result;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        // Null or blank input is ignored, so the default of "5" survives.
        if (seats != null && seats.trim().length() > 0)
            this.seats = seats;
    }

    public String getTonnage() {
        return tonnage;
    }

    public void setTonnage(String tonnage) {
        this.tonnage = tonnage;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public Date getInsDate() {
        return insDate;
    }

    public void setInsDate(Date insDate) {
        this.insDate = insDate;
    }

    public int getDriver() {
        return driver;
    }

    public void setDriver(int driver) {
        this.driver = driver;
    }

    public int getPassengers() {
        return passengers;
    }

    public void setPassengers(int passengers) {
        this.passengers = passengers;
    }

    public int getDriverPrice() {
        return driverPrice;
    }

    public void setDriverPrice(int driverPrice) {
        // Setting a driver limit also sets the driver flag to 1.
        this.driver = 1;
        this.driverPrice = driverPrice;
    }

    public int getPassengerPrice() {
        return passengerPrice;
    }

    public void setPassengerPrice(int passengerPrice) {
        this.passengerPrice = passengerPrice;
    }

    public String getCarSpecial() {
        return carSpecial;
    }

    public void setCarSpecial(String carSpecial) {
        this.carSpecial = carSpecial;
    }

    public String getVehicleClassName() {
        return vehicleClassName;
    }

    public void setVehicleClassName(String vehicleClassName) {
        this.vehicleClassName = vehicleClassName;
    }

    /**
     * Looks up the kind of detail the usage type needs. It appends matching seat options, replaces
     * the list with tonnage options, or adds one special-plate entry.
     */
    public List<String> getParam2ByParam1() {
        try {
            String type = CarUseageType.get(this.param1);
            if (type != null) {
                // These checks compare references, so they match only when CarUseageType.get
                // returns the identical string instance.
                if (type == "seats") {
                    param2.addAll(CarSeats.get(Byte.parseByte(this.seats)));
                } else if (type == "tonnage") {
                    // Unlike the other branches, this one swaps in the returned list, so later
                    // changes to param2 act on that list.
                    param2 = CarTonnage.get(Float.parseFloat(this.tonnage));
                } else if (type == "special") {
                    param2.add(CarSpecial.get(this.carSpecial));
                }
            }
        } catch (Exception ex) {
            // Any parse or lookup failure is printed and swallowed, and the caller gets param2 as
            // it stood, which may be empty. For example, a seat count above 127 fails
            // Byte.parseByte.
            ex.printStackTrace();
        }
        return param2;
    }

    public String getPailiang() {
        return pailiang;
    }

    public void setPailiang(String pailiang) {
        this.pailiang = pailiang;
    }

    @Override
    public String toString() {
        // Leaves out pailiang, isTrade, category and vehicleClassName.
        return "CarBaseInfo [param1=" + param1 + ", param2=" + param2
                + ", param3=" + param3 + ", priceList=" + priceList
                + ", nowPrice=" + nowPrice + ", seats=" + seats + ", tonnage="
                + tonnage + ", regDate=" + regDate + ", insDate=" + insDate
                + ", driver=" + driver + ", driverPrice=" + driverPrice
                + ", passengers=" + passengers + ", passengerPrice="
                + passengerPrice + ", carSpecial=" + carSpecial + "]";
    }
}
