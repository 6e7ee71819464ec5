/*
 * Declares the pricing contract for one calculator: Chinese coverage labels as constants, plus one
 * method per coverage that takes a CarBaseInfo and returns an InsureResult. In Ins4All the
 * constants serve as result names, as keys into the car's param3 choices and as keys of the bjmp
 * rate table. A caller attaches a DataCenter4, calls the coverage methods it needs, may pass
 * results to getBJMP, then reads the total from getFinalPrice.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.data.DataCenter4;

public interface Ins4 {
	//保险
	final public static String InsType_JiaoQiang="交强险";
	final public static String InsType_CheChuanShui="车船税";
	
	final public static String InsType_CheSun="车损险";
	final public static String InsType_SanZhe="三者险";
	final public static String InsType_RenYuan1="司机座位险";
	final public static String InsType_RenYuan2="乘客座位险";
	final public static String InsType_RenYuan="座位险";
	final public static String InsType_BoLi="玻璃险";
	final public static String InsType_ZiRan="自燃险";
	final public static String InsType_DaoQiang="盗抢险";

	
	final public static String InsType_ZhuanXiu="指定专修";
	
	InsureResult getJiaoQiang(CarBaseInfo car) throws Exception;
	
	InsureResult getCheSun(CarBaseInfo car) throws Exception;
	InsureResult getSanZhe(CarBaseInfo car) throws Exception;
	
	InsureResult getRenYuan(CarBaseInfo car) throws Exception;
	InsureResult getRenYuan1(CarBaseInfo car) throws Exception;
	InsureResult getRenYuan2(CarBaseInfo car) throws Exception;
	
	//附加险：
	InsureResult getBoLi(CarBaseInfo car) throws Exception;
	InsureResult getZiRan(CarBaseInfo car) throws Exception;
	InsureResult getDaoQiang(CarBaseInfo car) throws Exception;

	InsureResult getZhuanXiu(CarBaseInfo car) throws Exception;
	
	
	InsureResult getHuaHen(CarBaseInfo car) throws Exception;
	InsureResult getAnyInsure(String insname,CarBaseInfo car) throws Exception;
	InsureResult getBJMP(InsureResult result) throws Exception;
	
	/**
	 * Sums whatever results earlier calls recorded, so call it after the coverage methods.
	 */
	float getFinalPrice() throws Exception;
	String getCompany();
	String getRegion();
	
	DataCenter4 getDataCenter4();
	DataCenter4 setDataCenter4(DataCenter4 dc4);
}
