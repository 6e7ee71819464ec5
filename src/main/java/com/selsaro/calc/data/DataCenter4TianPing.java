/*
 * Holds one insurer's rate tables as trees of DataWithChild nodes, keyed by vehicle category and
 * then sub-band. initHeader builds the category skeleton. Each grid init method walks that
 * skeleton in insertion order, consuming a space-separated token list to fill a fresh InsDataMap
 * named after one coverage; the single-value coverages skip the skeleton. getDataList then gathers
 * the tables through their get..._data accessors by reflection and caches the list, so the init
 * methods must run before its first call.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.InsDataMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataCenter4TianPing {

	public static final String COMPANY = "天平";
	/**
	 * A null region makes getRegion fall back to its fixed default.
	 */
	String region;
	private Map<String, DataWithChild> header;
	private Map<String, DataWithChild> chesun_data;
	private Map<String, DataWithChild> boli_data;
	private Map<String, DataWithChild> daoqiang_data;
	private Map<String, DataWithChild> renyuan_data;
	private Map<String, DataWithChild> sanzhe_data;
	protected Map<String, DataWithChild> chepengche_data;
	protected Map<String, DataWithChild> zonghe_data;
	protected Map<String, DataWithChild> yiqie_data;
	protected Map<String, DataWithChild> fziran_data;
	protected Map<String, DataWithChild> fsheshui_data;
	protected Map<String, DataWithChild> fshebei_data;
	protected Map<String, DataWithChild> fhuowu_data;
	protected Map<String, DataWithChild> fhuahen_data;

	/**
	 * Filled once by getDataList and then reused. It holds the maps that existed at that first
	 * call, so a table rebuilt later by an init method does not appear in it.
	 */
	protected List<InsDataMap<String, DataWithChild>> dataList;

	public String getRegion() {
		// Callers never receive null here, because an unset region yields the built-in default.
		return (region == null) ? "湖北" : region;
	}

	// Collects the results of every public get..._data() method via reflection.
	public synchronized List<InsDataMap<String, DataWithChild>> getDataList() {
		// Synchronized so concurrent first callers build the list only once. A method qualifies by
		// name alone, which includes any public ..._data getter a subclass adds, since getClass is
		// the runtime type. getMethods returns methods in no fixed order, so the list order is
		// unspecified. A table whose init method never ran adds a null entry. If an invocation
		// throws, the trace is printed, and the list stays cached with whatever was added before.
		if (dataList == null) {
			dataList = new ArrayList<InsDataMap<String, DataWithChild>>();
			try {
				Class<?> classType = this.getClass();
				Method[] methods = classType.getMethods();

				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().startsWith("get") && methods[i].getName().endsWith("_data")) {
						// The cast matches what the init methods store, since each builds an
						// InsDataMap even though the getters declare Map.
						@SuppressWarnings("unchecked")
						InsDataMap<String, DataWithChild> data = (InsDataMap<String, DataWithChild>) methods[i].invoke(this, new Object[]{});
						dataList.add(data);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return dataList;
	}

	/**
	 * All tables stay null until their init method runs, and the header is built on demand.
	 */
	public DataCenter4TianPing() {
	}

	public String getDescr() {
		return COMPANY;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public Map<String, DataWithChild> getHeader() {
		// Built on first access. A direct call to initHeader replaces the map.
		if (header == null) {
			initHeader();
		}
		return header;
	}

	/**
	 * Category order matters. LinkedHashMap keeps insertion order, and every grid init method
	 * consumes its tokens by walking these entries and their getChildren in this order. Reordering
	 * or inserting a category shifts which numbers land where.
	 */
	public void initHeader() {
		Map<String, DataWithChild> data = new LinkedHashMap<String, DataWithChild>();
		DataWithChild root = new DataWithChild("家庭自用汽车").rp().ac("6座以下").rp().ac("6座以上").rp();
		data.put(root.getName(), root);

		root = new DataWithChild("党政机关、事业团体用车").rp().ac("6座以下").rp().ac("6-10座").rp().ac("10-20座").rp().ac("20座以上")
				.rp();
		data.put(root.getName(), root);

		root = new DataWithChild("非营业企业客车").rp().ac("6座以下").rp().ac("6-10座").rp().ac("10-20座").rp().ac("20座以上")
				.rp();
		data.put(root.getName(), root);

		root = new DataWithChild("非营业货车").rp().ac("2吨以下").rp().ac("2-5吨").rp().ac("5-10吨").rp().ac("10吨以上").rp();
		data.put(root.getName(), root);

		root = new DataWithChild("出租、租赁车").rp().ac("6座以下").rp().ac("6-10座").rp().ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);

		root = new DataWithChild("城市公交车").rp().ac("6-10座").rp().ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);

		root = new DataWithChild("公路客运车").rp().ac("6-10座").rp().ac("10-20座").rp().ac("20-36座").rp().ac("36座以上").rp();
		data.put(root.getName(), root);

		root = new DataWithChild("营业货车").rp().ac("2吨以下").rp().ac("2-5吨").rp().ac("5-10吨").rp().ac("10吨以上").rp();
		data.put(root.getName(), root);
		root = new DataWithChild("营业特种车").rp().ac("特种车一").rp().ac("特种车二").rp().ac("特种车三").rp().ac("特种车四").rp();
		data.put(root.getName(), root);
		root = new DataWithChild("摩托车").rp().ac("50CC及以下").rp().ac("50CC-250CC（含）").rp().ac("250CC以上及侧三轮").rp();
		data.put(root.getName(), root);
		root = new DataWithChild("拖拉机").rp().ac("兼用型拖拉机14.7KW及以下").rp().ac("兼用型拖拉机14.7KW以上").rp().ac("运输型拖拉机14.7KW及以下").rp().ac("运输型拖拉机14.7KW以上")
				.rp();
		data.put(root.getName(), root);
		// Published only after every category is in place.
		this.header = data;
	}

	public void initBoLi_data(String... values) {
		if (this.header == null)
			initHeader();

		// String.split on one space keeps the empty tokens between doubled spaces, though it drops
		// trailing ones. Each empty token still takes a slot in the walk below.
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("玻璃险");
		int valueIndex = 0;
		for (DataWithChild d : this.header.values()) {
			// Nodes are copied by name, so the shared header skeleton is never modified.
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					// Two tokens per child, one for sp and one for sr. For a first category with
					// two children, v[0] and v[1] go to the first child and v[2] and v[3] to the
					// second.
					nd1.sp(v[valueIndex++]);
					nd1.sr(v[valueIndex++]);
				}

			// The check runs only after a whole category. The tokens may therefore end at any
			// category boundary, and later categories are then left out of the map; ending
			// mid-category throws ArrayIndexOutOfBoundsException.
			if (valueIndex == v.length)
				break;
		}
		this.boli_data = data;
	}

	public void initDaoQiang_data(String... values) {
		if (this.header == null)
			initHeader();

		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("盗抢险");
		int valueIndex = 0;
		// There is no early exit here, so the tokens must supply one value per child across every
		// category. Tokens beyond that are ignored.
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					nd1.sr(v[valueIndex++]);
				}
		}
		this.daoqiang_data = data;
	}

	public void initRenYuan_data(String... values) {
		if (this.header == null)
			initHeader();

		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("座位险");
		int valueIndex = 0;
		// Two tokens per child, as in initBoLi_data, but with no early exit, so every category
		// must be covered.
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					nd1.sp(v[valueIndex++]);
					nd1.sr(v[valueIndex++]);
				}
		}
		this.renyuan_data = data;
	}

	public void initSanZhe_data(String... values) {
		if (this.header == null)
			initHeader();
		// Each child gets one node per limit, so seven tokens per child. The first child of the
		// first category takes v[0] through v[6], and the next child starts at v[7].
		final String[] title = new String[] { "5万", "10万", "15万", "20万", "30万", "50万", "100万" };
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("三者险");
		int valueIndex = 0;
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					for (final String t : title) {
						final DataWithChild nd2 = nd1.ac(t);
						nd2.sp(v[valueIndex++]);
					}
				}
		}
		this.sanzhe_data = data;
	}

	public void initChePengChe_data(String... values) {
		if (this.header == null)
			initHeader();
		final String[] title = new String[] { "1年以下", "1-4年", "4-6年", "6-8年", "8年以上" };
		// Only values[0] is read, and it is split without formatArrayValues, so extra arguments
		// are ignored.
		String v[] = values[0].trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("车碰车");
		int valueIndex = 0;
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					for (final String t : title) {
						final DataWithChild nd2 = nd1.ac(t);
						// Ten tokens per child, alternating an sp token and an sr token for each
						// of the five age bands. An sr token such as 1.2 is stored as 1.2%.
						nd2.sp(v[valueIndex++]);
						nd2.sr(v[valueIndex++] + "%");
					}
				}

			if (valueIndex == v.length)
				break;
		}
		this.chepengche_data = data;
	}

	public void initZongHe_data(String... values) {
		if (this.header == null)
			initHeader();
		String[] title = new String[] { "1年以下", "1-4年", "4-6年", "6-8年", "8年以上" };
		// Same layout as initChePengChe_data: ten tokens per child, read from values[0] only, with
		// the % suffix on sr.
		String v[] = values[0].trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("综合险");
		int valueIndex = 0;
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					for (final String t : title) {
						final DataWithChild nd2 = nd1.ac(t);
						nd2.sp(v[valueIndex++]);
						nd2.sr(v[valueIndex++] + "%");
					}
				}

			if (valueIndex == v.length)
				break;
		}
		this.zonghe_data = data;
	}

	public void initYiQie_data(String... values) {
		if (this.header == null)
			initHeader();

		final String[] title = new String[] { "1年以下", "1-4年", "4-6年", "6-8年", "8年以上" };
		String v[] = values[0].trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("一切险");
		int valueIndex = 0;
		for (DataWithChild d : this.header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0)
				for (final DataWithChild d1 : d.getChildren()) {
					DataWithChild nd1 = root.ac(d1.getName());
					// "--" marks a missing value and is treated as zero
					String vv = v[valueIndex++];
					if (vv.equals("--"))
						vv = "0";
					nd1.sp(vv);
					// Six tokens per child: one for the child's sp, then one sr per age band. For
					// tokens -- 1.5 -- 2 3 4, the child gets sp 0, and the bands get 1.5%, 0%, 2%,
					// 3%, 4%.
					for (final String t : title) {
						final DataWithChild nd2 = nd1.ac(t);
						vv = v[valueIndex++];
						nd2.sr(vv.equals("--") ? "0%" : vv + "%");
					}
				}

			if (valueIndex == v.length)
				break;
		}
		this.yiqie_data = data;
	}

	/**
	 * A single-node table not tied to the header. vs[0] goes to sr unchanged, without the % suffix
	 * the grid tables add. An empty argument list throws ArrayIndexOutOfBoundsException.
	 */
	public void initFZiRan_data(String... vs) {
		String rate = vs[0];
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("自燃险");
		DataWithChild root = new DataWithChild("自燃险");
		root.sr(rate);
		data.put(root.getName(), root);
		this.fziran_data = data;
	}

	/**
	 * Same single-node pattern, except vs[0] goes to sp rather than sr.
	 */
	public void initFSheshui_data(String... vs) {
		String basePrice = vs[0];
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("涉水险");
		DataWithChild root = new DataWithChild("涉水险");
		root.sp(basePrice);
		data.put(root.getName(), root);
		this.fsheshui_data = data;
	}

	public void initFShebei_data(String... vs) {
	}

	/**
	 * Same single-node pattern as initFZiRan_data, with vs[0] passed to sr as given.
	 */
	public void initFHuowu_data(String... vs) {
		String rate = vs[0];
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("车上货物责任险");
		DataWithChild root = new DataWithChild("车上货物责任险");
		root.sr(rate);
		data.put(root.getName(), root);
		this.fhuowu_data = data;
	}

	/**
	 * Same single-node pattern as initFZiRan_data, with vs[0] passed to sr as given.
	 */
	public void initFHuahen_data(String... vs) {
		String rate = vs[0];
		Map<String, DataWithChild> data = new InsDataMap<String, DataWithChild>("车身划痕险");
		DataWithChild root = new DataWithChild("车身划痕险");
		root.sr(rate);
		data.put(root.getName(), root);
		this.fhuahen_data = data;
	}

	/**
	 * These accessors return null until the matching init method runs. Their names are what
	 * getDataList matches on, so renaming one away from the get..._data pattern drops its table
	 * from that list.
	 */
	public Map<String, DataWithChild> getChePengChe_data() {
		return chepengche_data;
	}

	public Map<String, DataWithChild> getZongHe_data() {
		return zonghe_data;
	}

	public Map<String, DataWithChild> getYiQie_data() {
		return yiqie_data;
	}

	public Map<String, DataWithChild> getBoLi_data() {
		return boli_data;
	}

	public Map<String, DataWithChild> getCheSun_data() {
		return chesun_data;
	}

	public Map<String, DataWithChild> getDaoQiang_data() {
		return this.daoqiang_data;
	}

	public Map<String, DataWithChild> getRenYuan_data() {
		return this.renyuan_data;
	}

	public Map<String, DataWithChild> getSanZhe_data() {
		return this.sanzhe_data;
	}

	public Map<String, DataWithChild> getFZiRan_data() {
		return this.fziran_data;
	}

	public Map<String, DataWithChild> getFSheshui_data() {
		return this.fsheshui_data;
	}

	public Map<String, DataWithChild> getFShebei_data() {
		return this.fshebei_data;
	}

	public Map<String, DataWithChild> getFHuowu_data() {
		return this.fhuowu_data;
	}

	public Map<String, DataWithChild> getFHuahen_data() {
		return this.fhuahen_data;
	}

}
