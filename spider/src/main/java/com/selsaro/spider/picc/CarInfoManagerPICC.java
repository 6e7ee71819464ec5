/*
 * Hands out page numbers up to 1495, vendor letters and type codes one at a time to crawler
 * threads, and writes car rows and detail attributes to MySQL. Unlike its sibling manager, the
 * vendor list is the 26 capital letters rather than a database query, and there are no background
 * saver threads. Car rows are written in one batch per addCarInfoList call. Detail attributes are
 * inserted one code per addCarAttr call. Both writes reuse connections opened on first use.
 */
package com.selsaro.spider.picc;

import com.selsaro.spider.CarInfo;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that hands out page numbers, vendor letters and type codes to crawler threads and
 * writes car rows and detail attributes to MySQL.
 */
public class CarInfoManagerPICC {
	private static CarInfoManagerPICC manager;
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	private List<String> codeList = new ArrayList<String>();
	/**
	 * Pages 1 through 1495 are served, since nowPage starts at 1 and hasNextPage allows nowPage
	 * equal to maxPage.
	 */
	private final int maxPage = 1495;
	private int nowPage = 1;
	public final int pageSize = 100; 
	Connection conn1,conn2;
	boolean saverStop = false;
	List<String> vendorList = new ArrayList<String>();
	public int getNowPage(){
		return nowPage;
	}
	public synchronized int getNextPage(){
		// Post-increment hands out the current page and advances; after it returns 1495,
		// hasNextPage turns false.
		return nowPage++;
	}
	public boolean hasNextPage(){
		return nowPage <= maxPage;
	}
	//车型品牌
	public synchronized String getNextVendor(){
		// Taken from the front, so "A" is handed out first and null comes back once "Z" is gone.
		return vendorList.size()>0 ? vendorList.remove(0) : null;
	}
	public synchronized boolean hasNextVendor(){
		return vendorList.size() > 0;
	}
	//车型代码
	public synchronized String getNextCode(){
		// Returns null when no codes remain; in this class codes arrive only through loadCodeList.
		return codeList.size()>0 ? codeList.remove(0) : null;
	}
	
	/**
	 * Lazily builds the single instance under the class lock; the constructor fills the vendor
	 * letters.
	 */
	public static synchronized CarInfoManagerPICC getInstance(){
		if(manager==null){
			manager = new CarInfoManagerPICC();
		}
		return manager;
	}
	private CarInfoManagerPICC(){
		getVendorList();
	}
	public Connection getConnection() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		// Loads the MySQL driver and opens a fresh connection on each call.
		Class.forName("com.mysql.jdbc.Driver").newInstance();
		return DriverManager.getConnection("jdbc:mysql://localhost/lxt"  
                + "?useUnicode=true&characterEncoding=GBK", "root", "DB_PASSWORD");  
	}
	//从CarInfo_PICC里面 load尚未获取详情的车型code
	public void loadCodeList() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		Connection conn = getConnection();
		// Only cars without a detail row are queued, so a repeated run skips codes already
		// finished.
		PreparedStatement pstmt = conn.prepareStatement("SELECT typeCode FROM CarInfo_PICC WHERE typeCode NOT IN(SELECT typeCode From CarDetail_PICC)");
		ResultSet rs = pstmt.executeQuery();
		while(rs.next()){
			codeList.add(rs.getString("typeCode"));
		}
		pstmt.close();	
		conn.close();
		System.out.println("loadCodeList:"+codeList.size());
	}
	//车型品牌首字母 A-Z
	public List<String> getVendorList(){
		vendorList.clear();	
		
		// Casts each code from 65 to 90 to a char, giving 26 single-letter strings from "A" to
		// "Z".
		for(int i=65;i<=90;i++)
			vendorList.add(String.valueOf((char)i));
		
		System.out.println("vendorList:"+vendorList.size());
		return vendorList;
	}
	
	/**
	 * Inserts into CarInfo_PICC_temp_1; loadCodeList reads codes from CarInfo_PICC, a different
	 * table.
	 */
	String cars_sql = "INSERT INTO CarInfo_PICC_temp_1 (typeName, typeCode, vendor, seats, displacement, tonnage,  purchasePrice, analogyPrice, publicYear, risk, comment ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";  
	/**
	 * Sends every car in one executeBatch on conn1, opened on first use and kept; an SQLException
	 * is printed and not passed on.
	 */
	public void saveCars2Mysql(List<CarInfo> list) throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		if(conn1==null){
			conn1 = getConnection();
		}
		PreparedStatement pstmt = null;  
        try { 
        	pstmt=conn1.prepareStatement(cars_sql);
        	for(int i=0;i<list.size();i++){	 
        		CarInfo ci = list.get(i);
    			pstmt.setString(1, ci.getTypeName());
      			pstmt.setString(2, ci.getTypeCode());
      			pstmt.setString(3, ci.getVendor());
      			pstmt.setFloat(4, ci.getSeats());
      			pstmt.setFloat(5, ci.getDisplacement());
      			pstmt.setFloat(6, ci.getTonnage());
      			pstmt.setInt(7, ci.getPurchasePrice());
      			pstmt.setInt(8, ci.getAnalogyPrice());
      			// A car without a year is saved with publicYear NULL.
      			pstmt.setDate(9, ci.getPublicYear()==null ? null : new Date(ci.getPublicYear().getTime()));
      			pstmt.setString(10, ci.getRisk());
      			pstmt.setString(11, ci.getComment());
    			pstmt.addBatch();  
            }  
            pstmt.executeBatch();  
            pstmt.clearBatch();  
            pstmt.close();  
        } catch (SQLException ex) {  
            ex.printStackTrace();
        }finally{  
            if(pstmt!=null){  
                pstmt.close();  
            }  
        } 
	}  
	
	/**
	 * Type code plus 30 attributes gives 31 placeholders.
	 */
	String attrs_sql = "INSERT INTO CarDetail_PICC (typeCode, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11, attr12, attr13, attr14, attr15, attr16, attr17, attr18, attr19, attr20, attr21, attr22, attr23, attr24, attr25, attr26, attr27, attr28, attr29, attr30) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Saves one code's detail attributes (the first 30) at once, as the CPIC manager does; conn2 is
	 * opened on first use and kept open. Any failure is only printed.
	 */
	public synchronized void addCarAttr(CarInfo info){
		try {
			if(conn2==null){
				conn2 = getConnection();
			}
			PreparedStatement pstmt = conn2.prepareStatement(attrs_sql);
			pstmt.setString(1, info.getTypeCode());
			for(int j=0;j<30;j++)
				pstmt.setString(j+2, info.getAttrs().get(j));
			pstmt.executeUpdate();
			pstmt.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Writes the list straight to the database; exceptions from connecting or saving are printed,
	 * not passed on.
	 */
	public void addCarInfoList(List<CarInfo> infoList){	
		try {
			saveCars2Mysql(infoList);
		} catch (SQLException e) {e.printStackTrace();} 
		catch (InstantiationException e) {e.printStackTrace();} 
		catch (IllegalAccessException e) {e.printStackTrace();} 
		catch (ClassNotFoundException e) {e.printStackTrace();}
	}
	
	/**
	 * Prints the cars held in carList.
	 */
	public void print(){
		for(int i=0;i<carList.size();i++)
			System.out.println(carList.get(i));
	}

}
