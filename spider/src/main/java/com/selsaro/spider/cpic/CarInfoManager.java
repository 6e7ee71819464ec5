/*
 * Coordinates crawler threads through one shared instance: page numbers, vendor names loaded from
 * the carinfo table at construction, and type codes are handed out one at a time. Scraped cars and
 * their detail attributes are written to MySQL. Cars added through addCarInfo are deduplicated by
 * type code and queued in carList. A background thread started by startSaver swaps that list out,
 * writes it, and sleeps on saver1 until enough rows collect. stopSaver sets the stop flag and
 * wakes both saver threads so they flush what remains, while addCarAttr and addCarInfoList write
 * at once on the calling thread.
 */
package com.selsaro.spider.cpic;

import com.selsaro.spider.CarInfo;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarInfoManager {
	private static CarInfoManager manager;
	/**
	 * Type codes already accepted by addCarInfo; a repeated code is dropped before it reaches
	 * carList or codeList.
	 */
	private Set<String> carTypeCodeSet = new HashSet<String>();
	/**
	 * Pending car rows; the first saver thread replaces this with a fresh list each time it takes
	 * a batch, so it writes the old list while new cars go into the new one.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	/**
	 * Queue of type codes still to fetch details for, filled by loadCodeList and addCarInfo and
	 * drained from the front by getNextCode.
	 */
	private List<String> codeList = new ArrayList<String>();
	/**
	 * Pending detail rows for the second saver thread; addCarAttr also writes and clears it
	 * directly.
	 */
	private List<CarInfo> attrList = new ArrayList<CarInfo>();
	/**
	 * Monitors the saver threads wait on: saver1 is notified by addCarInfo and stopSaver, saver2
	 * only by stopSaver.
	 */
	private Object saver1 = new Object();
	private Object saver2 = new Object();
	/**
	 * Last page handed out; with nowPage starting at 1, pages 1 through 1511 are served.
	 */
	private final int maxPage = 1511;
	private int nowPage = 1;
	public final int pageSize = 100; 
	Connection conn1,conn2;
	boolean saverStop = false;
	List<String> vendorList = new ArrayList<String>();
	public int getNowPage(){
		return nowPage;
	}
	/**
	 * Returns the current page and then advances, so concurrent callers get different pages; the
	 * first call returns 1 and leaves nowPage at 2.
	 */
	public synchronized int getNextPage(){
		return nowPage++;
	}
	/**
	 * Once getNextPage has returned 1511, nowPage is 1512 and this turns false.
	 */
	public boolean hasNextPage(){
		return nowPage <= maxPage;
	}
	/**
	 * Removes from the front, so each vendor goes to exactly one caller; returns null once the
	 * list is empty.
	 */
	public synchronized String getNextVendor(){
		return vendorList.size()>0 ? vendorList.remove(0) : null;
	}
	public synchronized boolean hasNextVendor(){
		return vendorList.size() > 0;
	}
	public synchronized String getNextCode(){
		return codeList.size()>0 ? codeList.remove(0) : null;
	}
	/**
	 * Lazily creates the single instance under the class lock, so only one instance runs the
	 * vendor query.
	 */
	public static synchronized CarInfoManager getInstance(){
		if(manager==null){
			manager = new CarInfoManager();
		}
		return manager;
	}
	/**
	 * Loads vendors as soon as the instance exists; a database failure there leaves the list
	 * empty.
	 */
	private CarInfoManager(){
		getVendorList();
	}
	
	/**
	 * Starts two threads: one writes carList batches to CarInfo_temp_1, the other writes attrList
	 * batches to CarDetail_temp_1.
	 */
	public void startSaver(){
		(new Thread(new Runnable(){
			List<CarInfo> saveList = new ArrayList<CarInfo>();
			public void run(){
				try{
					while(!saverStop){
						synchronized (carList) {
							// Swaps in a new empty list under the lock, so addCarInfo can keep
							// appending while the old batch is written outside that lock.
							saveList = carList;
							carList = new ArrayList<CarInfo>();
						}
						synchronized (saveList) {
							saveCars2Mysql(saveList);
						}
						// Sleeps until addCarInfo reaches saveCarListSize or stopSaver wakes it; does not
						// sleep once stopSaver has run, since its wake-up may have come during the write.
						synchronized(saver1){
							try {
								if(!saverStop)saver1.wait();
							} catch (InterruptedException e) {e.printStackTrace();}
						}
					}
					// After the stop flag ends the loop, writes whatever addCarInfo queued since
					// the last swap.
					synchronized (saveList) {
						saveCars2Mysql(carList); 	//保存剩余
					}
				} catch(Exception e){	e.printStackTrace(); }
			}
		})).start();	//启动Saver.saver1
		
		(new Thread(new Runnable(){	//启动Saver.saver2
			List<CarInfo> saveList = new ArrayList<CarInfo>();
			public void run(){
				try{
					while(!saverStop){
						synchronized (attrList) {
							// Same swap as the car saver, applied to attrList.
							saveList = attrList;	//取全部保存
							attrList = new ArrayList<CarInfo>();
						}
						saveAttrs2Mysql(saveList);
						synchronized(saver2){
							try {
								if(!saverStop)saver2.wait();
							} catch (InterruptedException e) {e.printStackTrace();}
						}
					}
					// Writes detail rows queued after the last swap.
					saveAttrs2Mysql(attrList);
				} catch(Exception e){	e.printStackTrace(); }
			}
		})).start();
	}
	/**
	 * Sets the flag before notifying, so a woken saver re-checks its loop condition, leaves the
	 * loop and flushes its remaining list.
	 */
	public void stopSaver(){
		System.out.println("stopSaver...");
		saverStop = true;
		synchronized(saver1){
			saver1.notifyAll();
		}
		synchronized(saver2){
			saver2.notifyAll();
		}
		System.out.println("stopSaver end");
	}
	
	/**
	 * Loads the MySQL driver class and opens a new connection on every call; conn1 and conn2 keep
	 * theirs for reuse.
	 */
	public Connection getConnection() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		Class.forName("com.mysql.jdbc.Driver").newInstance();
		return DriverManager.getConnection("jdbc:mysql://localhost/quote1"  
                + "?useUnicode=true&characterEncoding=GBK", "root", "DB_PASSWORD");  
	}
	//从CarInfo_temp_1里面 load尚未获取详情的车型code
	public void loadCodeList() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		Connection conn = getConnection();
		// Selects only cars whose type code has no detail row yet, so a rerun resumes where detail
		// fetching stopped.
		PreparedStatement pstmt = conn.prepareStatement("SELECT typeCode FROM CarInfo_temp_1 WHERE typeCode NOT IN(SELECT typeCode From CarDetail_temp_1)");
		ResultSet rs = pstmt.executeQuery();
		while(rs.next()){
			// Appends without clearing codeList, so a second call queues the same codes again.
			codeList.add(rs.getString("typeCode"));
		}
		pstmt.close();	
		conn.close();
		System.out.println("loadCodeList:"+codeList.size());
	}
	//从MySQL读取供应商list
	public List<String> getVendorList(){
		// Clears first so a repeat call replaces the list; on a query failure the exception is
		// printed and the list keeps whatever rows were read.
		vendorList.clear();	
		try{
			Connection conn = getConnection();
			PreparedStatement pstmt = conn.prepareStatement("select DISTINCT(vendor) from carinfo");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				vendorList.add(rs.getString("vendor"));
			}
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		System.out.println("vendorList:"+vendorList.size());
		return vendorList;
	}
	
	String cars_sql = "INSERT INTO CarInfo_temp_1 (typeName, typeCode, vendor, seats, displacement, tonnage,  purchasePrice, analogyPrice, publicYear, risk, comment ) VALUES (?,?,?,?,?,?,?,?,?,?,?)";  
	/**
	 * One type code plus 30 attribute columns makes 31 placeholders, matching the loop in
	 * saveAttrs2Mysql.
	 */
	String attrs_sql = "INSERT INTO CarDetail_temp_1 (typeCode, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11, attr12, attr13, attr14, attr15, attr16, attr17, attr18, attr19, attr20, attr21, attr22, attr23, attr24, attr25, attr26, attr27, attr28, attr29, attr30) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";  
	
	/**
	 * Queues one insert per car and sends them as a single batch on conn1, opened on first use and
	 * reused after; an SQLException is printed rather than thrown, so the caller cannot tell
	 * whether rows were written.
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
      			// Seats, displacement and tonnage are bound as floats, the two prices as ints.
      			pstmt.setFloat(4, ci.getSeats());
      			pstmt.setFloat(5, ci.getDisplacement());
      			pstmt.setFloat(6, ci.getTonnage());
      			pstmt.setInt(7, ci.getPurchasePrice());
      			pstmt.setInt(8, ci.getAnalogyPrice());
      			// A row without a year is saved with publicYear NULL.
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
	 * Same batch pattern as saveCars2Mysql but on conn2; a CarInfo with fewer than 30 attributes
	 * makes get throw IndexOutOfBoundsException, which is not caught here.
	 */
	public void saveAttrs2Mysql(List<CarInfo> list) throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		System.out.println("\nsaveAttrs2Mysql:"+list.size());
		if(conn2==null){
			conn2 = getConnection();
		}
		PreparedStatement pstmt = null;  
        try { 
        	pstmt = conn2.prepareStatement(attrs_sql);
        	for(int i=0;i<list.size();i++){	 
        		CarInfo ci = list.get(i);
        		pstmt.setString(1, ci.getTypeCode());
        		List<String> attrs = ci.getAttrs();
        		// Columns attr1 to attr30 take parameter indexes 2 to 31, so attrs.get(0) fills
        		// attr1 at index 2.
        		for(int j=0;j<30;j++)
    				pstmt.setString(j+2, attrs.get(j));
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
	 * Number of pending cars at which addCarInfo wakes the car saver.
	 */
	int saveCarListSize = 100;
	/**
	 * Records a new type code, queues the car for saving and queues its code for detail fetching;
	 * a known code returns without touching any list.
	 */
	public void addCarInfo(CarInfo info){
		if(carTypeCodeSet.contains(info.getTypeCode())){
			return;
		}
		synchronized (carTypeCodeSet) {
			carTypeCodeSet.add(info.getTypeCode());
		}
		synchronized (carList) {
			carList.add(info);
		}
		synchronized (codeList) {
			codeList.add(info.getTypeCode());
		}
		// With saveCarListSize at 100, the hundredth pending car wakes saver1 so it takes and
		// writes the batch.
		if(carList.size() >= saveCarListSize){
			synchronized(saver1){
				saver1.notifyAll();	//唤醒saver1
			}
		}
	}
	
	/**
	 * A threshold of 1 means each addCarAttr call writes its row immediately.
	 */
	int saveCarDetailSize = 1;		//每次存入Mysql
	/**
	 * The write and the clear happen under the instance lock; the clear sits in finally, so
	 * attrList is emptied whether or not the write succeeded.
	 */
	public synchronized void addCarAttr(CarInfo info){
		attrList.add(info);
		if(attrList.size() >= saveCarDetailSize){
			try {
				saveAttrs2Mysql(attrList);
			} catch (SQLException e) {e.printStackTrace();} 
			catch (InstantiationException e) {e.printStackTrace();} 
			catch (IllegalAccessException e) {e.printStackTrace();} 
			catch (ClassNotFoundException e) {e.printStackTrace();}
			finally {attrList.clear();}
		}
	}
	
	/**
	 * Writes the whole list as one batch, without going through carList, the type-code set or
	 * codeList.
	 */
	public synchronized void addCarInfoList(List<CarInfo> infoList){
		try {
			saveCars2Mysql(infoList);
		} catch (SQLException e) {e.printStackTrace();} 
		catch (InstantiationException e) {e.printStackTrace();} 
		catch (IllegalAccessException e) {e.printStackTrace();} 
		catch (ClassNotFoundException e) {e.printStackTrace();}
	}
	
	/**
	 * Prints only cars still waiting in carList.
	 */
	public void print(){
		for(int i=0;i<carList.size();i++)
			System.out.println(carList.get(i));
	}

}
