/*
 * Builds this insurer's premium tables from a header of ten vehicle categories, each with its own
 * seat, tonnage or subtype entries. Each init method fills one InsDataMap per coverage. It walks
 * the header roots and their children in insertion order and consumes a flat token array with a
 * running index, so the token order must match the header exactly. The 交强险 figures and the 自燃险
 * rates are fixed in the code; the other tables take their tokens from the caller. Unlike the
 * telephone-sales tables, several values here get "%" appended when they are stored.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.Reader4TaiBao;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsDataMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 太平洋
 * 
 */
public class DataCenter4TaiBao extends DataCenter4All {
	public static final String COMPANY = "太平洋";

	/**
	 * Only the 自燃险 table is built here, because it is the only one that needs no input.
	 */
	public DataCenter4TaiBao() {
		initZiRan_data();
	}


	@Override
	public void initHeader(){
		// The insertion order of these ten roots, and of each root's entries, fixes where every
		// table's figures sit in its input. Adding or reordering a category shifts all the figures
		// after it.
		Map<String, DataWithChild> data = new LinkedHashMap<String, DataWithChild>();
		DataWithChild root;
		// ---------------------非营业个人-----------------------------
		// 非营业个人
		root = new DataWithChild("非营业个人").rp().ac("6座以下").rp()
				.ac("6-10座").rp().ac("10座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------非营业机关客车-----------------------------
		root = new DataWithChild("非营业机关客车").rp().ac("6座以下").rp()
				.ac("6-10座").rp().ac("10-20座").rp().ac("20座以上").rp().ac("20座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------非营业货车-----------------------------
		root = new DataWithChild("非营业货车").rp().ac("2吨以下").rp().ac("2-5吨")
				.rp().ac("5-10吨").rp().ac("10吨以上").rp().ac("低速载货汽车").rp();
		data.put(root.getName(), root);

		// 非营业企业客车
		root = new DataWithChild("非营业企业客车").rp().ac("6座以下").rp()
				.ac("6-10座").rp().ac("10-20座").rp().ac("20座以上").rp().ac("20座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------非营业货车1-----------------------------
		root = new DataWithChild("非营业货车1").rp().ac("2吨以下").rp().ac("2-5吨")
				.rp().ac("5-10吨").rp().ac("10吨以上").rp().ac("低速载货汽车").rp();
		// A distinct key from 非营业货车, so both roots stay in the map with identical entries and each
		// consumes its own figures.
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------特种车-----------------------------
		root = new DataWithChild("特种车").rp().ac("特种车一").rp().ac("特种车二").rp().ac("特种车三").rp().ac("特种车四").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------出租、租赁营业客车-----------------------------
		root = new DataWithChild("出租、租赁营业客车").rp().ac("6座以下").rp()
				.ac("6-10座").rp().ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------城市公交营业客车-----------------------------
		root = new DataWithChild("城市公交营业客车").rp().ac("6-10座").rp()
				.ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------公路客运营业客车-----------------------------
		root = new DataWithChild("公路客运营业客车").rp().ac("6-10座").rp()
				.ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------

		// ---------------------营业货车-----------------------------
		root = new DataWithChild("营业货车").rp().ac("2吨以下").rp().ac("2-5吨")
				.rp().ac("5-10吨").rp().ac("10吨以上").rp().ac("低速载货汽车").rp();
		data.put(root.getName(), root);
		// ------------------------------------------------------------
		
		header = data ;
	}

	@Override
	public void initJiaoQiang() {
		// Builds the header on demand, so this table can be created before initHeader has been
		// called.
		if (header == null)
			initHeader();
		String[] title = new String[] { "新车或出险一次无人伤", "未出险", "连续两年未出险", "连续三年未出险", "出险两次以上无人亡",
				"出险三次以上无人亡" };

			// Six tokens per header child in title order, and the loop has no early exit, so they
			// must cover every child of every root. In each row the later five equal the first
			// times 0.9, 0.8, 0.7, 1.1 and 1.3, e.g. 1070 gives 963, 856, 749, 1177 and 1391.
			String values = "950 855 760 665 1045 1235 "
					+ "1100 990 880 770 1210 1430 1100 990 880 770 1210 1430 "
					+ "950 855 760 665 1045 1235 "
					+ "1070 963 856 749 1177 1391 1140 1026 912 798 1254 1482 1320 1188 1056 924 1452 1716 1320 1188 1056 924 1452 1716 "
					+ "1200 1080 960 840 1320 1560 1470 1323 1176 1029 1617 1911 1650 1485 1320 1155 1815 2145 2220 1998 1776 1554 2442 2886 "
					+ "640 576 512 448 704 832 " + "1000 900 800 700 1100 1300 "
					+ "1130 1017 904 791 1243 1469 1220 1098 976 854 1342 1586 1270 1143 1016 889 1397 1651 1270 1143 1016 889 1397 1651 "
					+ "1200 1080 960 840 1320 1560 " 
					+ "1470 1323 1176 1029 1617 1911 "
					+ "1650 1485 1320 1155 1815 2145 " 
					+ "2220 1998 1776 1554 2442 2886 " + "640 576 512 448 704 832 "
					+ "3710 3339 2968 2597 4081 4823 " + "2430 2187 1944 1701 2673 3159 "
					+ "1080 972 864 756 1188 1404 " + "3980 3582 3184 2786 4378 5174 "
					+ "1800 1620 1440 1260 1980 2340 " + "2360 2124 1888 1652 2596 3068 "
					+ "2400 2160 1920 1680 2640 3120 " + "2560 2304 2048 1792 2816 3328 "
					+ "3530 3177 2824 2471 3883 4589 " + "2250 2025 1800 1575 2475 2925 "
					+ "2520 2268 2016 1764 2772 3276 " + "3020 2718 2416 2114 3322 3926 "
					+ "3140 2826 2512 2198 3454 4082 " + "2350 2115 1880 1645 2585 3055 "
					+ "2620 2358 2096 1834 2882 3406 " + "3420 3078 2736 2394 3762 4446 "
					+ "4690 4221 3752 3283 5159 6097 " + "1850 1665 1480 1295 2035 2405 "
					+ "3070 2763 2456 2149 3377 3991 " + "3450 3105 2760 2415 3795 4485 "
					+ "4480 4032 3584 3136 4928 5824 " 
					+ "640 576 512 448 704 832 " 
					+ "3710 3339 2968 2597 4081 4823 "
					+ "2430 2187 1944 1701 2673 3159 " 
					+ "1080 972 864 756 1188 1404 "
					+ "3980 3582 3184 2786 4378 5174";

			// Splitting is on single spaces, so each joined fragment must end with a space; a
			// missing space would merge two figures into one token and shift every later row.
			String[] figures = values.trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("交强险");
		DataWithChild root, child, leaf;
		int index = 0;
		// Tokens left after the last child are ignored; too few throws
		// ArrayIndexOutOfBoundsException partway through the table.
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					for (String t : title) {
						leaf = child.ac(t);
						// Commas are stripped, so a token such as "1,100" becomes plain digits.
						leaf.sp(figures[index++].replace(",", ""));
					}
				}
			}
		}

		jiaoqiang_data = data;
	}

	@Override
	public void initBoLi_data(String... values) {
		if (header == null)
			initHeader();

		// 报价信息
		String[] figures = TypeBuilder.formatArrayValues(values).trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("玻璃险");
		DataWithChild root, child;
		int index = 0;
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					// Both glass values get "%" appended, so the input carries bare numbers; a
					// token 0.5 is stored as "0.5%".
					child.sp(figures[index++] + "%");
					child.sr(figures[index++] + "%");
				}
			}
			// Ends after the root whose children used the last token. Input that covers only the
			// first few categories therefore gives a map with just those roots, while input that
			// ends partway through a root still throws.
			if(index == figures.length) break ;
		}

		boli_data = data;
	}

	@Override
	public void initCheSun_data(String... values) {
		if (header == null)
			initHeader();
		// Five age bands, so each child takes ten tokens, one pair per band in this order.
		String[] title = new String[] { "1年以下", "1-4年", "4-6年", "6-8年", "8年以上" };

		// 报价信息
		String[] figures = TypeBuilder.formatArrayValues(values).trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("车损险");
		DataWithChild root, child, leaf;
		int index = 0;
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					for (String t : title) {
						leaf = child.ac(t);
						leaf.sp(figures[index++]);
						// Only the second value of each pair gets "%"; the first is stored as
						// given.
						leaf.sr(figures[index++] + "%") ;
					}
				}
			}
			// Same early exit as the glass table: later roots are dropped once the tokens run out
			// exactly at a root boundary.
			if(index == figures.length) break ;
		}

		chesun_data = data;
	}

	@Override
	public void initDaoQiang_data(String... values) {
		if (header == null)
			initHeader();

		// 报价信息
		String[] figures = TypeBuilder.formatArrayValues(values).trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("盗抢险");
		DataWithChild root, child;
		int index = 0;
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					child.sp(figures[index++]);
					// Only sr gets "%". With no early break, every child of all ten roots needs
					// its pair of tokens.
					child.sr(figures[index++] + "%") ;
				}
			}
		}

		daoqiang_data = data;
	}

	@Override
	public void initRenYuan_data(String... values) {
		if (header == null)
			initHeader();

		// 报价信息
		String[] figures = TypeBuilder.formatArrayValues(values).trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("座位险");
		DataWithChild root, child;
		int index = 0;
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					// Both values get "%", unlike the theft table where only sr does.
					child.sp(figures[index++] + "%");
					child.sr(figures[index++] + "%") ;
				}
			}
		}

		renyuan_data = data;
	}

	@Override
	public void initSanZhe_data(String... values) {
		if (header == null)
			initHeader();
		// Seven limits, one token each, with commas stripped and no "%" added; there is no early
		// break, so every child needs its seven tokens.
		String[] title = new String[] { "5万", "10万", "15万", "20万", "30万", "50万", "100万" };

		String[] figures = TypeBuilder.formatArrayValues(values).trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("三者险");
		DataWithChild root, child, leaf;
		int index = 0;
		for (DataWithChild d : header.values()) {
			root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					child = root.ac(d1.getName());
					for (String t : title) {
						leaf = child.ac(t);
						leaf.sp(figures[index++].replace(",", ""));
					}
				}
			}
		}

		sanzhe_data = data;
	}

	public static void main(String[] args) {
		new Reader4TaiBao().read();
		// get(0) needs at least one data center listed under Region.HUBEI after the reader has
		// run.
		DataCenter4 dataCenter = Ins4All.allIns.get(Region.HUBEI).get(0).getDataCenter4();

		// Only the 车损险 table is printed here.
		print(dataCenter.getCheSun_data());
	}

	/**
	 * Prints three levels, indenting one tab per level; nodes below the third level are skipped.
	 */
	public static void print(Map<String, DataWithChild> data) {
		for (DataWithChild d : data.values()) {
			System.out.println(d);
			if (d.getChildren().size() > 0) {
				for (DataWithChild d1 : d.getChildren()) {
					System.out.println("\t" + d1);
					if (d1.getChildren().size() > 0) {
						for (DataWithChild d2 : d1.getChildren()) {
							System.out.println("\t\t" + d2);
						}
					}
				}
			}
		}
	}

	@Override
	public void initZiRan_data(String... vs) {
		if (header == null)
			initHeader();

		String[] title = new String[] { "1年以下", "1-2年", "2-3年", "3-4年", "4-5年", "5-6年",
				"6年以上" };

		// The caller's vs is ignored. These seven fixed rates line up with title by position, and
		// each gets "%" when stored, e.g. 0.12 becomes "0.12%".
		String values = "0.12 0.12 0.20 0.20 0.30 0.30 0.50" ;
		String[] figures = values.trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("自燃险");
		// The map holds one root named after the coverage, not after a header category.
		DataWithChild root = new DataWithChild("自燃险");
		for (int i = 0; i < title.length; i++) {
			root.ac(title[i]).sr(figures[i] + "%");
		}
		data.put(root.getName(), root);
		ziran_data = data;
	}

	@Override
	public String getDescr(){ 
		// The description is the same constant the class exposes as COMPANY.
		return COMPANY ;
	}

}
