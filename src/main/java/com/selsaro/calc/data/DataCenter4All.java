/*
 * Supplies the shared part of the rate data: a fixed vehicle-category header and a built-in
 * compulsory-insurance table, both built lazily on first read, while the other coverage tables are
 * left to subclasses through abstract init methods. Tables are built by walking header in
 * insertion order and attaching values beneath each category's children, so header must exist
 * first; the init methods check this themselves. getDataList then finds the tables by reflection
 * over public get…_data methods and caches the resulting list.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.insure.InsDataMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供车辆种类和交强险数据的公共实现
 */
public abstract class DataCenter4All implements DataCenter4 {
	
	/**
	 * Package-private; getRegion substitutes a default text while this is null.
	 */
	String region;
	protected List<InsDataMap<String,DataWithChild>> dataList;
	protected Map<String,DataWithChild> header; 				//车辆种类
	protected Map<String,DataWithChild> jiaoqiang_data;			//交强险数据
	protected Map<String,DataWithChild> ziran_data;				//自燃险数据
	/**
	 * These fields are never assigned in this class; their getters return whatever a subclass init
	 * method stored, or null before that.
	 */
	protected Map<String,DataWithChild> chesun_data;		
	protected Map<String,DataWithChild> sanzhe_data;
	protected Map<String,DataWithChild> daoqiang_data;
	protected Map<String,DataWithChild> boli_data;
	protected Map<String,DataWithChild> renyuan_data;
	
	@Override
	public Map<String,DataWithChild> getHeader()
	{
		// Built on first request; later calls return the same map until initHeader replaces it.
		if(header==null) {
			initHeader();
		}
		return header;
	}

	@Override
	public Map<String, DataWithChild> getJiaoQiang_data() {
		if(jiaoqiang_data==null) {
			initJiaoQiang();
		}
		return jiaoqiang_data;
	}
	
	
	/**
	 * Builds the compulsory-insurance table from the embedded value string below, ensuring header
	 * exists first.
	 */
	public void initJiaoQiang() {
		if(header==null) {
			initHeader();
		}
		// Every second-level entry of header receives one value per title, in this order.
		String title[] = new String[]{"新车或出险一次无人伤","未出险","连续两年未出险","连续三年未出险","出险两次以上无人亡","出险三次以上无人亡"};
		// Read strictly in sequence, six tokens per second-level header entry, so the token order
		// must follow header's insertion order; e.g. the first six tokens go to the first child
		// listed under the first header category, one per title. Too few tokens throws
		// ArrayIndexOutOfBoundsException.
		String values = "950 855 760 665 1045 1235 1100 990 880 770 1210 1430 1100 990 880 770 1210 1430 1000 900 800 700 1100 1300 1130 1017 904 791 1243 1469 1220 1098 976 854 1342 1586 1270 1143 1016 889 1397 1651 950 855 760 665 1045 1235 1070 963 856 749 1177 1391 1140 1026 912 798 1254 1482 1320 1188 1056 924 1452 1716 1200 1080 960 840 1320 1560 1470 1323 1176 1029 1617 1911 1650 1485 1320 1155 1815 2145 2220 1998 1776 1554 2442 2886 "
				+ "640 576 512 448 704 832 "
				+ "1800 1620 1440 1260 1980 2340 "
				+ "2360 2124 1888 1652 2596 3068 "
				+ "2400 2160 1920 1680 2640 3120 "
				+ "2560 2304 2048 1792 2816 3328 "
				+ "3530 3177 2824 2471 3883 4589 "
				+ "2250 2025 1800 1575 2475 2925 "
				+ "2520 2268 2016 1764 2772 3276 "
				+ "3020 2718 2416 2114 3322 3926 "
				+ "3140 2826 2512 2198 3454 4082 "
				+ "2350 2115 1880 1645 2585 3055 "
				+ "2620 2358 2096 1834 2882 3406 "
				+ "3420 3078 2736 2394 3762 4446 "
				+ "4690 4221 3752 3283 5159 6097 "
				+ "1850 1665 1480 1295 2035 2405 "
				+ "3070 2763 2456 2149 3377 3991 "
				+ "3450 3105 2760 2415 3795 4485 "
				+ "4480 4032 3584 3136 4928 5824 "
				+ "640 576 512 448 704 832 "
				+ "3710 3339 2968 2597 4081 4823 "
				+ "2430 2187 1944 1701 2673 3159 "
				+ "1080 972 864 756 1188 1404 "
				+ "3980 3582 3184 2786 4378 5174 "
				+ "80 72 64 56 88 104 "
				+ "120 108 96 84 132 156 "
				+ "400 360 320 280 440 520 "
				+ "70 63 56 49 77 91 "
				+ "110 99 88 77 121 143 "
				+ "460 414 368 322 506 598 "
				+ "640 576 512 448 704 832";
		// Splitting on a single space means a doubled space would yield an empty token that is
		// consumed as a value.
		String[] v = values.trim().split(" ");
		// An InsDataMap rather than a plain map, because getDataList casts every collected table
		// to that type.
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("交强险");
		int valueIndex = 0;
		DataWithChild root; //根节点
		// LinkedHashMap iteration keeps categories in the order initHeader inserted them, which is
		// what aligns the flat token list with the tree.
		for(DataWithChild d:header.values())
		{
			  root = new DataWithChild(d.getName());
			  data.put(root.getName(),root);
			  if(d.getChildren().size()>0)
			  {
					for(DataWithChild d1:d.getChildren())
					{
						DataWithChild nd1 = root.ac(d1.getName());//二级节点
						for(String t:title) {
							DataWithChild nd2 = nd1.ac(t);
							nd2.sp(v[valueIndex++].replace(",", ""));
						}
					}
			  }
		}
		
		jiaoqiang_data = data;
	}
	
	public void initHeader() {
		// LinkedHashMap so that every table built later from header walks the categories in this
		// fixed insertion order.
		Map<String,DataWithChild> data = new LinkedHashMap<String,DataWithChild>(); //车辆种类
		DataWithChild root;
		//非营业个人
		root = new DataWithChild("非营业个人").rp()
				.ac("6座以下").rp()
				.ac("6-10座").rp()
				.ac("10座以上").rp();
		data.put(root.getName(),root);
		//非营业企业客车
		root = new DataWithChild("非营业企业客车").rp()
				.ac("6座以下").rp()
				.ac("6-10座").rp()
				.ac("10-20座").rp()
				.ac("20座以上").rp();
		data.put(root.getName(),root);
		//非营业机关客车
		root = new DataWithChild("非营业机关客车").rp()
				.ac("6座以下").rp()
				.ac("6-10座").rp()
				.ac("10-20座").rp()
				.ac("20座以上").rp();
		data.put(root.getName(),root);
		//非营业货车
		root = new DataWithChild("非营业货车").rp()
				.ac("2吨以下").rp()
				.ac("2-5吨").rp()
				.ac("5-10吨").rp()
				.ac("10吨以上").rp()
				.ac("低速载货汽车").rp();
		data.put(root.getName(),root);
		//出租、租赁营业客车
		root = new DataWithChild("出租、租赁营业客车").rp()
				.ac("6座以下").rp()
				.ac("6-10座").rp()
				.ac("10-20座").rp()
				.ac("20-36座").rp()
				.ac("36座以上").rp();
		data.put(root.getName(),root);
		//城市公交营业客车
		root = new DataWithChild("城市公交营业客车").rp()
				.ac("6-10座").rp()
				.ac("10-20座").rp()
				.ac("20-36座").rp()
				.ac("36座以上").rp();
		data.put(root.getName(),root);
		//公路客运营业客车
		root = new DataWithChild("公路客运营业客车").rp()
				.ac("6-10座").rp()
				.ac("10-20座").rp()
				.ac("20-36座").rp()
				.ac("36座以上").rp();
		data.put(root.getName(),root);
		//营业货车
		root = new DataWithChild("营业货车").rp()
				.ac("2吨以下").rp()
				.ac("2-5吨").rp()
				.ac("5-10吨").rp()
				.ac("10吨以上").rp()
				.ac("低速载货汽车").rp();
		data.put(root.getName(),root);
		//特种车
		root = new DataWithChild("特种车").rp()
				.ac("特种车一").rp()
				.ac("特种车二").rp()
				.ac("特种车三").rp()
				.ac("特种车四").rp();
		data.put(root.getName(),root);
		header = data;
	}

	//通过反射收集所有 get*_data 方法返回的数据
	@Override
	public synchronized List<InsDataMap<String,DataWithChild>> getDataList() {
		if (dataList == null)
		{
			dataList = new ArrayList<InsDataMap<String,DataWithChild>>(); //list for every table data

			try{
				Class<?> classType =getClass();
				// getMethods includes inherited public methods in no order guaranteed by Java, so
				// the list order is not fixed; getHeader is skipped for lacking the _data suffix,
				// uninitialized tables contribute null elements, and getJiaoQiang_data builds its
				// table on the way.
				Method[] methods = classType.getMethods();
				for(int i=0;i<methods.length;i++){
					if(methods[i].getName().startsWith("get")
							&&methods[i].getName().endsWith("_data"))
					{
							InsDataMap<String,DataWithChild> data = (InsDataMap<String,DataWithChild>)methods[i].invoke(this);
				       		dataList.add(data);
					}
				}
			}catch(Exception ex){
				// A failure is only printed; the partly filled list stays cached and is returned
				// by later calls.
				ex.printStackTrace();
			}
		}
		
		return dataList;
	}

	/**
	 * Replaces the cache; passing null makes the next getDataList rebuild it.
	 */
	public void setDataList(List<InsDataMap<String,DataWithChild>> dataList) {
		this.dataList = dataList;
	}
	
	
	public static void main(String args[])
	{
	}

	
	/**
	 * Prints three levels of the tree, one tab deeper per level; anything below the third level is
	 * not shown.
	 */
	public static void print(Map<String,DataWithChild> data)
	{
		for(DataWithChild d:data.values()) {
			System.out.println(d);
			if(d.getChildren().size()>0)
				for(DataWithChild d1:d.getChildren()) {
					System.out.println("\t"+d1);
						if(d1.getChildren().size()>0)
							for(DataWithChild d2:d1.getChildren()) {
								System.out.println("\t\t"+ d2);								
							}
				}
		}
	}

	@Override
	public String getRegion() {
		return region==null?"湖北":region;
	}

	@Override
	public void setRegion(String region) {
		this.region = region;
		
	}
	@Override
	public Map<String, DataWithChild> getBoLi_data() {
		return boli_data;
	}
	@Override
	public Map<String, DataWithChild> getCheSun_data() {
		return chesun_data;
	}
	@Override
	public Map<String, DataWithChild> getDaoQiang_data() {
		return daoqiang_data;
	}
	@Override
	public Map<String, DataWithChild> getRenYuan_data() {
		return renyuan_data;
	}
	@Override
	public Map<String, DataWithChild> getSanZhe_data() {
		return sanzhe_data;
	}
	@Override
	public Map<String, DataWithChild> getZiRan_data() {
		return ziran_data;
	}
	/**
	 * The arguments are ignored; the fixed header is rebuilt, replacing the earlier map.
	 */
	@Override
	public void initHeader(String... values) {
		initHeader();
	}
	/**
	 * The arguments are ignored; the table is always rebuilt from the embedded values.
	 */
	@Override
	public void initJiaoQiang_data(String... values) {
		initJiaoQiang();
	}
	
	@Override
	public abstract void initBoLi_data(String... values);
	
	@Override
	public abstract void initCheSun_data(String... values);
	
	@Override
	public abstract void initDaoQiang_data(String... values);
	
	@Override
	public abstract void initRenYuan_data(String... values);
	
	@Override
	public abstract void initSanZhe_data(String... values);
	
	@Override
	public abstract void initZiRan_data(String... values);

	@Override
	public abstract String getDescr();
	
}
