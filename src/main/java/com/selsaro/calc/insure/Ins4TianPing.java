/*
 * Computes Tianping insurance premiums from a car's attributes and the rate trees held by a
 * DataCenter4TianPing. Most coverage methods take the table entry for the car's param1 and pick
 * the first child whose name is in the getParam2 list. For age-based tables they then pick the
 * first grandchild whose name is in the CarYears list for the registration and insurance dates,
 * and combine that node's price and rate with the car price. Every result that receives a value is
 * also stored in resultList under its coverage name. Theft and self-ignition use the depreciated
 * value from getNowPrice, and calculators are grouped by data-center region in the static
 * tianpingIns registry.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.CarBaseInfo4D;
import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.Util;
import com.selsaro.calc.convert.CarCountry;
import com.selsaro.calc.convert.CarSeats;
import com.selsaro.calc.convert.CarSpecial;
import com.selsaro.calc.convert.CarTonnage;
import com.selsaro.calc.convert.CarUseageType;
import com.selsaro.calc.convert.CarYears;
import com.selsaro.calc.data.DataCenter4TianPing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 天平保险计算
 * 
 */
public class Ins4TianPing {

	/**
	 * Registry of calculators by region, filled by addIns4TianPing; it is static, so it is shared
	 * by every instance rather than belonging to one calculator.
	 */
	public static Map<String, List<Ins4TianPing>> tianpingIns = new LinkedHashMap<String, List<Ins4TianPing>>();

	/**
	 * Used by both getRegDate and getInsDate, so both car dates are expected as year-month-day
	 * text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Results of this calculator keyed by coverage name; a repeated call for the same coverage
	 * overwrites the earlier entry, and LinkedHashMap keeps the position of the first insertion.
	 */
	protected Map<String, InsureResult> resultList = new LinkedHashMap<String, InsureResult>();

	DataCenter4TianPing dc4;

	/**
	 * Coverage-type labels; most of them match the names that the calculation methods below give
	 * their results.
	 */
	public static final String InsType_JiaoQiang = "交强险";
	public static final String InsType_ChePengChe = "车碰车";
	public static final String InsType_ZongHe = "综合险";
	public static final String InsType_Yiqie = "一切险";
	public static final String InsType_DaoQiang = "盗抢险";
	public static final String InsType_SanZhe = "三者险";
	public static final String InsType_BoLi = "玻璃险";
	public static final String InsType_FZIRAN = "自燃险";
	public static final String InsType_FHUAHEN = "车身划痕险";
	public static final String InsType_FHUOWU = "车上货物责任险";
	public static final String InsType_RenYuan = "车上人员";
	public static final String InsType_ZhuanXiu = "指定专修";
	public static final String InsType_FSHEBEI = "新增设备损失险";
	public static final String InsType_FSHESHUI = "涉水险";

	/**
	 * Creates its own DataCenter4TianPing, while the other constructor reuses the one the caller
	 * passes in.
	 */
	public Ins4TianPing() {
		super();
		setDc4(new DataCenter4TianPing());
	}

	public Ins4TianPing(DataCenter4TianPing dc4) {
		super();
		this.dc4 = dc4;
	}

	public DataCenter4TianPing getDc4() {
		return dc4;
	}

	public void setDc4(DataCenter4TianPing dc4) {
		this.dc4 = dc4;
	}

	/**
	 * 车碰车险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getChePengChe(CarBaseInfo4D car) throws Exception {
		Util.println("getChePengChe car:" + car + "," + getParam2(car));
		InsureResult result = InsureResult.getTianPingInsureResult().setName("车碰车")
				.setShowName("车碰车(" + getPriceInteger(car) + ")");
		try {
			// The tree has three levels: the entry for param1, a vehicle-class child matched
			// against getParam2, and an age-band grandchild matched against CarYears; a missing
			// param1 entry gives null, and the resulting exception is caught, leaving value 0.
			DataWithChild d = getDc4().getChePengChe_data().get(car.getParam1());
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					for (DataWithChild d2 : d1.getChildren()) {
						Util.println("d2:" + d2);
						if (CarYears.get(getRegDate(car), getInsDate(car)).contains(d2.getName())) {// 年限内
							// The fixed part plus car price times the band rate, e.g. price "500",
							// car price 100000 and a band rate that Util.getRate turns into 0.01
							// give 500 + 1000 = 1500, before InsureResult applies its own rate.
							float value = Float.parseFloat(d2.getPrice()) + getPriceInteger(car) * Util.getRate(d2.getRate());
							result.setValue(value);
							resultList.put(result.getName(), result);
							return result;
						}
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached when no class or age band matches; the result then keeps its default value 0 and
		// is not stored in resultList.
		return result;
	}

	/**
	 * 综合险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getZonghe(CarBaseInfo4D car) throws Exception {
		Util.println("getZonghe car:" + car + "," + getParam2(car));
		InsureResult result = InsureResult.getTianPingInsureResult().setName("综合险")
				.setShowName("综合险(" + getPriceInteger(car) + ")");
		try {
			// Same tree walk and formula as getChePengChe, applied to the comprehensive-coverage
			// table.
			DataWithChild d = getDc4().getZongHe_data().get(car.getParam1());
			Util.println(d);
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					for (DataWithChild d2 : d1.getChildren()) {
						Util.println("d2:" + d2);
						if (CarYears.get(getRegDate(car), getInsDate(car)).contains(d2.getName())) {// 年限内
							float value = Float.parseFloat(d2.getPrice()) + getPriceInteger(car) * Util.getRate(d2.getRate());
							result.setValue(value);
							resultList.put(result.getName(), result);
							return result;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 一切险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getYiqie(CarBaseInfo4D car) throws Exception {
		Util.println("getYiqie car:" + car + "," + getParam2(car));
		InsureResult result = InsureResult.getTianPingInsureResult().setName("一切险")
				.setShowName("一切险(" + getPriceInteger(car) + ")");
		try {
			DataWithChild d = getDc4().getYiQie_data().get(car.getParam1());
			Util.println("d:" + d.getName());
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					// Unlike the collision and comprehensive tables, the fixed part comes from the
					// vehicle-class node, and the age band supplies only the rate.
					float basePrice = Float.parseFloat(d1.getPrice());
					for (DataWithChild d2 : d1.getChildren()) {
						Util.println("d2:" + d2.getName());
						if (CarYears.get(getRegDate(car), getInsDate(car)).contains(d2.getName())) {// 年限内
							float value = basePrice + getPriceInteger(car) * Util.getRate(d2.getRate());
							result.setValue(value);
							resultList.put(result.getName(), result);
							return result;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 盗抢险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getDaoQiang(CarBaseInfo4D car) {
		Util.println("getDaoQiang car:" + car);
		InsureResult result = InsureResult.getTianPingInsureResult().setName("盗抢险")
				.setShowName("盗抢险(" + (int) Float.parseFloat(getNowPrice(car)) + ")");
		try {
			DataWithChild d = getDc4().getDaoQiang_data().get(car.getParam1());
			Util.println(d);
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					String rate = d1.getRate();
					// The depreciated value from getNowPrice times the class rate, parsed with
					// Float.parseFloat rather than Util.getRate; the first matching class wins.
					float value = Float.parseFloat(getNowPrice(car)) * Float.parseFloat(rate);
					result.setValue(value);
					resultList.put(result.getName(), result);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 三者险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getSanZhe(CarBaseInfo4D car) {
		Util.println("getSanZhe car:" + car);
		InsureResult result = InsureResult.getTianPingInsureResult().setName("三者险")
				.setShowName("三者险(" + car.getIsSelect_Sanzhe() + ")");
		try {
			DataWithChild d = getDc4().getSanZhe_data().get(car.getParam1());
			Util.println(d.getName());
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					for (DataWithChild d2 : d1.getChildren()) {
						Util.println("d2:" + d2.getName());
						// The grandchild is chosen by the selected liability-level text, compared
						// ignoring case, and its price is the premium as is, whatever the car
						// price or age.
						if (car.getIsSelect_Sanzhe().equalsIgnoreCase(d2.getName())) {
							float value = Float.parseFloat(d2.getPrice());
							result.setValue(value);
							resultList.put(result.getName(), result);
							return result;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 玻璃险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getBoLi(CarBaseInfo4D car) throws Exception {
		Util.println("getBoLi car:" + car);
		InsureResult result = InsureResult.getTianPingInsureResult().setName("玻璃险")
				.setShowName("玻璃险(" + car.getIsSelect_Boli() + ")");
		try {
			DataWithChild d = getDc4().getBoLi_data().get(car.getParam1());
			for (DataWithChild d1 : d.getChildren()) {
				Util.println("d1:" + d1.getName());
				if (getParam2(car).contains(d1.getName())) {
					String rate;
					// When the glass selection equals the first entry of CarCountry.getAll(), the
					// node's price field serves as the rate; any other selection uses its rate
					// field, and either way the premium is car price times that rate.
					if (car.getIsSelect_Boli().equalsIgnoreCase(CarCountry.getAll().get(0))) {
						rate = d1.getPrice();
					} else {
						rate = d1.getRate();
					}
					float value = getPriceInteger(car) * Util.getRate(rate);
					result.setValue(value);
					resultList.put(result.getName(), result);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 车上人员
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getRenYuan(CarBaseInfo4D car) {
		Util.println("getRenYuan car:" + car);
		InsureResult result = InsureResult.getTianPingInsureResult().setName("车上人员");
		try {
			DataWithChild d = getDc4().getRenYuan_data().get(car.getParam1());
			Util.println(d);
			for (DataWithChild d1 : d.getChildren()) {// 车辆类型
				Util.println("d1:" + d1);
				if (getParam2(car).contains(d1.getName())) {
					String rateSel = d1.getPrice();// 选择座位
					String rateApproved = d1.getRate();// 核定座位
					String name = "车上人员(";
					float value;
					// A selected seat count of "0" falls back to the approved seats and the
					// approved rate, e.g. 5 seats, a seat price of 10000 and a rate of 0.0026 give
					// 130; otherwise the selected count is used with the node's price field as its
					// rate.
					if ("0".equals(car.getSelSeats()) ) { // 未选择座位时按核定座位计算
						value = Float.parseFloat(car.getSeats()) * car.getSeatPrice() * Float.parseFloat(rateApproved);
						name += "核定座位" + car.getSeats() + ")";
					} else {
						value = Float.parseFloat(car.getSelSeats()) * car.getSeatPrice() * Float.parseFloat(rateSel);
						name += "选择座位" + car.getSelSeats() + ")";
					}
					result.setShowName(name);
					result.setValue(value);
					resultList.put(result.getName(), result);
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 自燃险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getFZiran(CarBaseInfo4D car) {
		InsureResult result = InsureResult.getTianPingInsureResult().setName("自燃险");
		// Looked up by a fixed key rather than by param1, and with no try block, so a missing
		// entry or bad rate text throws to the caller; the premium is the depreciated value times
		// the rate.
		DataWithChild d = getDc4().getFZiRan_data().get("自燃险");
		float value = Float.parseFloat(getNowPrice(car)) * Float.parseFloat(d.getRate());
		result.setShowName(d.getName());
		result.setValue(value);
		resultList.put(result.getName(), result);
		return result;
	}

	/**
	 * 涉水险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getFSheshui(CarBaseInfo4D car) {
		InsureResult result = InsureResult.getTianPingInsureResult().setName("涉水险");
		DataWithChild d = getDc4().getFSheshui_data().get("涉水险");
		// The last character of the stored price is dropped before parsing, and the result is a
		// flat premium that does not depend on the car.
		String price = d.getPrice().substring(0, d.getPrice().length() - 1);
		float value = Float.parseFloat(price);
		result.setShowName(d.getName());
		result.setValue(value);
		resultList.put(result.getName(), result);
		return result;
	}

	/**
	 * 新增设备
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getFShebei(CarBaseInfo4D car) {
		InsureResult result = InsureResult.getTianPingInsureResult().setName("新增设备损失险");
		try {
			DataWithChild d = null;
			// Table precedence is all-risk, then collision, then comprehensive; a selection flag
			// of "0" means the coverage was not chosen.
			if (!car.getIsSelect_Yiqie().equals("0")) {
				d = getDc4().getYiQie_data().get(car.getParam1());
				for (DataWithChild d1 : d.getChildren()) {
					if (getParam2(car).contains(d1.getName())) {
						for (DataWithChild d2 : d1.getChildren()) {
							if (CarYears.get(getRegDate(car), getInsDate(car)).contains(d2.getName())) {// 年限内
								// Only the age-band rate is used, applied to the added-device
								// amount; no fixed part is added.
								result.setValue(Integer.parseInt(car.getAppendDevice()) * Util.getRate(d2.getRate()));
								resultList.put(result.getName(), result);
								return result;
							}
						}
					}
				}
				// With all-risk selected but no matching band, the method returns here with value
				// 0 and does not try the other tables.
				return result;
			} else if (!car.getIsSelect_Chepengche().equals("0")) {
				d = getDc4().getChePengChe_data().get(car.getParam1());
			} else if (!car.getIsSelect_Zonghe().equals("0")) {
				d = getDc4().getZongHe_data().get(car.getParam1());
			}
			// If none of the three coverages is selected, d is still null, and the resulting
			// exception is caught, leaving value 0.
			for (DataWithChild d1 : d.getChildren()) {
				if (getParam2(car).contains(d1.getName())) {
					for (DataWithChild d2 : d1.getChildren()) {
						if (CarYears.get(getRegDate(car), getInsDate(car)).contains(d2.getName())) {// 年限内
							result.setValue(Integer.parseInt(car.getAppendDevice()) * Util.getRate(d2.getRate()));
							resultList.put(result.getName(), result);
							return result;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 车上货物责任险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getFHuowu(CarBaseInfo4D car) {
		InsureResult result = InsureResult.getTianPingInsureResult().setName("车上货物责任险");
		DataWithChild d = getDc4().getFHuowu_data().get("车上货物责任险");
		String rate = d.getRate();
		// The cargo amount must be integer text; the premium is that amount times the table rate,
		// and exceptions are not caught here.
		float value = Integer.parseInt(car.getCarWare()) * Float.parseFloat(rate);
		result.setShowName(d.getName());
		result.setValue(value);
		resultList.put(result.getName(), result);
		return result;
	}

	/**
	 * 车身划痕险
	 * 
	 * @param car
	 * @return
	 */
	public InsureResult getFHuahen(CarBaseInfo4D car) {
		InsureResult result = InsureResult.getTianPingInsureResult().setName("车身划痕险");
		DataWithChild d = getDc4().getFHuahen_data().get("车身划痕险");
		String rate = d.getRate();
		// Same rule as getFHuowu, using the scratch-coverage amount from getCarNick.
		float value = Integer.parseInt(car.getCarNick()) * Float.parseFloat(rate);
		result.setShowName(d.getName());
		result.setValue(value);
		resultList.put(result.getName(), result);
		return result;
	}

	/**
	 * Turns the car into the candidate class names that the coverage methods match against the
	 * first tree level, chosen by seat count, tonnage or special category depending on what
	 * CarUseageType reports for param1. An unknown type or any parsing failure gives an empty
	 * list, so no class matches and the callers return value 0. Seats are parsed as a byte, so
	 * counts above 127 fail.
	 */
	public List<String> getParam2(CarBaseInfo4D car) {
		List<String> result = new ArrayList<String>();
		try {
			String type = CarUseageType.get(car.getParam1());
			if (type != null) {
				if (type == "seats") {
					result.addAll(CarSeats.get(Byte.parseByte(car.getSeats())));
				} else if (type == "tonnage") {
					// The tonnage branch uses the returned list itself instead of copying it into
					// the new one.
					result = CarTonnage.get(Float.parseFloat(car.getTonnage()));
				} else if (type == "special") {
					result.add(CarSpecial.get(car.getCarSpecial()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 车价(int)
	 * 
	 * @return
	 */
	public int getPriceInteger(CarBaseInfo4D car) {
		// The car price must be whole-number text; decimals, null or other text give 0, which
		// zeroes every term based on car price.
		int value = 0;
		try {
			value = Integer.parseInt(car.getPrice());
		} catch (NumberFormatException e) {
		}
		return value;
	}

	/**
	 * 现价
	 * 
	 * @return 价格
	 */
	public String getNowPrice(CarBaseInfo4D car) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(getRegDate(car));// 上牌时间
		// Both dates are moved to the first day of their month, so only whole months are counted.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar insDate = Calendar.getInstance();
		insDate.setTimeInMillis(getInsDate(car).getTime());// 投保时间
		insDate.set(Calendar.DAY_OF_MONTH, 1);
		int month = cal.get(Calendar.MONTH);
		int monthCount = 0;
		// Steps forward one month at a time from the registration month (the lenient Calendar
		// rolls month numbers past 11 into later years) until the date passes the insurance month;
		// stepping back once then gives the number of months elapsed.
		while (true) {
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTime(cal.getTime());
			tempCal.set(Calendar.MONTH, month + monthCount);
			if (tempCal.getTime().getTime() > insDate.getTime().getTime()) {
				monthCount--;
				double depreciationRate = getDepreciationCoefficient(car);
				System.out.println("折旧率=" + depreciationRate);
				// E.g. twelve months at rate 0.006 give a factor of 0.928, so a price of 100000
				// becomes about 92800; the factor never falls below 0.2, and an insurance month
				// before the registration month gives -1 months and a factor above 1.
				double myRate = 1 - (depreciationRate * monthCount);
				if (myRate < 0.2) {
					myRate = 0.2;
				}
				double value = getPriceInteger(car) * myRate;
				return String.valueOf(value);
			} else {
				monthCount++;
			}
		}
	}

	private double getDepreciationCoefficient(CarBaseInfo4D car) {
		// Monthly depreciation rate: 0.009 by default, 0.006 for non-trade passenger cars (客车)
		// with up to 9 seats, 0.014 for agricultural vehicles (农用) in either branch, and 0.011 for
		// other trade use. On the non-trade path the seat count must parse as an int, or the
		// exception propagates.
		double d = 0.009;
		if (!car.isTrade()) {
			int seats = Integer.parseInt(car.getSeats());
			if (car.getCategory().contains("客车")) {
				if (seats <= 9) {// 9座以下客车
					d = 0.006;
				}
			} else if (car.getCategory().contains("农用")) {
				d = 0.014;
			}
		} else {
			if (car.getCategory().contains("农用")) {
				d = 0.014;
			} else {
				d = 0.011;
			}
		}
		return d;
	}

	private Date getRegDate(CarBaseInfo4D car) {
		Date date;
		try {
			date = sdf.parse(car.getRegDate());
		} catch (Exception e) {
			// An unparseable or missing registration date falls back to the current time instead
			// of failing.
			date = new Date();
		}
		return date;
	}

	private Date getInsDate(CarBaseInfo4D car) {
		Date date;
		try {
			date = sdf.parse(car.getInsDate());
		} catch (Exception e) {
			// Same fallback as getRegDate; when both dates fail to parse, getNowPrice counts zero
			// months and the factor stays 1.
			date = new Date();
		}
		return date;
	}

	public static void addIns4TianPing(Ins4TianPing ins4) {
		String region = ins4.getDc4().getRegion();
		List<Ins4TianPing> insList;
		// The region's list is created on first use; adding the same calculator twice makes it
		// appear twice.
		if (tianpingIns.containsKey(region)) {
			insList = tianpingIns.get(region);
		} else {
			insList = new ArrayList<Ins4TianPing>();
		}
		insList.add(ins4);
		tianpingIns.put(region, insList);
	}
}
