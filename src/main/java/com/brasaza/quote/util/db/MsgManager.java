/*
 * Stores and reads Message rows in the SQLite table "message" through a DataBaseHelper, with
 * getInstance handing out one shared manager. Each method opens its own database handle and closes
 * it before returning, so no connection is kept between calls. save(Message) calls isExistMessage
 * first and inserts only when no row has the same _id. getMessages returns every row with the
 * highest _id first, while getMessage and delMsgById act on one _id.
 */
package com.brasaza.quote.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasaza.quote.domain.Message;

import java.util.ArrayList;
import java.util.List;

public class MsgManager {
	/**
	 * Set in the constructor and used by every query method.
	 */
	private static DataBaseHelper dbh;
	private static MsgManager sharedInstance;
	private static String TABLENAME = "message";

	/**
	 * Builds the manager on the first call and returns that same object afterwards, so a context
	 * passed later is ignored.
	 */
	public static MsgManager getInstance(Context context){
		if(sharedInstance == null){
			sharedInstance = new MsgManager(context);
		}
		return sharedInstance;
	}
	
	private MsgManager(Context context) {
		dbh = new DataBaseHelper(context);
	}

	/**
	 * Returns true only when a row was inserted; an existing _id leaves the table unchanged and
	 * returns false.
	 */
	public boolean save(Message msg){
		boolean isNew = false;
		if (!isExistMessage(msg)) {
			isNew = true;
			SQLiteDatabase db = dbh.getWritableDatabase();
			String sql = "insert into " + TABLENAME + "(_id,title,msg,url,catagory) values(?,?,?,?,?)";
			db.execSQL(sql, new Object[] { String.valueOf(msg.getId()), String.valueOf(msg.getTitle()),
					String.valueOf(msg.getContent()), String.valueOf(msg.getUrl()),
					String.valueOf(msg.getCatagory()) });
			db.close();
		}
		return isNew;
	}
	
	/**
	 * Runs the caller's SQL text as given, with no bound arguments.
	 */
	public void save(String sql){
		SQLiteDatabase db = dbh.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/** 判断资讯是否存在 */
	public boolean isExistMessage(Message msg) {
		boolean result = true;
		SQLiteDatabase db = dbh.getReadableDatabase();
		String sql = "select count(*) from " + TABLENAME + " where _id=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(msg.getId()) });
		// count(*) yields exactly one row, so moveToFirst lands on it and column 0 holds the
		// number of matching rows.
		c.moveToFirst();

		if (c.getInt(0) > 0) {
			result = true;
			c.close();
			db.close();
		} else {
			c.close();
			db.close();
			result = false;
		}
		return result;
	}
	
	public List<Message> getMessages() {
		List<Message> data = new ArrayList<Message>();
		SQLiteDatabase db = dbh.getWritableDatabase();
		String sql = "select * from " + TABLENAME + " order by _id desc";
		Cursor c = db.rawQuery(sql, null);

		while (c.moveToNext()) {
			String _id = c.getString(c.getColumnIndex("_id"));
			String title = c.getString(c.getColumnIndex("title"));
			String msg = c.getString(c.getColumnIndex("msg"));
			String url = c.getString(c.getColumnIndex("url"));
			String catagory = c.getString(c.getColumnIndex("catagory"));
			String time = c.getString(c.getColumnIndex("time"));

			// Indents each continuation line with a tab, so "a\nb" becomes "a\n\tb"; getMessage
			// returns the text without this change.
			msg = msg.replace("\n", "\n\t");
			Message m = new Message(_id, title, msg, url, catagory, time);
			data.add(m);
		}
		c.close();
		db.close();
		return data;
	}
	
	public Message getMessage(String id) {
		Message m = null;
		SQLiteDatabase db = dbh.getReadableDatabase();
		String sql = "select * from " + TABLENAME + " where _id=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });

		// If no row matches, m stays null and null is returned; if several rows matched, the last
		// one read would win.
		while (c.moveToNext()) {
			String _id = c.getString(c.getColumnIndex("_id"));
			String title = c.getString(c.getColumnIndex("title"));
			String msg = c.getString(c.getColumnIndex("msg"));
			String url = c.getString(c.getColumnIndex("url"));
			String time = c.getString(c.getColumnIndex("time"));
			String catagory = c.getString(c.getColumnIndex("catagory"));
			m = new Message(_id, title, msg, url, catagory, time);
		}
		c.close();
		db.close();
		return m;
	}
	
	public void delMsgById(String id) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		String sql = "delete from " + TABLENAME + " where _id=?";
		db.execSQL(sql, new Object[] { String.valueOf(id) });
		db.close();
	}

}
