/*
 * Tests DataManager's jobs against the quote1 database. Each test empties the CPIC, PICC,
 * Yangguang and detail tables, inserts a few rows, runs one job, and reads the tables or captured
 * output back through Stands. The tests cover the price comparison, the brand and import renaming
 * of detail rows, and copying the other insurers' prices.
 */
package com.selsaro.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** DataManager's jobs on the private database. */
public class DataManagerTest {

	@Before
	public void setUp() throws Exception {
		// The database must be up before the deletes below can connect.
		Stands.start();
		// Empties every table the jobs read or write, so rows from an earlier test cannot change
		// the counts.
		Stands.sql("quote1", "DELETE FROM carinfo", "DELETE FROM carinfo_PICC", "DELETE FROM CarDetail",
				"DELETE FROM carinfo_yangguang");
	}

	@Test
	public void mainComparesThePricesOfBothInsurers() throws Exception {
		// YQDZBL01 agrees in both tables, MSDSS01 differs (1288000 for PICC, 1268000 for CPIC),
		// and one code is in only one table; that gives one mismatch and one missing row.
		Stands.sql("quote1", "INSERT INTO carinfo (typeCode, typeName, purchasePrice) VALUES ('YQDZBL01', '大众FV7160 轿车', 120000),"
				+ " ('MSDSS01', '梅赛德斯-奔驰WDDNG56X 轿车', 1268000), ('HCBM01', '宝马BMW7200 轿车', 329000)",
				"INSERT INTO carinfo_PICC (typeCode, typeName, purchasePrice) VALUES ('YQDZBL01', '大众FV7160 轿车', 120000),"
						+ " ('MSDSS01', '梅赛德斯-奔驰WDDNG56X 轿车', 1288000), ('JPMM01', '吉普BJ2021 越野车', 139800)");

		String printed = Stands.output(() -> DataManager.main(new String[0]));

		// The mismatch line shows the PICC price before the CPIC price.
		assertTrue(printed, printed.contains("CPIC车型数量：3\nPICC车型数量：3\n不匹配：梅赛德斯-奔驰WDDNG56X 轿车\t1288000,1268000\n"
				+ "不存在数量：1\n不匹配数量：1\n"));
	}

	@Test
	public void resetTypesMarkImportsAndMakeLetteredBrands() throws Exception {
		Stands.sql("quote1", "INSERT INTO CarDetail (typeCode, attr5, attr6) VALUES ('YQDZBL01', '一汽大众', '宝来'),"
				+ " ('DZTR01', '大众', '途锐'), ('BJBCC01', '北京奔驰', 'C级'), ('MSDSS01', '梅赛德斯-奔驰', 'S级'),"
				+ " ('JP01', 'Jeep', '牧马人')");
		DataManager dm = DataManager.getInstance();

		// The three passes run in order, giving for example 一汽大众 宝来 → (D)大众 宝来 and 梅赛德斯-奔驰 S级 →
		// (B)奔驰 S级(进口).
		dm.resetTypes1();
		dm.resetTypes2();
		dm.resetTypes3();
		String expected = "[BJBCC01|(B)奔驰|C级, DZTR01|(D)大众|途锐(进口), JP01|(J)Jeep|牧马人, MSDSS01|(B)奔驰|S级(进口),"
				+ " YQDZBL01|(D)大众|宝来]";
		assertEquals(expected, Stands.rows("quote1", "SELECT typeCode, attr5, attr6 FROM CarDetail ORDER BY typeCode").toString());

		// A second run of the letters doubles them; the repair takes that back.
		dm.resetTypes3();
		dm.resetTypes4();
		assertEquals(expected, Stands.rows("quote1", "SELECT typeCode, attr5, attr6 FROM CarDetail ORDER BY typeCode").toString());
	}

	@Test
	public void updatePricesCopyTheOtherInsurersPrices() throws Exception {
		Stands.sql("quote1", "INSERT INTO CarDetail (typeCode) VALUES ('YQDZBL01'), ('MSDSS01')",
				"INSERT INTO carinfo_PICC (typeCode, purchasePrice) VALUES ('MSDSS01', 1288000), ('YQDZBL01', 120000)",
				"INSERT INTO carinfo_yangguang (typeCode, purchasePrice) VALUES ('YQDZBL01', 119000)");

		// The PICC prices go to attr31 and the Yangguang prices to attr32.
		DataManager.getInstance().updatePriceByPICC();
		DataManager.getInstance().updatePriceByYangGuang();

		// MSDSS01 has no Yangguang row, so its attr32 stays null.
		assertEquals(Arrays.asList("MSDSS01|1288000|null", "YQDZBL01|120000|119000"),
				Stands.rows("quote1", "SELECT typeCode, attr31, attr32 FROM CarDetail ORDER BY typeCode"));
	}
}
