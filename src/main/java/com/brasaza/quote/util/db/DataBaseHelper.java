/*
 * Opens and creates the app database at schema version 2. onCreate creates the message,
 * app_history and app_history_detail tables, inserts three message rows, then runs the region,
 * vehicle_class and vehicle_brand asset scripts through migrate. onUpgrade does nothing, so a
 * database already at a lower version keeps its existing schema.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DataBaseHelper extends SQLiteOpenHelper {

	private Context context;
	
	/**
	 * A message row inserted without an explicit time gets the current UTC time shifted by eight
	 * hours.
	 */
	private final static String CREATE_TABLE_MESSAGE = "create table message(_id text primary key,title text,msg text,url text,"
			+ "time DATETIME DEFAULT (datetime('now','+8 hour')),catagory text)";
	
	private final static String CREATE_TABLE_HISTORY = "create table app_history" +
			"(id integer NOT NULL primary key autoincrement ,uid,carlicense,cartype,carProperty,carPrice,time,region,regDate,insDate,shows,companyId,companyName)";
	
	private final static String CREATE_TABLE_HISTORY_DETAIL = "create table app_history_detail" +
					"(id integer NOT NULL primary key autoincrement,hid,company,name,value,isCommercial,rate,totalprice FLOAT(10, 2)" +
					",CONSTRAINT `FK_ID` FOREIGN KEY (`hid`) REFERENCES `app_history` (`id`))";
	
	public DataBaseHelper(Context context) {
		super(context, "youyou.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建Message表
		db.execSQL(CREATE_TABLE_MESSAGE);
		db.execSQL(CREATE_TABLE_HISTORY);
		db.execSQL(CREATE_TABLE_HISTORY_DETAIL);
		String sqlStr1 = "insert into message(_id,title,msg,url,time) values('1','版本(Ver1.1)更新说明'," +
				"'1、增加了多地区算费；\n2、增加了消息中心；\n3、界面优化','','2012-10-12')";
		String sqlStr2 = "insert into message(_id,title,msg,url,time) values('2','版本(Ver1.2)更新说明'," +
				"'1、界面的优化；\n2、部分BUGS的修正 ；\n3、湖北地区车辆查询功能的升级 ；\n4、 车险历史报价的功能优化；\n5、意外险功能的新增；\n6、客户查询、保单查询的优化 '," +
				"'','2012-11-12')";
		String sqlStr3 = "insert into message(_id,title,msg,url,time) values('3','版本(Ver2.0)更新说明'," +
				"'1、新增机构地图，查找您附近的服务网点；\n2、新增手机投保，实时与机构互动；\n3、全险种覆盖，全新产品超市 '," +
				"'','2013-03-12')";

		db.execSQL(sqlStr1);
		db.execSQL(sqlStr2);
		db.execSQL(sqlStr3);
		
		// A failing script is only printed and onCreate still completes, so scripts and statements
		// before the failure stay applied and the rest are skipped.
		try {
			migrate(db,"region.sql");
			migrate(db,"vehicle_class.sql");
			migrate(db,"vehicle_brand.sql");
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void migrate(SQLiteDatabase db,String assetDir) throws IOException, SQLiteException {
		AssetManager am = context.getAssets();
		InputStream is = am.open(assetDir);
		// Each non-blank line runs as one statement, so a script must keep every statement on a
		// single line.
		String[] sql = readFile(is).split("\n");
		for (String s : sql) {
			if (!s.trim().equalsIgnoreCase("")) {
				db.execSQL(s);
			}
		}
	}

	private String readFile(InputStream is) throws IOException {
		BufferedReader br = null;
		try {
			// Reads the asset as UTF-8 and rejoins its lines with "\n"; both the reader and the
			// stream are closed even on error.
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str;
			StringBuilder builder = new StringBuilder();
			while ((str = br.readLine()) != null) {
				builder.append(str + "\n");
			}
			return builder.toString();
		} finally {
			if (br != null) {
				br.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}
}
