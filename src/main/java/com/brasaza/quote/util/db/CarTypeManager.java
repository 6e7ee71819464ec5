/*
 * Reads vehicle classes from the vehicle_class table. Only one instance exists per process: it is
 * created with the first context passed, and later contexts are ignored.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Car Type DB
 */
public class CarTypeManager {

	private static CarTypeManager sharedInstance;
	private static DataBaseHelper dbHelper;
	private static String TABLENAME = "vehicle_class";
	
	public static CarTypeManager getInstance(Context context){
		if(sharedInstance == null){
			sharedInstance = new CarTypeManager(context);
		} 
		return sharedInstance;
	}
	
	private CarTypeManager(Context context){
		dbHelper = new DataBaseHelper(context);
	}
	
	/**
	 * 根据所选车辆用途 （private、coommercial 类型不区分）查找车辆类型
	 */
	public List<String> findCarType(String nature){
		
		String sql = "SELECT vehicleClass FROM "+TABLENAME+" WHERE useType LIKE ?";
		// The argument is wrapped in % so it matches anywhere inside useType; an empty string
		// matches every non-null useType.
		Cursor cur = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{"%"+nature+"%"});
		List<String> carTypeList = new ArrayList<String>();
		while(cur.moveToNext()){
			carTypeList.add(cur.getString(cur.getColumnIndex("vehicleClass")));
		}
		cur.close();
		return carTypeList;
	}
}
