/*
 * Declares a source of vehicle-insurance rate tables: a vehicle-category header and one map per
 * coverage type, each keyed by name with DataWithChild nodes as values. Each table has a getter
 * and an init method that takes its raw values as strings, and getDataList returns the tables
 * together.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.insure.InsDataMap;

import java.util.List;
import java.util.Map;

public interface DataCenter4 {

	public String getDescr();
	
	/**
	 * 获取车辆使用种类
	 * @return
	 */
	public Map<String,DataWithChild> getHeader();
	/**
	 * 获取交强险数据
	 * @return
	 */
	public Map<String,DataWithChild> getJiaoQiang_data();
	/**
	 * 获取自燃险数据
	 * @return
	 */
	public Map<String,DataWithChild> getZiRan_data();
	/**
	 * 获取车损险数据
	 * @return
	 */
	public Map<String,DataWithChild> getCheSun_data();
	/**
	 * 获取三者险数据
	 * @return
	 */
	public Map<String,DataWithChild> getSanZhe_data();
	/**
	 * 获取盗抢险数据
	 * @return
	 */
	public Map<String,DataWithChild> getDaoQiang_data();
	/**
	 * 获取玻璃险数据
	 * @return
	 */
	public Map<String,DataWithChild> getBoLi_data();
	/**
	 * 获取座位险数据
	 * @return
	 */
	public Map<String,DataWithChild> getRenYuan_data();
	
	/**
	 * Unlike the single getters, elements are typed as InsDataMap, so each table placed in this
	 * list has to be an InsDataMap.
	 */
	public List<InsDataMap<String,DataWithChild>> getDataList();
	
	public void initHeader(String ...values);
	
	public void initJiaoQiang_data(String ...values);
	/**
	 * 初始化车损险数据
	 * @param values
	 */
	public void initCheSun_data(String ...values);

	public void initSanZhe_data(String ...values);
	public void initDaoQiang_data(String ...values);
	public void initBoLi_data(String ...values);
	public void initRenYuan_data(String ...values);
	/**
	 * 初始化自燃险数据
	 * @param values
	 */
	public void initZiRan_data(String ...values);
	
	public String getRegion();
	
	public void setRegion(String region);
}
