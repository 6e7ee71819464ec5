/*
 * Reads region names from the SQLite table "region", where each row points to its parent through
 * parent_id. Provinces are the rows whose parent_id is 1, and cities are the rows under a given
 * province id. Both lists hold only region_name values, with no ordering requested. One shared
 * instance is handed out, and each query opens and closes its own handle.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RegionManager {
	private static DataBaseHelper dbh;
	private static RegionManager rm;
	private static String TABLENAME = "region";

	/**
	 * Creates the manager on the first call only; later calls return it and ignore their context.
	 */
	public static RegionManager getInstance(Context context) {
		if (rm == null) {
			rm = new RegionManager(context);
		}
		return rm;
	}

	private RegionManager(Context context) {
		dbh = new DataBaseHelper(context);
	}

	/** 根据省份编号获取其下所有城市名字 */
	public List<String> getCities(String provinceId) {
		List<String> cities = new ArrayList<String>();
		String sql = "select * from " + TABLENAME + " where parent_id = ?";
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] { provinceId });
		while (c.moveToNext()) {
			cities.add(c.getString(c.getColumnIndex("region_name")));
		}
		c.close();
		db.close();
		return cities;
	}

	/** 获取所有省份名字 */
	public List<String> getProvinces() {
		List<String> ps = new ArrayList<String>();
		String sql = "select * from " + TABLENAME + " where parent_id = 1";
		SQLiteDatabase db = dbh.getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] {});
		while (c.moveToNext()) {
			ps.add(c.getString(c.getColumnIndex("region_name")));
		}
		c.close();
		db.close();
		return ps;
	}

}
