/*
 * Builds this company's rate tables, one per coverage, from space-separated value strings that the
 * spreadsheet readers collect. Each table copies the shape of the inherited header: a root for
 * each header entry and a child for each header child. Some coverages also get a leaf for each
 * fixed column title. Tokens are consumed in header order, so the order of the input string must
 * match the header's order exactly. Each init method builds the header lazily if it is null and
 * stores its result in an inherited field.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.Reader4YangGuang;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsDataMap;

import java.util.Map;

public class DataCenter4YangGuang extends DataCenter4All {

	/**
	 * The self-ignition table is filled at construction because its rates are fixed and need no
	 * spreadsheet input.
	 */
	public DataCenter4YangGuang() {
		initZiRan_data();
	}

	@Override
	public void initBoLi_data(String... values) {
		if (header == null) {
			initHeader();
		}
		// split(" ") splits on single spaces, so two spaces in a row produce an empty token that
		// shifts every following pair by one.
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		int valueIndex = 0;
		Map<String, DataWithChild> data = new InsDataMap<>("玻璃险");
		for (DataWithChild d : header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());

					// Each header child takes two consecutive tokens, so n children in all need 2n
					// tokens; fewer tokens throw ArrayIndexOutOfBoundsException.
					newChild.sp(v[valueIndex++]);
					newChild.sr(v[valueIndex++]);
				}
			}
			// The loop stops after the root that used the last token, and that root has already
			// been put. Later header roots are left out of the table.
			if (valueIndex == v.length)
				break;
		}
		boli_data = data;
	}

	@Override
	public void initCheSun_data(String... values) {
		if (header == null) {
			initHeader();
		}
		// Only values[0] and values[1] are read. The first part gives each child four age leaves
		// of two tokens each, so every child takes 8 tokens.
		String title[] = new String[] { "1年以下", "1-2年", "2-6年", "6年以上" };
		String v[] = values[0].trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<>("车损险");
		int valueIndex = 0;
		for (DataWithChild d : header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());

					for (String t : title) {
						DataWithChild newLeaf = newChild.ac(t);
						newLeaf.sp(v[valueIndex++]);
						newLeaf.sr(v[valueIndex++]);
					}
				}
			}
			if (valueIndex == v.length)
				break;
		}

		// The second part uses other age titles and a fresh token index. It starts from the fifth
		// header root and rebuilds the roots from there.
		title = new String[] { "2年以下", "2-3年", "3-4年", "4年以上" };
		v = values[1].trim().split(" ");
		valueIndex = 0;
		int count = 0;
		for (DataWithChild d : header.values()) {
			count++;
			// Roots 1–4 are skipped. A root that is rebuilt here replaces, by name, any root of
			// that name from the first pass.
			if (count < 5) {
				continue;
			}
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());
					for (String t : title) {
						DataWithChild newLeaf = newChild.ac(t);
						newLeaf.sp(v[valueIndex++]);
						newLeaf.sr(v[valueIndex++]);
					}
				}
			}
			if (valueIndex == v.length)
				break;
		}
		chesun_data = data;
	}

	@Override
	public void initDaoQiang_data(String... values) {
		if (header == null) {
			initHeader();
		}

		// Unlike the glass table, this loop has no early stop, so every header child must have a
		// token pair.
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		int valueIndex = 0;
		Map<String, DataWithChild> data = new InsDataMap<>("盗抢险");
		for (DataWithChild d : header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());

					newChild.sp(v[valueIndex++]);
					newChild.sr(v[valueIndex++]);
				}
			}
		}

		daoqiang_data = data;
	}

	@Override
	public void initRenYuan_data(String... values) {
		if (header == null) {
			initHeader();
		}
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		int valueIndex = 0;
		Map<String, DataWithChild> data = new InsDataMap<>("座位险");
		for (DataWithChild d : header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());

					newChild.sp(v[valueIndex++]);
					newChild.sr(v[valueIndex++]);
				}
			}
		}

		renyuan_data = data;
	}

	@Override
	public void initSanZhe_data(String... values) {
		if (header == null) {
			initHeader();
		}
		// Seven limits give seven leaves per child, and each leaf takes one token rather than two.
		String title[] = new String[] { "5万", "10万", "15万", "20万", "30万", "50万", "100万" };
		String v[] = TypeBuilder.formatArrayValues(values).trim().split(" ");
		int valueIndex = 0;
		Map<String, DataWithChild> data = new InsDataMap<>("三者险");
		for (DataWithChild d : header.values()) {
			DataWithChild root = new DataWithChild(d.getName());
			data.put(root.getName(), root);
			if (d.getChildren().size() > 0) {
				for (DataWithChild child : d.getChildren()) {
					DataWithChild newChild = root.ac(child.getName());
					for (String t : title) {
						DataWithChild newLeaf = newChild.ac(t);
						// Thousands separators are removed, so "1,500" is stored as "1500".
						newLeaf.sp(v[valueIndex++].replace(",", ""));
					}
				}
			}
		}

		sanzhe_data = data;
	}
	
	/**
	 * Prints a table three levels deep and indents each level with one more tab.
	 */
	public static void print(Map<String,DataWithChild> data){
		for(DataWithChild d:data.values()){
			System.out.println(d);
			if(d.getChildren().size()>0){
				for(DataWithChild c:d.getChildren()){
					System.out.println("\t"+c);
					if(c.getChildren().size()>0){
						for(DataWithChild cc:c.getChildren()){
							System.out.println("\t\t"+cc);
						}
					}
				}
			}
		}
	}

	/**
	 * The first insurance registered under Region.HUBEI is expected to come from
	 * Reader4YangGuang.read(), which the line above runs.
	 */
	public static void main(String[] args) {
		new Reader4YangGuang().read();
		DataCenter4 dataCenter = Ins4All.allIns.get(Region.HUBEI).get(0).getDataCenter4();
		DataCenter4YangGuang.print(dataCenter.getBoLi_data());
	}
	
	
	/**
	 * Uses fixed rates; the passed values are ignored.
	 */
	@Override
	public void initZiRan_data(String... vs) {
		if (header == null) {
			initHeader();
		}
		String title[] = new String[] { "1年以下", "1-2年", "2-6年", "6年以上" };
		String values="0.15% 0.18% 0.20% 0.23%";
		String v[] = values.trim().split(" ");
		Map<String, DataWithChild> data = new InsDataMap<>("自燃险");
		DataWithChild root = new DataWithChild("自燃险");
		// Token i goes to title i, so the four fixed rates line up with the four age bands in
		// order.
		for(int i=0;i<title.length;i++){
			root.ac(title[i]).sr(v[i]);
		}
		data.put(root.getName(), root);
		ziran_data = data;
	}

	@Override
	public String getDescr() {
		return COMPANY;
	}
	
	public static final String COMPANY = "阳光";

}
