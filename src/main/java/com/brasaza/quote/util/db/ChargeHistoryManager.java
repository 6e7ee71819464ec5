/*
 * Saves and reads quote history in two linked tables: app_history holds one row per quote, and
 * app_history_detail holds one row per insurance item per company, tied to it by hid. saveHistory
 * writes both in one transaction. getHistoryList joins them back into summary records with
 * per-company totals. getHistoryDetail rebuilds the per-company item lists for one history id, and
 * delHistory removes the detail rows and then the header.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brasaza.quote.domain.HistoryQuote;
import com.brasaza.quote.domain.InsureResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史报价
 *
 */
public class ChargeHistoryManager {

	private static ChargeHistoryManager sharedInstance;
	private static DataBaseHelper dbHelper;
	
	public static ChargeHistoryManager getInstance(Context context){
		if(sharedInstance == null){
			sharedInstance = new ChargeHistoryManager(context);
		} 
		return sharedInstance;
	}
	
	private ChargeHistoryManager(Context context){
		dbHelper = new DataBaseHelper(context);
	}
	
	public void saveHistory(Map<String, List<InsureResult>> totalResult, String uid,String carlicense,
			String cartype, String region, Map<String, String> data,
			String regDate,String insDate, String companyId,String carProperty,String carPrice){
		// time is filled by SQLite's current_timestamp, which is UTC text in "YYYY-MM-DD HH:MM:SS"
		// form.
		String sql = "insert into app_history(uid,carlicense,cartype,carProperty,carPrice,time,region,regDate,insDate,companyId) values(?,?,?,?,?,current_timestamp,?,?,?,?)";
		String sql2 = "insert into app_history_detail(hid,company,name,value,isCommercial,rate,totalprice) values(?,?,?,?,?,?,?)";
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = 0;
		db.beginTransaction();
		try{
			db.execSQL(sql, new Object[]{uid,carlicense,cartype,carProperty,carPrice,region,regDate,insDate,companyId});
			//获取刚插入记录的id
			
			Cursor cur = db.rawQuery("select LAST_INSERT_ROWID() ", null); 
			// LAST_INSERT_ROWID on this connection, inside the transaction, gives the new
			// app_history id that every detail row stores as hid.
			if(cur.moveToFirst()){ 
				id=cur.getLong(0); 
				cur.close(); 
			} 
			
			// One array is reused for every row; execSQL binds its values during the call, so
			// overwriting it afterwards is harmless.
			Object[] valueArray = new Object[7];
			for(String company : totalResult.keySet()){
				List<InsureResult> results = totalResult.get(company);
				//执行保存动作
				
				Log.i("报存历史记录的结果数据：", results.toString());
				
				for(InsureResult insureResult : results){
					valueArray[0] = id;
					valueArray[1] = company;
					valueArray[2] = insureResult.getShowName();
					valueArray[3] = insureResult.getValue();
					valueArray[4] = insureResult.isCommerial();
					valueArray[5] = insureResult.getRate();
					// Every item of a company gets the same totalprice, parsed from data. A
					// missing key or a non-numeric value throws, which skips
					// setTransactionSuccessful, so endTransaction rolls back the whole save.
					valueArray[6] = Double.parseDouble(data.get(company));
					//添加到DB中
					db.execSQL(sql2, valueArray);
				}
			}
			
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
	}
	

	public List<HistoryQuote> getHistoryList(String uid) {
		// DISTINCT over columns that leave out the item name collapses a company's items, which
		// share one totalprice, into a single row per history and company.
		String sql = "select distinct h.id,h.carlicense,h.cartype,h.time,h.regDate,h.insDate,company,totalprice,carProperty,carPrice from app_history_detail hd INNER JOIN app_history h" +
				" ON hd.hid = h.id WHERE h.uid=? order by h.time desc";
		
		Log.i("sssssql", sql);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<HistoryQuote> quoteList = new ArrayList<HistoryQuote>();
		Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(uid)});
		HistoryQuote h1 = null;		//H1保留一个记录的引用
		Map<String,Double> moneyMap = null;
		// ".##" rounds to two decimals, so 1234.567 gives "1234.57", and Double.valueOf turns the
		// text back into a number.
		DecimalFormat df = new DecimalFormat(".##");
		while (cur.moveToNext()) {
			if(cur.getString(cur.getColumnIndex("company")).equals("平安")){
				continue;
			}else{
				//如果该行的历史ID是H1当前Map的相同，则将金额填入H1的Map
				if(h1 != null && h1.getId() == cur.getLong(cur.getColumnIndex("id"))){
					// A map holding one company takes the second. On the third company the map is
					// attached and the record is added. So only records that reach three companies
					// appear in the list, and any later company rows for that record are ignored.
					if(moneyMap.size()==1){
						String money = df.format(cur.getDouble(cur.getColumnIndex("totalprice"))) ;
						moneyMap.put(cur.getString(cur.getColumnIndex("company")), Double.valueOf(money));
					}else if(moneyMap.size()==2){
						String money = df.format(cur.getDouble(cur.getColumnIndex("totalprice"))) ;
						moneyMap.put(cur.getString(cur.getColumnIndex("company")), Double.valueOf(money));
						h1.setMoney(moneyMap);
						quoteList.add(h1);
					}
				}else{
					//新的历史ID，新建一条记录
					h1 = new HistoryQuote();
					h1.setId(cur.getLong(cur.getColumnIndex("id")));
					h1.setLicensenum(cur.getString(cur.getColumnIndex("carlicense")));
					h1.setCarType(cur.getString(cur.getColumnIndex("cartype")));
					String time = cur.getString(cur.getColumnIndex("time"));
					// Drops the last three characters, turning "HH:MM:SS" into "HH:MM".
					h1.setTime(time.substring(0, time.length() - 3));
					h1.setProperty(cur.getString(cur.getColumnIndex("carProperty")));
					h1.setPrice(cur.getString(cur.getColumnIndex("carPrice")));
					
					h1.setRegDate(cur.getString(cur.getColumnIndex("regDate")));
					h1.setInsDate(cur.getString(cur.getColumnIndex("insDate")));
					//将该行的Money填入Map
					moneyMap = new LinkedHashMap<String, Double>();
					String money = df.format(cur.getDouble(cur.getColumnIndex("totalprice"))) ;
					moneyMap.put(cur.getString(cur.getColumnIndex("company")), Double.valueOf(money));
				}
			}
		}
		cur.close();
		return quoteList;
	}
	
	public Map<String,List<InsureResult>> getHistoryDetail(long hid){
		Map<String,List<InsureResult>> historyResult = new HashMap<String, List<InsureResult>>();
		List<InsureResult> resultList = new ArrayList<InsureResult>();
		String company = null;
		
		String sql = "select company,name,value,isCommercial,rate from app_history_detail where hid="+hid;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cur = db.rawQuery(sql, null);
		double value = 0d;
		while(cur.moveToNext()){
			// Rows are grouped by runs of the same company: a change of company stores the
			// finished list, and the last row stores the current one.
			if(company ==null) {
				company = cur.getString(cur.getColumnIndex("company"));
			} else{
				if(!cur.getString(cur.getColumnIndex("company")).equals(company)){
					historyResult.put(company, resultList);
					company = cur.getString(cur.getColumnIndex("company"));
					resultList = new ArrayList<InsureResult>();
				}
			}
			
			InsureResult result = new InsureResult();
			result.setCompany(cur.getString(cur.getColumnIndex("company")));
			result.setShowName(cur.getString(cur.getColumnIndex("name")));
			value = cur.getDouble(cur.getColumnIndex("value"));
			// The stored value already carries the rate, which setValue applies again.
			result.setRate(cur.getDouble(cur.getColumnIndex("rate")));
			result.setValue(value / result.getRate());
			// isCommercial is read as text and must parse as an integer; values other than 0 and 1
			// leave setCommerial uncalled.
			int isCommercial = Integer.parseInt(cur.getString(cur.getColumnIndex("isCommercial")));
			if(isCommercial == 0){
				result.setCommerial(false);
			}else if(isCommercial == 1){
				result.setCommerial(true);
			}
			resultList.add(result);
			if(cur.isLast()){
				historyResult.put(company, resultList);
			}
		}
		
		cur.close();
		return historyResult;
	}

	public boolean delHistory(long id) {
		boolean isDel = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		db.beginTransaction();
		
		try{
			//根据ID 删除表 app_history_detail
			db.delete("app_history_detail", "hid=?", new String[]{String.valueOf(id)});
			//根据ID 删除表 app_history
			db.delete("app_history", "id=?", new String[]{id+""});
			// Reached only when both deletes succeed. The result is true even when no rows
			// matched, and a failure throws instead of returning false.
			db.setTransactionSuccessful();
			isDel = true;
		}finally{
			db.endTransaction();
		}
		return isDel;
	}
}
