/*
 * Builds this telephone-sales insurer's premium tables from a header with one vehicle category,
 * filling one InsDataMap per coverage and storing it in the inherited fields. Each init method
 * calls initHeader if header is still null. It then walks the header roots and their children in
 * insertion order, taking values from a flat token array with a running index. Only position gives
 * a token its meaning: too few tokens throws ArrayIndexOutOfBoundsException, and tokens left over
 * after the last child are ignored.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.Reader4RenBaoTel;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsDataMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 人保电话车险
 * 
 */
public class DataCenter4RenBaoTel extends DataCenter4All {
	public static final String COMPANY = "人保电话车险";

	/**
	 * Only the 自燃险 table is built at construction, because it needs no input; the other tables are
	 * left to their init methods.
	 */
	public DataCenter4RenBaoTel() {
		initZiRan_data();
	}
	
	@Override
	public void initHeader(){
		// LinkedHashMap keeps insertion order, and that is the order in which every init method
		// reads its figures.
		Map<String, DataWithChild> data = new LinkedHashMap<String, DataWithChild>();
		DataWithChild root;
		// ---------------------非营业个人-----------------------------
		// 非营业个人
		root = new DataWithChild("非营业个人").rp().ac("6座以下").rp()
				.ac("6-10座").rp().ac("10座以上").rp();
		data.put(root.getName(), root);
		header = data;
	}

	@Override
	public void initJiaoQiang() {
		// Builds the header on demand, so this table can be created before initHeader has been
		// called.
		if (header == null)
			initHeader();
		String[] title = new String[] { "新车或出险一次无人伤", "未出险", "连续两年未出险", "连续三年未出险", "出险两次以上无人亡",
				"出险三次以上无人亡" };

		// Fixed figures, six per header child in title order; the 18 tokens fill three children.
		// In each row the later five equal the first times 0.9, 0.8, 0.7, 1.1 and 1.3, e.g. 950
		// gives 855, 760, 665, 1045 and 1235.
		String values = "950 855 760 665 1045 1235 "
				+ "1100 990 880 770 1210 1430 1100 990 880 770 1210 1430";

		String[] figures = values.trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("交强险");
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
						// Commas are removed, so a token such as "1,100" is stored as plain
						// digits.
						leaf.sp(figures[index++].replace(",", ""));
					}
				}
			}
		}

		// Each call replaces the whole table instead of merging into the old one.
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
					// Each child takes two consecutive tokens, the first for sp and the second for
					// sr, so the input must alternate in that order.
					child.sp(figures[index++]);
					child.sr(figures[index++]) ;
				}
			}
			// Stops after the root whose children used the last token, so any later roots are left
			// out of the map; with this single-root header it only ends the loop.
			if(index == figures.length) break ;
		}

		boli_data = data;
	}

	@Override
	public void initCheSun_data(String... values) {
		if (header == null)
			initHeader();
		String[] title = new String[] { "1年以下", "1-2年", "2-6年", "6年以上" };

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
						// Eight tokens per child, one sp/sr pair per age band in title order;
						// three children need 24 tokens.
						leaf.sp(figures[index++]);
						leaf.sr(figures[index++]) ;
					}
				}
			}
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
					// Unlike initBoLi_data there is no early break, so every header child must get
					// its two tokens or the index runs past the array.
					child.sp(figures[index++]);
					child.sr(figures[index++]) ;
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
					// Same two-token layout as the glass table, sp first and then sr for each
					// child.
					child.sp(figures[index++]) ;
					child.sr(figures[index++]) ;
				}
			}
		}

		renyuan_data = data;
	}

	@Override
	public void initSanZhe_data(String... values) {
		if (header == null)
			initHeader();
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
						// Seven tokens per child, one per coverage limit, with commas stripped;
						// only sp is set.
						leaf.sp(figures[index++].replace(",", ""));
					}
				}
			}
		}

		sanzhe_data = data;
	}

	public static void main(String[] args) {
		new Reader4RenBaoTel().read();
		// get(0) needs at least one data center listed under Region.HUBEI after the reader has
		// run.
		DataCenter4 dataCenter = Ins4All.allIns.get(Region.HUBEI).get(0).getDataCenter4();

		print(dataCenter.getBoLi_data());
		print(dataCenter.getCheSun_data());
		print(dataCenter.getDaoQiang_data());
		print(dataCenter.getJiaoQiang_data());
		print(dataCenter.getRenYuan_data());
		print(dataCenter.getSanZhe_data());
	}

	public static void print(Map<String, DataWithChild> data) {
		// Prints three levels, indenting one tab per level; nodes below the third level are not
		// printed.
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

		String[] title = new String[] { "1年以下", "1-2年", "2-6年", "6年以上" };

		// The vs argument is ignored; these four rates are fixed and line up with title by
		// position.
		String values = "0.128% 0.153% 0.170% 0.196%" ;
		String[] figures = values.trim().split(" ");

		Map<String, DataWithChild> data = new InsDataMap<>("自燃险");
		// The map holds one root named after the coverage itself, not after a header category.
		DataWithChild root = new DataWithChild("自燃险");
		for (int i = 0; i < title.length; i++) {
			// Rates already carry their "%" sign. title[i] pairs with figures[i], so both arrays
			// must have the same length.
			root.ac(title[i]).sr(figures[i]);
		}
		data.put(root.getName(), root);
		ziran_data = data;
	}
	
	@Override
	public String getDescr(){
		return COMPANY; 
	}

}
