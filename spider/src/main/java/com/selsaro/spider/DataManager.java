/*
 * Cleans brand data in the CarDetail table and compares or copies model purchase prices between
 * database tables, using a singleton that opens a new JDBC connection for each step. The
 * resetTypes1 to resetTypes4 routines match rows by exact attr5 values, so their order matters.
 * resetTypes1 tags rows whose attr5 is already a bare brand, and resetTypes2 then turns maker
 * names into those same brands, so running them in the other order would tag the renamed rows too.
 * resetTypes3 prefixes every brand and resetTypes4 strips one leftover pattern from that prefix.
 * The price methods load rows into CarInfo objects keyed or listed by typeCode, then report
 * mismatches or write prices into CarDetail.
 */
package com.selsaro.spider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DataManager {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static DataManager manager;
	Connection conn1;
	Connection conn2;
	
	public static DataManager getInstance(){
		if(manager == null){
			manager = new DataManager();
		}
		return manager;
	}
	
	/**
	 * Loads the MySQL driver class and opens a fresh connection on each call; the caller owns it,
	 * and each method here closes its connections when done.
	 */
	public Connection getConnection() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		//open the database
		Class.forName("com.mysql.jdbc.Driver").newInstance();
		return DriverManager.getConnection("jdbc:mysql://localhost/quote1?useUnicode=true&characterEncoding=GBK", "root", "root");
	}	
	
	public void resetTypes() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		List<String> types = new ArrayList<String>();
		Connection conn = getConnection();
		PreparedStatement pstmt = conn.prepareStatement("SELECT DISTINCT(attr5) from CarDetail");
		ResultSet rs = pstmt.executeQuery();
		while(rs.next()){
			types.add(rs.getString(1));
		}
		pstmt.close();
		conn.close();
	}	
	
	/**
	 * 为进口品牌的车型名称加上“(进口)”标注
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public void resetTypes1() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		// Tokens come in pairs separated by single spaces: an even index holds a maker name and
		// the next odd index holds its brand, so the token count must be even or types[i+1]
		// overflows.
		String jinkouTypes = "一汽大众 大众 一汽奥迪 奥迪 一汽马自达 马自达 上汽通用五菱雪佛兰 雪佛兰 "
				+ "上海大众 大众 上海大众斯柯达 斯柯达 上海通用凯迪拉克 凯迪拉克 上海通用别克 别克 上海通用雪佛兰 雪佛兰 "
				+ "东南三菱 三菱 东风悦达起亚 起亚 东风日产 日产 东风本田 本田 东风标致 标致 东风雪铁龙 雪铁龙 "
				+ "北京三菱 三菱 北京克莱斯勒 克莱斯勒 北京吉普 吉普 北京现代 现代 "
				+ "华晨宝马 宝马 华泰现代 现代 "
				+ "南京菲亚特 菲亚特 "
				+ "四川一汽丰田 丰田 "
				+ "天津一汽丰田 丰田 "
				+ "广州标致 标致 "
				+ "广汽丰田 丰田 "
				+ "广汽本田 本田 "
				+ "广汽本田理念 本田 "
				+ "昌河铃木 铃木 "
				+ "海南马自达 马自达 "
				+ "郑州日产 日产 "
				+ "长丰三菱 三菱 "
				+ "长安沃尔沃 沃尔沃 "
				+ "长安福特 福特 "
				+ "长安铃木 铃木 "
				+ "长安马自达 马自达";
		String[] types = jinkouTypes.split(" ");
		Map<String, String> tm = new HashMap<String, String>();
		// The set removes repeated brands, such as one listed under two makers, so each brand gets
		// one UPDATE; a repeated batch entry would append the marker twice to the same rows.
		Set<String> ts = new HashSet<String>();
		for(int i=0;i<types.length;i+=2){
			tm.put(types[i], types[i+1]);
			ts.add(types[i+1]);
		}
		// This brand has no maker pair in the list, so it is added on its own.
		ts.add("梅赛德斯-奔驰");

		Connection conn = getConnection();
		// concat appends to the current attr6, so running this method again appends the marker
		// again.
		PreparedStatement pstmt = conn.prepareStatement("UPDATE CarDetail SET attr6=concat(attr6, '(进口)') WHERE attr5=?");
		for(String jinkou : ts){
			pstmt.setString(1, jinkou);
			pstmt.addBatch();
		}
		pstmt.executeBatch();
		pstmt.close();
		conn.close();
	}		
	
	/**
	 * 把合资厂商名称统一改为品牌名称
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public void resetTypes2() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		String jinkouTypes = "一汽大众 大众 一汽奥迪 奥迪 一汽马自达 马自达 上汽通用五菱雪佛兰 雪佛兰 "
				+ "上海大众 大众 上海大众斯柯达 斯柯达 上海通用凯迪拉克 凯迪拉克 上海通用别克 别克 上海通用雪佛兰 雪佛兰 "
				+ "东南三菱 三菱 东风悦达起亚 起亚 东风日产 日产 东风本田 本田 东风标致 标致 东风雪铁龙 雪铁龙 "
				+ "北京三菱 三菱 北京克莱斯勒 克莱斯勒 北京吉普 吉普 北京现代 现代 "
				+ "华晨宝马 宝马 华泰现代 现代 "
				+ "南京菲亚特 菲亚特 "
				+ "四川一汽丰田 丰田 "
				+ "天津一汽丰田 丰田 "
				+ "广州标致 标致 "
				+ "广汽丰田 丰田 "
				+ "广汽本田 本田 "
				+ "广汽本田理念 本田 "
				+ "昌河铃木 铃木 "
				+ "海南马自达 马自达 "
				+ "郑州日产 日产 "
				+ "长丰三菱 三菱 "
				+ "长安沃尔沃 沃尔沃 "
				+ "长安福特 福特 "
				+ "长安铃木 铃木 "
				+ "长安马自达 马自达";
		String[] types = jinkouTypes.split(" ");
		Map<String, String> tm = new HashMap<String, String>();
		// No maker name in the list equals any brand name, so the HashMap's arbitrary iteration
		// order cannot chain one rewrite into another.
		for(int i=0;i<types.length;i+=2){
			tm.put(types[i], types[i+1]);
		}

		Connection conn = getConnection();
		PreparedStatement pstmt = conn.prepareStatement("UPDATE CarDetail SET attr5=? WHERE attr5=?");
		for(Map.Entry<String, String> entry : tm.entrySet()){
			pstmt.setString(1, entry.getValue());
			pstmt.setString(2, entry.getKey());
			pstmt.addBatch();
		}
		
		// These two mappings fall outside the pair list and send two different attr5 values to the
		// same brand.
		pstmt.setString(1, "奔驰");
		pstmt.setString(2, "梅赛德斯-奔驰");
		pstmt.addBatch();
		
		pstmt.setString(1, "奔驰");
		pstmt.setString(2, "北京奔驰");
		pstmt.addBatch();
		
		pstmt.executeBatch();
		pstmt.close();
		conn.close();
	}		
	
	/**
	 * 在品牌名称前加上首字拼音的首字母
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws BadHanyuPinyinOutputFormatCombination 
	 */
	public void resetTypes3() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, BadHanyuPinyinOutputFormatCombination {
		List<String> types = new ArrayList<String>();
		Connection conn = getConnection();
		// The distinct values are read first and the connection closed before the updates are
		// batched on a second connection.
		PreparedStatement pstmt = conn.prepareStatement("SELECT DISTINCT(attr5) from CarDetail");
		ResultSet rs = pstmt.executeQuery();
		while(rs.next()){
			types.add(rs.getString(1));
		}
		pstmt.close();
		conn.close();

		// The default format gives lowercase readings with tone numbers, so only the first letter
		// of the first reading is used and any other readings of that character are ignored.
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		conn = getConnection();
		pstmt = conn.prepareStatement("UPDATE CarDetail SET attr5=? WHERE attr5=?");
		for(int i=0;i<types.size();i++){
			String t1 = types.get(i);
			// The first character alone decides the prefix; an empty or NULL attr5 value makes
			// this line throw.
			char beginChar = t1.charAt(0);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(beginChar, outputFormat);
			String newType;
			// The helper returns null for characters that have no Chinese reading, and the else
			// branch then uses the character itself. A value starting with a Latin letter "b"
			// becomes "(B)b...", and a value starting with "(" becomes "(()" followed by the
			// value, which is the pattern resetTypes4 strips.
			if(pinyinArray!=null && pinyinArray.length>0){
				// For a first character whose first reading is "da1", the prefix is "(D)".
				newType = "(" + String.valueOf(pinyinArray[0].charAt(0)).toUpperCase() + ")" + t1;
			}else{
				newType = "(" + String.valueOf(beginChar).toUpperCase() + ")" + t1;
			}
			
			// Running this method again adds a second prefix, because each value is prefixed
			// unconditionally.
			if(newType != null){
				pstmt.setString(1, newType);
				pstmt.setString(2, t1);
				pstmt.addBatch();
			}
		}
		
		pstmt.executeBatch();
		pstmt.close();
		conn.close();
	}
	
	/**
	 * 删除多余的括号
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws BadHanyuPinyinOutputFormatCombination 
	 */
	public void resetTypes4() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, BadHanyuPinyinOutputFormatCombination {
		List<String> types = new ArrayList<String>();
		Connection conn = getConnection();
		PreparedStatement pstmt = conn.prepareStatement("SELECT DISTINCT(attr5) from CarDetail");
		ResultSet rs = pstmt.executeQuery();
		while(rs.next()){
			types.add(rs.getString(1));
		}
		pstmt.close();
		conn.close();

		conn = getConnection();
		pstmt = conn.prepareStatement("UPDATE CarDetail SET attr5=? WHERE attr5=?");
		for(int i=0;i<types.size();i++){
			String t1 = types.get(i);
			// String.replace removes every "(()" in the value, not only a leading one.
			if(t1.indexOf("(()") != -1){
				String newType = t1.replace("(()", "");
				pstmt.setString(1, newType);
				pstmt.setString(2, t1);
				pstmt.addBatch();
			}
		}
		
		pstmt.executeBatch();
		pstmt.close();
		conn.close();
	}	
	
	
	/**
	 * 比较CPIC和PICC的车型价格
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void compare() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		//第一步：读取CPIC车型信息
		Map<String, CarInfo> typesCPIC = new HashMap<String, CarInfo>();
		// Each read step has its own try, so a failure is printed and the comparison goes on with
		// whatever rows were loaded.
		try{
			Connection conn = getConnection();
			PreparedStatement pstmt = conn.prepareStatement("select typeCode, typeName, purchasePrice from carinfo");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CarInfo car = new CarInfo();
				car.setTypeCode(rs.getString("typeCode"));
				car.setTypeName(rs.getString("typeName"));
				// JDBC getInt returns 0 for SQL NULL, so a missing price compares as 0.
				car.setPurchasePrice(rs.getInt("purchasePrice"));
				// A repeated typeCode overwrites the earlier entry, so only the last row read per
				// code is kept.
				typesCPIC.put(car.getTypeCode(), car);
			}
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		//第二步：读取PICC车型信息
		Map<String, CarInfo> typesPICC = new HashMap<String, CarInfo>();
		try{
			Connection conn = getConnection();
			PreparedStatement pstmt = conn.prepareStatement("select typeCode, typeName, purchasePrice from carinfo_PICC");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CarInfo car = new CarInfo();
				car.setTypeCode(rs.getString("typeCode"));
				car.setTypeName(rs.getString("typeName"));
				car.setPurchasePrice(rs.getInt("purchasePrice"));
				typesPICC.put(car.getTypeCode(), car);
			}
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		//第三步：比较PICC车型的价格是否和CPIC的保持一致
		int notExistsCount = 0;
		int notMatchCount = 0;
		System.out.println("CPIC车型数量：" + typesCPIC.size());
		System.out.println("PICC车型数量：" + typesPICC.size());
		// Only codes from the second table are checked; codes present only in the first table are
		// not counted.
		for(Map.Entry<String, CarInfo> entry : typesPICC.entrySet()){
			String typeCode = entry.getKey();
			CarInfo carPICC = entry.getValue();
			CarInfo carCPIC = typesCPIC.get(typeCode);
			if(carCPIC == null){
				notExistsCount++;
				continue;
			}else if(carPICC.getPurchasePrice() != carCPIC.getPurchasePrice()){
				notMatchCount++;
				System.out.println("不匹配：" + carCPIC.getTypeName() + "\t" + carPICC.getPurchasePrice() + "," + carCPIC.getPurchasePrice());
			}
		}
		
		System.out.println("不存在数量："+notExistsCount);
		System.out.println("不匹配数量："+notMatchCount);
	}
	
	
	/**
	 * 把PICC的车型价格保存到carDetail的attr31中
	 */
	public void updatePriceByPICC() {
		//第一步：从PICC数据中得到车型和价格的信息
		List<CarInfo> carPICC = new ArrayList<CarInfo>();
		try{
			Connection conn = getConnection();
			// The list keeps repeated codes, and because updates run in list order, the last row
			// for a code decides the stored price.
			PreparedStatement pstmt = conn.prepareStatement("select typeCode, purchasePrice from carinfo_picc");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CarInfo car = new CarInfo();
				car.setTypeCode(rs.getString("typeCode"));
				car.setPurchasePrice(rs.getInt("purchasePrice"));
				carPICC.add(car);
			}
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		//第二步：按车型代码更新carDetail
		try{
			Connection conn = getConnection();
			PreparedStatement pstmt = conn.prepareStatement("update carDetail set attr31=? where typeCode=?");
			for(int i=0;i<carPICC.size();i++){
				CarInfo car = carPICC.get(i);
				// The integer price is written as text into attr31.
				pstmt.setString(1, String.valueOf(car.getPurchasePrice()));
				pstmt.setString(2, car.getTypeCode());
				pstmt.addBatch();
				
				// A flush happens whenever i is 0, 1000, 2000 and so on. With 2500 rows the
				// batches hold 1, 1000 and 1000 rows, and the final executeBatch sends the
				// remaining 499.
				if(i%1000 == 0){
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
			}
			// Sends the rows added since the last flush; if the list is empty, no statement runs.
			pstmt.executeBatch();
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 把carinfo_yangguang中的车型价格保存到carDetail的attr32中
	 */
	public void updatePriceByYangGuang() {
		//第一步：从carinfo_yangguang中得到车型和价格的信息
		List<CarInfo> carYangGuang = new ArrayList<CarInfo>();
		try{
			Connection conn = getConnection();
			// Same two-step flow as updatePriceByPICC, reading another price table and writing
			// into attr32.
			PreparedStatement pstmt = conn.prepareStatement("select typeCode, purchasePrice from carinfo_yangguang");
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CarInfo car = new CarInfo();
				car.setTypeCode(rs.getString("typeCode"));
				car.setPurchasePrice(rs.getInt("purchasePrice"));
				carYangGuang.add(car);
			}
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		//第二步：按车型代码更新carDetail
		try{
			Connection conn = getConnection();
			PreparedStatement pstmt = conn.prepareStatement("update carDetail set attr32=? where typeCode=?");
			for(int i=0;i<carYangGuang.size();i++){
				CarInfo car = carYangGuang.get(i);
				pstmt.setString(1, String.valueOf(car.getPurchasePrice()));
				pstmt.setString(2, car.getTypeCode());
				pstmt.addBatch();
				
				// Flushes at the same points as in updatePriceByPICC: the first batch holds one
				// row and later batches hold 1000 each.
				if(i%1000 == 0){
					pstmt.executeBatch();
					pstmt.clearBatch();
				}
			}
			pstmt.executeBatch();
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	
	/**
	 * Only the price comparison runs; the other maintenance routines are invoked from nowhere in
	 * this class.
	 */
	public static void main(String[] args) throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, BadHanyuPinyinOutputFormatCombination {
		getInstance().compare();
	}

}
