/*
 * Tests the CPIC crawls against the test sites and the quote1 database. Each test clears the temp
 * list, temp detail and carinfo tables, seeds codes or makers, runs one PageSpider entry point
 * with its output captured, and checks the stored rows. The maker crawls depend on
 * CarInfoManager.getVendorList having read the makers from carinfo first. The last test drives the
 * manager's saver thread directly, holding a table lock to force a stop while a write is in
 * progress.
 */
package com.selsaro.spider.cpic;

import static org.junit.Assert.assertEquals;

import carsites.Sites;
import com.selsaro.spider.CarInfo;
import com.selsaro.spider.Stands;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/** The CPIC crawls against the stand-in vehicle query and the private database. */
public class CpicSpiderTest {

	/**
	 * Kept so a test can change the sites' charset and read what the CPIC site was asked for.
	 */
	private Sites sites;

	@Before
	public void setUp() throws Exception {
		sites = Stands.start();
		// carinfo is where getVendorList finds the makers for the maker crawls, so it is cleared
		// too.
		Stands.sql("quote1", "DELETE FROM CarInfo_temp_1", "DELETE FROM CarDetail_temp_1", "DELETE FROM carinfo");
	}

	@Test
	public void detailCrawlFetchesTheCodesWithoutDetails() throws Exception {
		// HCBM01 already has a detail row, so only YQDZBL01 and MSDSS01 should be fetched.
		Stands.sql("quote1", "INSERT INTO CarInfo_temp_1 (typeCode) VALUES ('YQDZBL01'), ('MSDSS01'), ('HCBM01')",
				"INSERT INTO CarDetail_temp_1 (typeCode, attr1) VALUES ('HCBM01', 'HCBM01')");

		Stands.output(() -> PageSpider.main(new String[0]));

		// HCBM01's attr5 stays null, which shows its row was not fetched again.
		assertEquals(Arrays.asList("HCBM01|HCBM01|null", "MSDSS01|MSDSS01|梅赛德斯-奔驰", "YQDZBL01|YQDZBL01|一汽大众"),
				Stands.rows("quote1", "SELECT typeCode, attr1, attr5 FROM CarDetail_temp_1 ORDER BY typeCode"));
		// attr2 to attr30 follow the page order; the trailing "|" shows attr30 is an empty string,
		// not null.
		assertEquals(Collections.singletonList("大众FV7160 轿车|轿车|大众|一汽大众|宝来|5|1.6|0|120000|110000|200803|A|国产|三厢|4"
				+ "|手动5挡|前驱|汽油|BWH|77|4523|1742|1460|2578|1270|55|185|195/65 R15|"),
				Stands.rows("quote1", "SELECT attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11, attr12, attr13,"
						+ " attr14, attr15, attr16, attr17, attr18, attr19, attr20, attr21, attr22, attr23, attr24, attr25, attr26,"
						+ " attr27, attr28, attr29, attr30 FROM CarDetail_temp_1 WHERE typeCode='YQDZBL01'"));
	}

	@Test
	public void codeWithoutADetailPageLosesNoLaterDetails() throws Exception {
		// GONE01 has no detail page; the first run must end without storing a row for it.
		Stands.sql("quote1", "INSERT INTO CarInfo_temp_1 (typeCode) VALUES ('GONE01')");
		Stands.output(() -> PageSpider.main(new String[0]));
		// The second run must still store DFRC01 after the earlier failed code.
		Stands.sql("quote1", "INSERT INTO CarInfo_temp_1 (typeCode) VALUES ('DFRC01')");

		Stands.output(() -> PageSpider.main(new String[0]));

		// Only DFRC01 is stored, so GONE01 left no detail row.
		assertEquals(Collections.singletonList("DFRC01|东风日产"), Stands.rows("quote1", "SELECT typeCode, attr5 FROM CarDetail_temp_1"));
	}

	@Test
	public void pagesInGbkAreReadInTheirOwnCharset() throws Exception {
		Stands.sql("quote1", "INSERT INTO carinfo (typeCode, vendor) VALUES ('B1', '华晨宝马')");
		// Loads the maker list from carinfo; the maker crawl below takes its makers from it.
		CarInfoManager.getInstance().getVendorList();
		// Pages are served in GBK until the finally puts back UTF-8, so later tests are not
		// affected.
		sites.setCharset("GBK");
		try {
			Stands.output(() -> PageSpider.spideCarListByVendor());
			Stands.output(() -> PageSpider.main(new String[0]));
		} finally {
			sites.setCharset("UTF-8");
		}

		// The Chinese name and maker must come out right after reading a GBK list page.
		assertEquals(Collections.singletonList("HCBM01|宝马BMW7200 轿车|华晨宝马"),
				Stands.rows("quote1", "SELECT typeCode, typeName, vendor FROM CarInfo_temp_1"));
		assertEquals(Collections.singletonList("宝马BMW7200 轿车|华晨宝马"), Stands.rows("quote1", "SELECT attr2, attr5 FROM CarDetail_temp_1"));
	}

	@Test
	public void listCrawlStoresEveryPage() throws Exception {
		// Walks every list page; the 12 distinct codes show that no page was skipped.
		Stands.output(() -> PageSpider.spideCarList());

		assertEquals(12, Stands.rows("quote1", "SELECT DISTINCT typeCode FROM CarInfo_temp_1").size());
		// Rows come back in table column order: publicYear as the first day of the month, tonnage
		// as 0.0, and comment null unless the page had one.
		assertEquals(Arrays.asList("大众FV7160 轿车|YQDZBL01|一汽大众|5|1.6|0.0|120000|110000|2008-03-01|A|null",
				"大众SVW7183LJD 轿车|SHDZPS01|上海大众|5|1.8|0.0|189800|180000|2009-09-01|B|null",
				"大众WVGBC97L 越野车|DZTR01|大众|5|3.6|0.0|738000|700000|2011-01-01|C|平行进口除外"),
				Stands.rows("quote1", "SELECT * FROM CarInfo_temp_1 WHERE typeCode IN ('YQDZBL01', 'SHDZPS01', 'DZTR01')"
						+ " ORDER BY purchasePrice"));
	}

	@Test
	public void crawlByMakerStoresTheMakersCars() throws Exception {
		// 一汽大众 is named twice but should be asked for only once, along with 华晨宝马.
		Stands.sql("quote1", "INSERT INTO carinfo (typeCode, vendor) VALUES ('A1', '一汽大众'), ('A2', '一汽大众'), ('B1', '华晨宝马')");
		CarInfoManager.getInstance().getVendorList();

		Stands.output(() -> PageSpider.spideCarListByVendor());

		assertEquals(Arrays.asList("HCBM01|华晨宝马", "YQDZBL01|一汽大众", "YQDZMT01|一汽大众", "YQDZST01|一汽大众"),
				Stands.rows("quote1", "SELECT typeCode, vendor FROM CarInfo_temp_1 ORDER BY typeCode"));
		// Each maker's one page says it is the last.
		assertEquals(1, sites.cpic().listedMakers().stream().filter(maker -> maker.equals("一汽大众")).count());
	}

	@Test
	public void makerWithNoCarsStopsAtItsPageCount() throws Exception {
		Stands.sql("quote1", "INSERT INTO carinfo (typeCode, vendor) VALUES ('N1', '南京菲亚特')");
		// A maker that has cars is listed nowhere else, so the crawl must reach its page count and
		// stop.
		CarInfoManager.getInstance().getVendorList();

		Stands.output(() -> PageSpider.spideCarListByVendor());

		// Exactly one request for the maker shows the crawl neither looped nor retried.
		assertEquals(Collections.singletonList("南京菲亚特"),
				sites.cpic().listedMakers().stream().filter(maker -> maker.equals("南京菲亚特")).toList());
		// Nothing may be stored for a maker with no cars.
		assertEquals(0, Stands.rows("quote1", "SELECT * FROM CarInfo_temp_1").size());
	}

	@Test
	public void savedRowsKeepThoseWithoutAYearAndThoseBufferedWhileStopping() throws Exception {
		CarInfoManager cm = CarInfoManager.getInstance();
		// A car with only a code has a null publicYear, and the row must still be stored.
		cm.addCarInfoList(Collections.singletonList(car("NY01")));
		assertEquals(Collections.singletonList("NY01|null"), Stands.rows("quote1", "SELECT typeCode, publicYear FROM CarInfo_temp_1"));

		// stopSaver comes while the saver is still writing SV01 (held by a table lock).
		cm.saverStop = false;
		cm.addCarInfo(car("SV01"));
		try (Connection conn = Stands.connect("quote1"); Statement st = conn.createStatement()) {
			// A WRITE lock from a second connection blocks the saver while it writes SV01; closing
			// this connection at the end of the try releases the lock.
			st.execute("LOCK TABLES CarInfo_temp_1 WRITE");
			cm.startSaver();
			// Gives the saver time to take SV01 and block on the lock.
			Thread.sleep(500);
			cm.addCarInfo(car("SV02"));
			// Stops the saver while SV01 is still blocked and SV02 is still buffered; both must be
			// saved.
			cm.stopSaver();
		}
		// Polls up to 50 times at 100 ms (about 5 s) until all three rows appear.
		for (int i = 0; i < 50 && Stands.rows("quote1", "SELECT * FROM CarInfo_temp_1").size() < 3; i++) {
			Thread.sleep(100);
		}
		while (cm.getNextCode() != null);

		assertEquals(Arrays.asList("NY01", "SV01", "SV02"), Stands.rows("quote1", "SELECT typeCode FROM CarInfo_temp_1 ORDER BY typeCode"));
	}

	/**
	 * Only the code is set; every other field keeps its default, so publicYear is null.
	 */
	private static CarInfo car(String code) {
		CarInfo car = new CarInfo();
		car.setTypeCode(code);
		return car;
	}
}
