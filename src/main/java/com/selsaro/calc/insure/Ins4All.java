/*
 * Implements the Ins4 coverages by walking tree-shaped DataWithChild tables from the attached
 * DataCenter4. The top level is usually picked by the car's param1, then the first child whose
 * name appears in param2 is used, and some coverages descend once more by car-age bucket or by a
 * param3 option. Each pricing method that succeeds stores its InsureResult in resultList under the
 * result name, and getFinalPrice totals that map, so one instance accumulates one quote.
 * Exceptions inside the lookups are printed and swallowed, and the result is returned without a
 * value being set. The shown subclasses only choose which DataCenter4 to attach.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.Util;
import com.selsaro.calc.convert.CarCountry;
import com.selsaro.calc.convert.CarYears;
import com.selsaro.calc.data.DataCenter4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.jeval.EvaluationException;

public abstract class Ins4All implements Ins4{
	/**
	 * Static registry shared by every instance, keyed by region in insertion order; entries come
	 * only from addIns4.
	 */
	public static Map<String,List<Ins4>> allIns=new LinkedHashMap<String, List<Ins4>>();
	//不计免赔费率
	static Map<String,Float> bjmp=new HashMap<String, Float>();
	
	/**
	 * Keyed by result name, so pricing the same coverage twice replaces the earlier entry instead
	 * of counting it twice in getFinalPrice.
	 */
	protected Map<String,InsureResult> resultList=new LinkedHashMap<String, InsureResult>();
	DataCenter4 dc4;
	
	/**
	 * The region comes from the instance's DataCenter4, so the data center must be set before
	 * registering; the same instance can be added twice.
	 */
	public static void addIns4(Ins4 ins){
		String region=ins.getRegion();
		List<Ins4> list=null;
		if(allIns.containsKey(region)){
			list=allIns.get(region);
		}else{
			list=new ArrayList<Ins4>();
		}
		list.add(ins);
		allIns.put(region, list);
	}
	static{
		bjmp.put(Ins4.InsType_CheSun, 0.15f);
		bjmp.put(Ins4.InsType_SanZhe, 0.15f);
		bjmp.put(InsType_RenYuan, 0.15f);
		bjmp.put(InsType_RenYuan1, 0.15f);
		bjmp.put(InsType_RenYuan2, 0.15f);
		bjmp.put(Ins4.InsType_DaoQiang, 0.20f);
	}
	
	/**
	 * Leaves dc4 null; the subclasses' no-arg constructors set it right after this.
	 */
	public Ins4All(){
		
	}
	public Ins4All(DataCenter4 dc4){
		setDataCenter4(dc4);
	}
	@Override
	public InsureResult getBoLi(CarBaseInfo car) throws Exception{
		Util.println("getBoLi car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(InsType_BoLi).
				setShowName(InsType_BoLi+"("+car.getParam3().get(Ins4.InsType_BoLi)+")");
		try {
			
			DataWithChild level1=getDataCenter4().getBoLi_data().get(car.getParam1());
			
			Util.println(level1);
			for(DataWithChild d1:level1.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					String rate;
					if( car.getParam3().get(Ins4.InsType_BoLi).equalsIgnoreCase(CarCountry.getAll().get(0))){
						rate=d1.getPrice();
					}else{
						rate=d1.getRate();
					}
					// For example a car price of 200000 and a rate string that Util.getRate turns
					// into 0.002 gives 400.
					double v=car.getPriceInteger(this)*Util.getRate(rate);
					r.setValue(v);
					resultList.put(r.getName(), r);
					return r;
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getCheSun(CarBaseInfo car) throws Exception {
		Util.println("getCheSun car:"+car+","+ car.getParam2());
		
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_CheSun).
				setShowName(Ins4.InsType_CheSun+"("+car.getPriceInteger(this)+")");
		try {
			DataWithChild d=getDataCenter4().getCheSun_data().get(car.getParam1()); 
			
			
			Util.println(d);
			for(DataWithChild d1:d.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					for(DataWithChild d2:d1.getChildren()){
							Util.println("d2:"+d2);
							if(CarYears.get(car.getRegDate(), car.getInsDate()).contains(d2.getName())){
								// If d2 has price 500, Util.getRate gives 0.01 and the car price
								// is 100000, v is 500 + 1000 = 1500.
								double v=Float.parseFloat(d2.getPrice())+car.getPriceInteger(this)*Util.getRate(d2.getRate());
								r.setValue(v);
								resultList.put(r.getName(), r);
								return r;
							}
					}
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getDaoQiang(CarBaseInfo car) {
		Util.println("getDaoQiang car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(InsType_DaoQiang).
				setShowName(InsType_DaoQiang+"("+(int)Float.parseFloat(car.getNowPrice(this))+")");
		try {
			
			DataWithChild level1=getDataCenter4().getDaoQiang_data().get(car.getParam1());
			
			Util.println(level1);
			for(DataWithChild d1:level1.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					String basePrice=d1.getPrice();
					String rate=d1.getRate();
					float v=Float.parseFloat(basePrice)+Float.parseFloat(car.getNowPrice(this))*Util.getRate(rate);
					r.setValue(v);
					resultList.put(r.getName(), r);
					return r;
				}
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getRenYuan(CarBaseInfo car) {
		Util.println("getRenYuan car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_RenYuan);
		try {
			
			DataWithChild level1=getDataCenter4().getRenYuan_data().get(car.getParam1());
			
			Util.println(level1);
			for(DataWithChild d1:level1.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					String rate1=d1.getPrice();
					String rate2=d1.getRate();
					float v1=0f;
					String s1="座位险(";
					if(car.getDriver()>0){
						v1+=car.getDriverPrice()*Util.getRate(rate1);
						s1+="司机:"+car.getDriverPrice()+",";
					}
					float v2=0f;
					if(car.getPassengers()>0){
						// For example 4 passengers at 10000 each with a rate of 0.001 adds 40.
						v2+=car.getPassengers()*car.getPassengerPrice()*Util.getRate(rate2);
						s1+="乘客:"+car.getPassengers()+"*"+car.getPassengerPrice();
					}
					s1+=")";
					r.setShowName(s1);
					r.setValue(v1+v2);
					resultList.put(r.getName(), r);
					return r;
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getRenYuan1(CarBaseInfo car) {
		Util.println("getRenYuan1 car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_RenYuan1);
		try {
			
			DataWithChild level1=getDataCenter4().getRenYuan_data().get(car.getParam1());
			
			Util.println(level1);
			for(DataWithChild d1:level1.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					String rate1=d1.getPrice();
					float v1=0f;
					String s1="司机座位险(";
					if(car.getDriver()>0){
						v1+=car.getDriverPrice()*Util.getRate(rate1);
						s1+=car.getDriverPrice();
					}
					
					s1+=")";
					r.setShowName(s1);
					r.setValue(v1);
					resultList.put(r.getName(), r);
					return r;
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getRenYuan2(CarBaseInfo car) {
		Util.println("getRenYuan2 car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_RenYuan2);
		try {
			
			DataWithChild level1=getDataCenter4().getRenYuan_data().get(car.getParam1());
			
			Util.println(level1);
			for(DataWithChild d1:level1.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					String rate1=d1.getRate();
					float v1=0f;
					String s1="乘客座位险(";
					
					if(car.getPassengers()>0){
						v1+=car.getPassengers()*car.getPassengerPrice()*Util.getRate(rate1);
						s1+=car.getPassengers()+"*"+car.getPassengerPrice();
					}
					s1+=")";
					r.setShowName(s1);
					r.setValue(v1);
					resultList.put(r.getName(), r);
					return r;
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getSanZhe(CarBaseInfo car) {
		Util.println("getSanZhe car:"+car);
		
		
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_SanZhe).
				setShowName(Ins4.InsType_SanZhe+"("+car.getParam3().get(Ins4.InsType_SanZhe)+")");
		
		try {
			DataWithChild d=getDataCenter4().getSanZhe_data().get(car.getParam1()); 
			
			Util.println(d);
			for(DataWithChild d1:d.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					for(DataWithChild d2:d1.getChildren()){
							Util.println("d2:"+d2);
							if(car.getParam3().get(Ins4.InsType_SanZhe).equalsIgnoreCase(d2.getName())){
								float v=Float.parseFloat(d2.getPrice());
								r.setValue(v);
								resultList.put(r.getName(), r);
								return r;
							}
					}
				}
				
			}
			
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	@Override
	
	public InsureResult getJiaoQiang(CarBaseInfo car) {
		Util.println("getJiaoQiang car:"+car);
		
		InsureResult r= InsureResult.getInsureResult(this).setName(Ins4.InsType_JiaoQiang);
		r.setCommerial(false);
		try {
			DataWithChild d=getDataCenter4().getJiaoQiang_data().get(car.getParam1()); 
			
			Util.println(d);
			for(DataWithChild d1:d.getChildren()){
				Util.println("d1:"+d1);
				if(car.getParam2().contains(d1.getName())){
					for(DataWithChild d2:d1.getChildren()){
							Util.println("d2:"+d2);
							if(car.getParam3().get(Ins4.InsType_JiaoQiang).equalsIgnoreCase(d2.getName())){
								float v=Float.parseFloat(d2.getPrice());
								r.setValue(v);
								resultList.put(r.getName(), r);
								return r;
							}
					}
				}
				
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	@Override
	public InsureResult getZiRan(CarBaseInfo car) throws NumberFormatException, EvaluationException {
		Util.println("getZiRan car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(InsType_ZiRan).
				setShowName(InsType_ZiRan+"("+(int)Float.parseFloat(car.getNowPrice(this))+")");
		try {
			DataWithChild d=getDataCenter4().getZiRan_data().get(InsType_ZiRan); 
			
			Util.println(d);
			for(DataWithChild d1:d.getChildren()){
				Util.println("d1:"+d1);
				if(CarYears.get(car.getRegDate(), car.getInsDate()).contains(d1.getName())){
					float v=Float.parseFloat(car.getNowPrice(this))*Util.getRate(d1.getRate());
					r.setValue(v);
					resultList.put(r.getName(), r);
					return r;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	@Override
	public InsureResult getZhuanXiu(CarBaseInfo car) throws Exception{
		Util.println("getZhuanXiu car:"+car);
		InsureResult r= InsureResult.getInsureResult(this).setName(InsType_ZhuanXiu).
				setShowName(InsType_ZhuanXiu+"("+car.getParam3().get(Ins4.InsType_ZhuanXiu)+")");
		try {
			
			InsureResult cheSunInsur=getCheSun(car);
			String rate=null;
			if(car.getParam3().get(Ins4.InsType_ZhuanXiu).equalsIgnoreCase(CarCountry.getAll().get(0))){
				rate="10%";
			}else{
				rate="15%";
			}
			
			
			double v=cheSunInsur.getValue()*Util.getRate(rate);
			r.setValue(v);
			resultList.put(r.getName(), r);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	
	
	@Override
	public InsureResult getHuaHen(CarBaseInfo car) {
		return InsureResult.getInsureResult(this).setName("划痕险");
	}
	
	@Override
	public InsureResult getAnyInsure(String insname, CarBaseInfo car)
			throws Exception {
		return null;
	}
	
	
	@Override
	public InsureResult getBJMP(InsureResult r0) throws Exception{
		InsureResult r= new InsureResult();
		r.setCompany(r0.getCompany());
		r.setName("不计免赔("+r0.getName()+")");
		try{
		// A CheSun of 2000 gives 0.15 * 2000 = 300; a name missing from bjmp fails here and the
		// result is still stored below without a value set.
		r.setValue(bjmp.get(r0.getName())*r0.getValue());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		resultList.put(r.getName(), r);
		return r;
	}
	
	
	@Override
	public float getFinalPrice(){
		float r=0f;
		for(InsureResult ir:resultList.values()){
			r+=ir.getValue();
		}
		return r;
	}
	

	@Override
	public DataCenter4 setDataCenter4(DataCenter4 dc) {
		this.dc4=dc;
		return dc;
	}

	@Override
	public DataCenter4 getDataCenter4() {
		return dc4;
	}
	
	@Override
	public String getCompany(){
		return this.getDataCenter4().getDescr();
	}
	@Override
	public String getRegion(){
		return this.getDataCenter4().getRegion();
	}

	@Override
	public String toString() {
		return "Ins4 [getCompany()=" + getCompany() + "]";
	}
}
