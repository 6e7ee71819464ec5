/*
 * Checks the premium engine against the rates read from the doc workbooks. read() fills the shared
 * static maps Ins4All.allIns and Ins4TianPing.tianpingIns, adding the phone-sales companies only
 * when they are absent, and forgetPhoneSales takes them out again. Tests never price with the
 * shared calculators: ins() builds a new one of the same class on the same data center. car()
 * builds the same standard private car each time, so the expected numbers are traced from that
 * car. run() checks the console mains in a child JVM that has its own static state.
 */
package com.selsaro.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.reader.Reader4All;
import com.selsaro.calc.data.reader.Reader4PingAn;
import com.selsaro.calc.data.reader.Reader4PingAnTel;
import com.selsaro.calc.data.reader.Reader4RenBaoTel;
import com.selsaro.calc.data.reader.Reader4TianPing;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4TianPing;
import com.selsaro.calc.rate.RateCenter4PingAn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The premium engine on the workbooks in doc/ (湖北 rows). */
public class CalcTest {
	/**
	 * The order fixes the rows of the expected table in
	 * pricesEveryCoverOfEveryCompanyFromItsTables, and car() sets a price under each of these
	 * names.
	 */
	static final String[] COMPANIES = {"平安", "人保", "阳光", "太平洋", "平安电话车险", "人保电话车险"};

	/**
	 * True only when read() itself loaded the phone-sales companies, so forgetPhoneSales removes
	 * only what this class added.
	 */
	static boolean readPhoneSales;

	@BeforeClass
	public static void read() {
		Reader4All.readAll();
		// The phone-sales readers run only when 湖北 has no such calculator yet, so they are not
		// read a second time in the same JVM.
		if (ins("平安电话车险") == null) {
			new Reader4PingAnTel().read();
			new Reader4RenBaoTel().read();
			readPhoneSales = true;
		}
	}

	/** Leaves allIns as readAll makes it (without the phone-sales companies) for other tests in this JVM. */
	@AfterClass
	public static void forgetPhoneSales() {
		for (List<Ins4> list : Ins4All.allIns.values()) {
			// The flag is tested inside the predicate, so nothing is removed while it is false.
			// The suffix matches both phone-sales company names.
			list.removeIf(i -> readPhoneSales && i.getCompany().endsWith("电话车险"));
		}
	}

	/** A fresh calculator on the region's data center, so results of other tests don't add up. */
	static Ins4 ins(String company) {
		try {
			// Takes the first 湖北 calculator with exactly this company name and calls its class's
			// public constructor that takes a DataCenter4. A class without one, or a missing
			// region, ends in a RuntimeException. An unknown company gives null, which read()
			// relies on.
			for (Ins4 i : Ins4All.allIns.get("湖北")) {
				if (i.getCompany().equals(company)) {
					return i.getClass().getConstructor(DataCenter4.class).newInstance(i.getDataCenter4());
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	static java.util.Date date(String s) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(s);
	}

	/** 非营业个人, 5 seats, 100000 at every company, registered 2012-03-10, insured 2013-06-01. */
	static CarBaseInfo car(String use) throws Exception {
		CarBaseInfo car = new CarBaseInfo();
		for (String c : COMPANIES) {
			car.setPrice(c, "100000");
		}
		car.setParam1(use);
		car.setCategory("小型客车");
		car.setRegDate(date("2012-03-10"));
		car.setInsDate(date("2013-06-01"));
		car.addParam3("交强险", "未出险");
		car.addParam3("三者险", "20万");
		car.addParam3("玻璃险", "国产");
		car.addParam3("指定专修", "国产");
		car.setDriverPrice(10000);
		car.setPassengers(4);
		car.setPassengerPrice(10000);
		return car;
	}

	@Test
	public void readsEveryWorkbookIntoRegionCalculators() {
		for (String region : new String[] {"湖北", "湖南", "河南"}) {
			List<String> companies = new ArrayList<String>();
			for (Ins4 i : Ins4All.allIns.get(region)) {
				companies.add(i.getCompany());
			}
			assertTrue(region + companies, companies.containsAll(Arrays.asList(COMPANIES)));
			assertEquals(region, Ins4TianPing.tianpingIns.get(region).get(0).getDc4().getRegion());
		}
		// This checks iteration order, so allIns must give 湖北 as its first key.
		assertEquals("湖北", Ins4All.allIns.keySet().iterator().next());
	}

	@Test
	public void readsRatesOnASheetsLastRow() throws Exception {
		// copies of the workbooks without their closing note row, so each region's rates end on the last row
		File dir = Files.createTempDirectory("calc").toFile();
		// Each sheet loses its last row and gets 末行 in front of its name. The copies are then read
		// into separate regions such as 末行湖北, which leaves the real regions untouched.
		for (String name : new String[] {"pingan.xls", "tianping.xls"}) {
			HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(new File(Reader4All.DOC_PATH, name)));
			for (int i = 0; i < wb.getNumberOfSheets(); i++) {
				HSSFSheet sheet = wb.getSheetAt(i);
				sheet.removeRow(sheet.getRow(sheet.getLastRowNum()));
				wb.setSheetName(i, "末行" + sheet.getSheetName());
			}
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				wb.write(out);
			}
		}
		// Both DOC_PATH fields are static and shared. They are saved here and restored in finally,
		// so a failing read does not leave later tests reading the temporary copies.
		String docPath = Reader4All.DOC_PATH, tianPingPath = Reader4TianPing.DOC_PATH;
		Reader4All.DOC_PATH = Reader4TianPing.DOC_PATH = dir.getPath();
		try {
			new Reader4PingAn().read();
			new Reader4TianPing().read();
		} finally {
			Reader4All.DOC_PATH = docPath;
			Reader4TianPing.DOC_PATH = tianPingPath;
		}
		// The temporary regions are taken out of both static maps. The 湖北 lists are kept for the
		// asserts and every other 末行 key is dropped, so later tests see only the real regions.
		List<Ins4> pingAn = Ins4All.allIns.remove("末行湖北");
		List<Ins4TianPing> tianPing = Ins4TianPing.tianpingIns.remove("末行湖北");
		Ins4All.allIns.keySet().removeIf(r -> r.startsWith("末行"));
		Ins4TianPing.tianpingIns.keySet().removeIf(r -> r.startsWith("末行"));
		// pingan's last row is 特种车四; tianping's holds the 货物 factor
		assertEquals(1703, pingAn.get(0).getCheSun(car("非营业个人")).getValue(), 0);
		// Both values equal those from the full workbooks: 1703 is the first company's 车损 in
		// pricesEveryCoverOfEveryCompanyFromItsTables, and 186 is the 货物 premium in
		// pricesTianPingCovers. A reader that skipped the last row would fail here.
		CarBaseInfo4D car = new CarBaseInfo4D();
		car.setCarWare("10000");
		assertEquals(186, tianPing.get(0).getFHuowu(car).getValue(), 0.001);
	}

	@Test
	public void pricesEveryCoverOfEveryCompanyFromItsTables() throws Exception {
		// 交强, 车损 (1-2年 / 太平洋 1-4年), 三者 20万, 盗抢, 座位 (driver + 4 passengers), 玻璃 国产, 自燃, 指定专修
		double[][] expected = {
			{855, 1703, 1198, 557.68, 145, 190, 109.92, 170.3},
			{855, 1733, 1222, 565.9, 150, 190, 163.8, 173.3},
			{855, 1662, 1173, 545.52, 144, 180, 164.88, 166.2},
			{855, 1718, 1210, 567.84, 150, 190, 109.92, 171.8},
			{855, 1476, 1039, 486.72, 128, 160, 93.43, 147.6},
			{855, 1476, 1039, 484.2, 128, 160, 139.23, 147.6}};
		// Rows follow COMPANIES and columns follow the list above. The arrays are compared as
		// Arrays.toString text, so every value must match to its last printed digit, and a failure
		// names its company.
		for (int c = 0; c < COMPANIES.length; c++) {
			// A new calculator and a new car are made for each company, so nothing priced for one
			// company carries over to the next.
			Ins4 ins = ins(COMPANIES[c]);
			CarBaseInfo car = car("非营业个人");
			double[] got = {ins.getJiaoQiang(car).getValue(), ins.getCheSun(car).getValue(), ins.getSanZhe(car).getValue(),
					ins.getDaoQiang(car).getValue(), ins.getRenYuan(car).getValue(), ins.getBoLi(car).getValue(),
					ins.getZiRan(car).getValue(), ins.getZhuanXiu(car).getValue()};
			assertEquals(COMPANIES[c], Arrays.toString(expected[c]), Arrays.toString(got));
		}
		// 交强险 is the national tariff: 950 for 机关, 1000 for 企业 at every company
		for (String c : new String[] {"人保", "太平洋"}) {
			CarBaseInfo car = car("非营业机关客车");
			car.addParam3("交强险", "新车或出险一次无人伤");
			assertEquals(950, ins(c).getJiaoQiang(car).getValue(), 0);
			car = car("非营业企业客车");
			car.addParam3("交强险", "新车或出险一次无人伤");
			assertEquals(1000, ins(c).getJiaoQiang(car).getValue(), 0);
		}
	}

	@Test
	public void pricesTianPingCovers() throws Exception {
		// A new calculator on the data center of the first Ins4TianPing in 湖北, as ins() does for
		// the other classes.
		Ins4TianPing tp = new Ins4TianPing(Ins4TianPing.tianpingIns.get("湖北").get(0).getDc4());
		CarBaseInfo4D car = new CarBaseInfo4D();
		car.setParam1("家庭自用汽车");
		car.setCategory("轿车类");
		car.setPrice("100000");
		car.setRegDate("2012-03-10");
		car.setInsDate("2013-06-01");
		car.setIsSelect_Yiqie("一切险");
		car.setIsSelect_Sanzhe("20万");
		car.setIsSelect_Boli("进口");
		car.setSeatPrice(10000);
		car.setAppendDevice("5000");
		car.setCarWare("10000");
		car.setCarNick("2000");
		// nowPrice: 15 calendar months at 0.009 = 86500
		assertEquals(1233, tp.getChePengChe(car).getValue(), 0.001);
		assertEquals(1607, tp.getZonghe(car).getValue(), 0.001);
		assertEquals(1838, tp.getYiqie(car).getValue(), 0.001);
		assertEquals(397.9, tp.getDaoQiang(car).getValue(), 0.001);
		assertEquals(1136, tp.getSanZhe(car).getValue(), 0.001);
		assertEquals(290, tp.getBoLi(car).getValue(), 0.001);
		assertEquals(125, tp.getRenYuan(car).getValue(), 0.001);
		// Selecting two seats lowers the 座位 premium from 125 to 78. The covers below are priced
		// with that setting still in place.
		car.setSelSeats("2");
		assertEquals(78, tp.getRenYuan(car).getValue(), 0.001);
		assertEquals(121.1, tp.getFZiran(car).getValue(), 0.001);
		assertEquals(74, tp.getFSheshui(car).getValue(), 0.001);
		assertEquals(64, tp.getFShebei(car).getValue(), 0.001);
		assertEquals(186, tp.getFHuowu(car).getValue(), 0.001);
		assertEquals(353.4, tp.getFHuahen(car).getValue(), 0.001);
	}

	@Test
	public void pingAnsDiscountCentreRatesPrivateCarsOfUpToTenSeatsByTheirClaims() throws Exception {
		RateCenter4PingAn centre = new RateCenter4PingAn();
		CarBaseInfo car = car("非营业个人");
		car.setSeats("5");
		Map<String, String> riskTimes = new HashMap<String, String>();
		// With no claims a private 5-seat car gets 0.85, and a claim on 交强险 alone leaves it at
		// 0.85. Adding a 三者险 claim gives 0.7, and the 企业 car with no claims gets 1.0.
		assertEquals(0.85f, centre.getFinalRate(car, riskTimes), 0);
		riskTimes.put("交强险", "1");
		assertEquals(0.85f, centre.getFinalRate(car, riskTimes), 0);
		riskTimes.put("三者险", "1");
		assertEquals(0.7f, centre.getFinalRate(car, riskTimes), 0);
		CarBaseInfo company = car("非营业企业");
		company.setSeats("5");
		assertEquals(1.0f, centre.getFinalRate(company, new HashMap<String, String>()), 0);
	}

	static String run(String main) throws Exception {
		// Starts the main in a child JVM with this JVM's java binary and class path. UTF-8 file
		// encoding makes the Chinese output match the literals, and standard error is discarded.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dfile.encoding=UTF-8", main).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The \A delimiter makes the whole stream one token, and no output gives an empty string.
		// Stdout is read to its end before waitFor, so the child cannot stall on a full pipe.
		Scanner out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A");
		String text = out.hasNext() ? out.next() : "";
		assertEquals(main, 0, p.waitFor());
		return text;
	}

	@Test
	public void consoleMainsRunToTheirEnd() throws Exception {
		// The child JVM runs readAll alone, so its 湖北 list has the four companies without the
		// phone-sales ones that read() adds here.
		assertTrue(run("com.selsaro.calc.data.reader.Reader4All").contains("湖北=[Ins4 [getCompany()=太平洋], Ins4 [getCompany()=人保], Ins4 [getCompany()=平安], Ins4 [getCompany()=阳光]]"));
		assertTrue(run("com.selsaro.calc.data.reader.Reader4TianPing").contains("[湖北, 湖南, 河南]"));
		String test = run("com.selsaro.calc.insure.TestIns4");
		assertTrue(test.contains("-----湖北-----\n太平洋\t人保\t平安\t阳光\t"));
		assertTrue(test.contains("计算结果 [人保, \t车损险(111800.0), \t保费=1876.96]"));
		assertTrue(test.contains("计算结果 [阳光, \t不计免赔(盗抢险), \t保费=115.48]"));
		assertTrue(test.contains("t:"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4PingAn").contains("Data [n=未出险, c=[], p=855, r=null]"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4RenBao").contains("Data [n=6座以下, c=[], p=0.19%, r=0.31%]"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4YangGuang").contains("Data [n=6座以下, c=[], p=0.0018, r=0.003]"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4TaiBao").contains("Data [n=6-8年, c=[], p=510.0, r=1.22%]"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4PingAnTel").contains("Data [n=未出险, c=[], p=855, r=null]"));
		assertTrue(run("com.selsaro.calc.data.DataCenter4RenBaoTel").contains("Data [n=6座以下, c=[], p=0.16%, r=0.26%]"));
	}

	@Test
	public void cheSunTakesTheRowOfTheCarsAgeBand() throws Exception {
		CarBaseInfo car = car("非营业个人");
		// Each pair is a registration date and its expected 车损. Insured on 2013-06-01, these cars
		// are about five months, three years and seven years old.
		String[][] ages = {{"2013-01-01", "1819"}, {"2010-06-01", "1718"}, {"2006-06-01", "1763"}};
		for (String[] a : ages) {
			car.setRegDate(date(a[0]));
			assertEquals(a[0], Double.parseDouble(a[1]), ins("人保").getCheSun(car).getValue(), 0.001);
		}
		// regDate is still 2006-06-01 from the last loop pass, so this prices the seven-year-old
		// car.
		assertEquals(1730, ins("太平洋").getCheSun(car).getValue(), 0.001);
		car = car("出租、租赁营业客车");
		car.setRegDate(date("2010-12-01"));
		assertEquals(2572, ins("人保").getCheSun(car).getValue(), 0.001);
	}

	@Test
	public void depreciationCountsMonthsAndStopsAtTheFloor() throws Exception {
		CarBaseInfo car = car("非营业个人");
		// 2012-03-31 to 2013-06-01 is 14 whole months (up to 2013-05-31) but 15 calendar months.
		// So 100000 × (1 − 14 × 0.006) = 91600 and 100000 × (1 − 15 × 0.006) = 91000.
		car.setRegDate(date("2012-03-31"));
		// whole months: 14 at 平安, calendar months: 15 at 人保; 0.006 a month for a 客车 up to 9 seats
		assertEquals(91600, Double.parseDouble(car.getNowPrice(ins("平安"))), 0.01);
		assertEquals(91000, Double.parseDouble(car.getNowPrice(ins("人保"))), 0.01);
		// With 12 seats the monthly rate rises: 100000 × (1 − 14 × 0.009) = 87400.
		car.setSeats("12");
		assertEquals(87400, Double.parseDouble(car.getNowPrice(ins("平安"))), 0.01);
		car = car("出租、租赁营业客车");
		car.setRegDate(date("2012-03-31"));
		// A trading 出租 car loses 0.011 a month: 100000 × (1 − 14 × 0.011) = 84600.
		car.setTrade(true);
		assertEquals(84600, Double.parseDouble(car.getNowPrice(ins("平安"))), 0.01);
		// From 1995 the roughly 221 months at 0.011 come to far more than 80 %, so the value stops
		// at the floor of 20000, a fifth of the price.
		car.setRegDate(date("1995-01-01"));
		assertEquals(20000, Double.parseDouble(car.getNowPrice(ins("平安"))), 0.01);
	}

	@Test
	public void buJiMianPeiIsFifteenPercentAndTwentyForTheft() throws Exception {
		Ins4 ins = ins("人保");
		CarBaseInfo car = car("非营业个人");
		// Each 不计免赔 is 15 % of its cover's premium in the expected table, e.g. 1733 × 0.15 =
		// 259.95 and 1222 × 0.15 = 183.3. Theft takes 20 %: 565.9 × 0.2 = 113.18.
		assertEquals(259.95, ins.getBJMP(ins.getCheSun(car)).getValue(), 0.001);
		assertEquals(183.3, ins.getBJMP(ins.getSanZhe(car)).getValue(), 0.001);
		assertEquals(22.5, ins.getBJMP(ins.getRenYuan(car)).getValue(), 0.001);
		// The seat cover splits into a driver part and a passenger part. 6.3 and 16.2 are 15 % of
		// 42 and 108, which add up to the whole cover's 150.
		assertEquals(6.3, ins.getBJMP(ins.getRenYuan1(car)).getValue(), 0.001);
		assertEquals(16.2, ins.getBJMP(ins.getRenYuan2(car)).getValue(), 0.001);
		assertEquals(113.18, ins.getBJMP(ins.getDaoQiang(car)).getValue(), 0.001);
	}

	@Test
	public void sanZheAmountsAndGlassOriginPickTheirColumns() throws Exception {
		CarBaseInfo car = car("非营业个人");
		String[] amounts = {"5万", "10万", "15万", "20万", "30万", "50万", "100万"};
		double[] premiums = {673, 971, 1120, 1222, 1382, 1660, 2160};
		// Each 三者 amount is priced at the second company, and 20万 gives 1222 as in the full table.
		// The loop relies on each addParam3 replacing the amount set before it.
		for (int i = 0; i < amounts.length; i++) {
			car.addParam3("三者险", amounts[i]);
			assertEquals(amounts[i], premiums[i], ins("人保").getSanZhe(car).getValue(), 0);
		}
		// 平安's sheets give 进口 before 国产, 人保's 国产 before 进口
		assertEquals(190, ins("平安").getBoLi(car).getValue(), 0.001);
		assertEquals(190, ins("人保").getBoLi(car).getValue(), 0.001);
		// 三者险 is now 100万, yet the glass premiums above match those priced with 20万. Switching the
		// glass to 进口 must then move each company to its other column.
		car.addParam3("玻璃险", "进口");
		assertEquals(300, ins("平安").getBoLi(car).getValue(), 0.001);
		assertEquals(310, ins("人保").getBoLi(car).getValue(), 0.001);
	}
}
