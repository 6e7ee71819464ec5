/*
 * Tests the PICC crawls, each of which signs in to the test intranet, against the lxt database.
 * Tests clear the temp list, list and detail tables, run PageSpider or PageSpider_New with output
 * captured, and compare stored rows; several check that both spiders give the same rows. Two tests
 * change the sites' passwords to make sign-in fail, and tearDown puts them back. The charset test
 * serves GBK pages and restores UTF-8 in a finally.
 */
package com.selsaro.spider.picc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import carsites.Sites;
import com.selsaro.spider.CarInfo;
import com.selsaro.spider.Stands;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The PICC crawls, each signing in, against the stand-in intranet and the private database. */
public class PiccSpiderTest {

	/**
	 * Sorted by code, so two runs can be compared as lists.
	 */
	private static final String ROWS = "SELECT typeCode, typeName, vendor, seats, displacement, purchasePrice, analogyPrice,"
			+ " publicYear, risk, comment FROM CarInfo_PICC_temp_1 ORDER BY typeCode";

	private Sites sites;

	@Before
	public void setUp() throws Exception {
		sites = Stands.start();
		// Every test starts with these three lxt tables empty.
		Stands.sql("lxt", "DELETE FROM CarInfo_PICC_temp_1", "DELETE FROM CarInfo_PICC", "DELETE FROM CarDetail_PICC");
	}

	@After
	public void tearDown() {
		// Puts back both accounts' passwords, so a test that changed one cannot make sign-ins in
		// later tests fail.
		sites.picc().setPassword("USERNAME", "PASSWORD");
		sites.picc().setPassword("YOUR_USERNAME", "YOUR_PASSWORD");
	}

	@Test
	public void listCrawlSignsInAndStoresEveryPage() throws Exception {
		Stands.output(() -> PageSpider.main(new String[0]));

		List<String> rows = Stands.rows("lxt", ROWS);
		assertEquals(12, rows.size());
		// The trailing "|" means the comment was stored as an empty string.
		assertTrue(rows.contains("MSDSS01|梅赛德斯-奔驰WDDNG56X 轿车|梅赛德斯-奔驰|5|3.5|1288000|1200000|2010-01-01|正常|"));

		// The one-page check of the other spider.
		Stands.sql("lxt", "DELETE FROM CarInfo_PICC_temp_1");
		// PageSpider_New must store exactly the rows PageSpider stored.
		Stands.output(() -> PageSpider_New.main(new String[0]));
		assertEquals(rows, Stands.rows("lxt", ROWS));
	}

	@Test
	public void crawlByLetterStoresEachCarOnce() throws Exception {
		Stands.output(() -> PageSpider.spideCarListByVendor());

		List<String> codes = Stands.rows("lxt", "SELECT typeCode FROM CarInfo_PICC_temp_1 ORDER BY typeCode");
		// Each code appears once in the sorted list, though a car can be reached from more than
		// one letter.
		assertEquals(Arrays.asList("BJBCC01", "BMX501", "DFRC01", "DZTR01", "GQBT01", "HCBM01", "JPMM01", "MSDSS01",
				"SHDZPS01", "YQDZBL01", "YQDZMT01", "YQDZST01"), codes);
	}

	@Test
	public void detailCrawlStoresTheAttributesOfTheCodesWithoutDetails() throws Exception {
		// Only codes in CarInfo_PICC are fetched for details.
		Stands.sql("lxt", "INSERT INTO CarInfo_PICC (typeCode) VALUES ('MSDSS01'), ('YQDZBL01')");

		Stands.output(() -> PageSpider.spideCarDetail());

		assertEquals(Arrays.asList("MSDSS01|梅赛德斯-奔驰WDDNG56X 轿车|梅赛德斯-奔驰|S级|1288000|255/45 R18|",
				"YQDZBL01|大众FV7160 轿车|一汽大众|宝来|120000|195/65 R15|"),
				Stands.rows("lxt", "SELECT attr1, attr2, attr5, attr6, attr10, attr29, attr30 FROM CarDetail_PICC ORDER BY typeCode"));

		// The other spider fetches only the code added since.
		Stands.sql("lxt", "INSERT INTO CarInfo_PICC (typeCode) VALUES ('DFRC01')");
		// MSDSS01 and YQDZBL01 already have details, so only DFRC01 should be fetched.
		Stands.output(() -> PageSpider_New.spideCarDetail());
		assertEquals(Arrays.asList("DFRC01|东风日产", "MSDSS01|梅赛德斯-奔驰", "YQDZBL01|一汽大众"),
				Stands.rows("lxt", "SELECT typeCode, attr5 FROM CarDetail_PICC ORDER BY typeCode"));
	}

	@Test
	public void failedSignInStoresNothing() throws Exception {
		// The changed password makes the sign-in fail.
		sites.picc().setPassword("USERNAME", "changed");

		String printed = Stands.output(() -> PageSpider_New.main(new String[0]));

		// The error text printed when the first page cannot be set up.
		assertTrue(printed.contains("初始化页面错误"));
		assertEquals(0, Stands.rows("lxt", ROWS).size());
	}

	@Test
	public void failedSignInLeavesTheLettersToTheSignedInThreads() throws Exception {
		// The letters are queued before the sign-ins fail.
		CarInfoManagerPICC.getInstance().getVendorList();
		sites.picc().setPassword("YOUR_USERNAME", "changed");
		sites.picc().setPassword("USERNAME", "changed");

		Stands.output(() -> PageSpider.spideCarListByVendor());
		Stands.output(() -> PageSpider_New.spideCarListByVendor());

		// Letters remain queued, so the threads that failed to sign in took none of them.
		assertTrue(CarInfoManagerPICC.getInstance().hasNextVendor());
	}

	@Test
	public void detailPagesInGbkAndRowsWithoutAYearAreStored() throws Exception {
		Stands.sql("lxt", "INSERT INTO CarInfo_PICC (typeCode) VALUES ('HCBM01')");
		// Both spiders' detail crawls read GBK pages here; the finally puts back UTF-8.
		sites.setCharset("GBK");
		try {
			Stands.output(() -> PageSpider.spideCarDetail());
			Stands.sql("lxt", "INSERT INTO CarInfo_PICC (typeCode) VALUES ('DFRC01')");
			Stands.output(() -> PageSpider_New.spideCarDetail());
		} finally {
			sites.setCharset("UTF-8");
		}
		assertEquals(Arrays.asList("DFRC01|东风日产", "HCBM01|华晨宝马"),
				Stands.rows("lxt", "SELECT typeCode, attr5 FROM CarDetail_PICC ORDER BY typeCode"));

		CarInfo car = new CarInfo();
		car.setTypeCode("NY01");
		CarInfoManagerPICC.getInstance().addCarInfoList(Arrays.asList(car));
		// A car without a year must still be saved, with publicYear null.
		assertEquals(Arrays.asList("NY01|null"), Stands.rows("lxt", "SELECT typeCode, publicYear FROM CarInfo_PICC_temp_1"));
	}
}
