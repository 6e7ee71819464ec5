/*
 * Loads rate data, prints each key of Ins4All.allIns with its companies, then, for every Ins4
 * listed under Region.HUBEI, prices one fixed sample car and prints each premium, the total and
 * the elapsed milliseconds. main relies on difference() running first, since that is where
 * Reader4All.readAll() is called before allIns is read. doDiff separately compares two maps of
 * DataWithChild up to three levels deep.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.convert.CarCountry;
import com.selsaro.calc.convert.CarJiaoQiangType;
import com.selsaro.calc.convert.CarSanZhePrice;
import com.selsaro.calc.convert.CarUseageType;
import com.selsaro.calc.data.Region;
import com.selsaro.calc.data.reader.Reader4All;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 测试保险
 */
public class TestIns4 {
	
	/**
	 * 打印每个分类下的各家公司
	 */
	public static void difference(){
		Reader4All.readAll();
		Map<String, List<Ins4>> allIns = Ins4All.allIns;
		for(Map.Entry<String, List<Ins4>> entry : allIns.entrySet()){
			// The try sits inside the loop, so an exception for one key prints its stack trace and
			// the loop moves on to the next key.
			try {
				System.out.println("-----"+entry.getKey()+"-----");
				List<Ins4> insList = entry.getValue();
				for(Ins4 ins : insList){
					System.out.print(ins.getCompany()+"\t");
				}
				System.out.println();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Pairs entries by their position in each map's values() iteration, not by key, and stops when
	 * either map runs out; at each level d2 must have at least as many children as d1, or next()
	 * throws NoSuchElementException.
	 */
	public static void doDiff(Map<String, DataWithChild> data1, Map<String, DataWithChild> data2){
		Iterator<DataWithChild> iter1 = data1.values().iterator();
		Iterator<DataWithChild> iter2 = data2.values().iterator();
		while(iter1.hasNext() && iter2.hasNext()){
			DataWithChild d1 = iter1.next();
			DataWithChild d2 = iter2.next();
			// The structure of d1 alone decides whether to descend; only entries without children,
			// or third-level entries, are compared on price and rate.
			if(d1.getChildren().size()>0){
				Iterator<DataWithChild> niter1 = d1.getChildren().iterator();
				Iterator<DataWithChild> niter2 = d2.getChildren().iterator();
				while(niter1.hasNext()){
					DataWithChild nd1 = niter1.next();
					DataWithChild nd2 = niter2.next();
					if(nd1.getChildren().size()>0){
						Iterator<DataWithChild> nniter1 = nd1.getChildren().iterator();
						Iterator<DataWithChild> nniter2 = nd2.getChildren().iterator();
						while(nniter1.hasNext()){
							DataWithChild nnd1 = nniter1.next();
							DataWithChild nnd2 = nniter2.next();
							// Third-level differences are printed with two extra tabs of
							// indentation.
							if(!nnd1.getPrice().equals(nnd2.getPrice()) || !nnd1.getRate().equals(nnd2.getRate())){
								System.out.println("\t\t>>Diff:");
								System.out.println("\t\t\t" + nnd1);
								System.out.println("\t\t\t" + nnd2);
							}
						}
					}else{
						if(!nd1.getPrice().equals(nd2.getPrice()) || !nd1.getRate().equals(nd2.getRate())){
							System.out.println(">>Diff:");
							System.out.println("\t" + nd1);
							System.out.println("\t" + nd2);
						}
					}
				}
			}else{
				if(!d1.getPrice().equals(d2.getPrice()) || !d1.getRate().equals(d2.getRate())){
					System.out.println(">>Diff:");
					System.out.println("\t" + d1);
					System.out.println("\t" + d2);
				}
			}
		}
	}
	
	/**
	 * Each setter or addParam3 runs before the getter that reads it, such as driver and passenger
	 * prices before getRenYuan and the 三者险 choice before getSanZhe.
	 */
	public static void testIns4(Ins4 ins4) throws Exception{
		CarBaseInfo car = new CarBaseInfo();
		car.setPrice("平安", "111800");
		car.setPrice("人保", "111800");
		car.setPrice("太平洋", "111800");
		car.setPrice("阳光", "111800");
		car.setSeats("5");
		car.setCategory("小型客车");
		car.setTonnage("2");
		// Takes the first element from the iteration order of CarUseageType.getAll() as the use
		// type.
		car.setParam1(CarUseageType.getAll().iterator().next());
		car.addParam3("玻璃险", CarCountry.getAll().get(0));
		car.setRegDate(new SimpleDateFormat("yyyyMMdd").parse("20110729"));
		car.setInsDate(new SimpleDateFormat("yyyyMMdd").parse("20130416"));
		System.out.println(ins4.getCheSun(car));
		System.out.println(ins4.getDaoQiang(car));
		car.setDriverPrice(10000);
		car.setPassengerPrice(10000);
		System.out.println(ins4.getRenYuan(car));
		car.addParam3("三者险", CarSanZhePrice.getAll().get(3));
		System.out.println(ins4.getSanZhe(car));
		car.addParam3("交强险", CarJiaoQiangType.getAll().get(0));
		System.out.println(ins4.getJiaoQiang(car));
		System.out.println(ins4.getZiRan(car));
		// getCheSun and the other getters are called again here rather than reused from the
		// earlier printed values.
		System.out.println(ins4.getBJMP(ins4.getCheSun(car)));
		System.out.println(ins4.getBJMP(ins4.getRenYuan(car)));
		System.out.println(ins4.getBJMP(ins4.getSanZhe(car)));
		System.out.println(ins4.getBJMP(ins4.getDaoQiang(car)));
		System.out.println("总保费：" + ins4.getFinalPrice());
	}
	
	public static void main(String[] args) throws Exception {
		long t = System.currentTimeMillis();
		difference();
		// If no list is stored under Region.HUBEI, get returns null and the loop throws
		// NullPointerException.
		for (Ins4 ins4 : Ins4All.allIns.get(Region.HUBEI)) {
			testIns4(ins4);
		}
		System.out.println("t:" + (System.currentTimeMillis()-t));
	}
}
