/*
 * Lists brand names for a vehicle class from vehicle_brand, split by orderBy into a popular set
 * and the rest. Like the other managers it is a singleton that keeps the first context it
 * receives.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 根据所选的车辆进行查找车辆品牌
 */
public class CarbrandManager {

	private static CarbrandManager sharedInstance;
	private static DataBaseHelper dbHelper;
	private static String TABLENAME = "vehicle_brand";
	
	private CarbrandManager(Context context){
		dbHelper = new DataBaseHelper(context);
	}
	
	public static CarbrandManager getInstance(Context context){
		if(sharedInstance == null){
			sharedInstance = new CarbrandManager(context);
		} 
		return sharedInstance;
	}
	
	public ArrayList<String> findManufacturer(String carType, boolean isPopular){
		
		String sql = null;
		// Popular means orderBy below 4000, sorted by orderBy; the rest take orderBy above 4000,
		// unsorted. So 3999 is popular, 4001 is not, and 4000 appears in neither list.
		if(isPopular){
			sql = "SELECT brandName FROM "+TABLENAME+" WHERE vehicleClass LIKE ? AND orderBy < 4000 order by orderBy" ;
		} else if(!isPopular){
			sql = "SELECT brandName FROM "+TABLENAME+" WHERE vehicleClass LIKE ? AND orderBy > 4000";
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<String> brandNames = new ArrayList<String>();
		Cursor cur = db.rawQuery(sql, new String[]{"%"+carType+"%"});
		while(cur.moveToNext()){
			brandNames.add(cur.getString(cur.getColumnIndex("brandName")));
		}
		
		cur.close();
		return brandNames;
		
	}
	
}
