/*
 * Builds one insurer's premium tables as DataWithChild trees, keyed by the inherited header
 * because this class does not redefine initHeader. Each init method walks the header in order and
 * hands out values from a flat list using a running index. The count and order of the values must
 * therefore match the header and the title lists. The vehicle-damage table is filled in two passes
 * from two value strings with different age brackets, and the spontaneous-combustion table is
 * fixed in code and built at construction.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.Reader4RenBao;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsDataMap;

import java.util.Map;

public class DataCenter4RenBao
        extends DataCenter4All
{
    /**
     * Returned by getDescr as the description of this data center.
     */
    public static final String COMPANY = "人保";

    public DataCenter4RenBao()
    {
        // The combustion table is fixed, so it is built in the constructor; the call also builds
        // the header while it is still null.
        initZiRan_data();
    }

    @Override
    public void initBoLi_data(String... values)
    {
        if (header == null)
            initHeader();

        // Two values per child, passed to sp and then sr, which is the reverse of the glass-table
        // order in DataCenter4PingAnTel.
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("玻璃险");
        int valueIndex = 0;
        DataWithChild root;
        for (DataWithChild d : header.values()) {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d1 = root.ac(d1.getName());
                    d1.sp(v[valueIndex++]);
                    d1.sr(v[valueIndex++]);
                }
            }
            // Leaves the loop once every value is used, so later header roots are then missing
            // from the map; a group with too few values throws ArrayIndexOutOfBoundsException.
            if (valueIndex == v.length) {
                break;
            }
        }
        boli_data = data;
    }

    @Override
    public void initCheSun_data(String... values)
    {
        if (header == null)
            initHeader();

        String[] title = {"1年以下", "1-2年", "2-6年", "6年以上"};
        // The first pass uses only values[0], unformatted, eight values per child: sp then sr for
        // each of the four age brackets. It stops as soon as values[0] is used up.
        String[] v = values[0].trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("车损险");
        int valueIndex = 0;
        DataWithChild d2, root;
        for (DataWithChild d : header.values()) {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d2 = root.ac(d1.getName());
                    for (String t : title) {
                        d1 = d2.ac(t);
                        d1.sp(v[valueIndex++]);
                        d1.sr(v[valueIndex++]);
                    }
                }
            }
            if (valueIndex == v.length) {
                break;
            }
        }

        // from the fifth header group on, a second table with other age brackets applies
        title = new String[]{"2年以下", "2-3年", "3-4年", "4年以上"};
        v = values[1].trim().split(" ");
        valueIndex = 0;
        int count = 0;
        for (DataWithChild d : header.values()) {
            // count is incremented before the test, so roots one to four are skipped and the
            // fifth, with count 5, is the first one rebuilt.
            if (++count < 5) {
                continue;
            }
            // A new root is put under the same key as the first pass's root for this group, and it
            // is filled from values[1] with the index starting again at 0.
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d2 = root.ac(d1.getName());
                    for (String t : title) {
                        d1 = d2.ac(t);
                        d1.sp(v[valueIndex++]);
                        d1.sr(v[valueIndex++]);
                    }
                }
            }
            if (valueIndex == v.length) {
                break;
            }
        }

        chesun_data = data;
    }

    @Override
    public void initDaoQiang_data(String... values)
    {
        if (header == null)
            initHeader();

        // The theft and seat tables share one layout: two values per child, sp then sr, with no
        // early stop, so the values must cover every header child.
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("盗抢险");
        int valueIndex = 0;
        DataWithChild root;
        for (DataWithChild d : header.values()) {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d1 = root.ac(d1.getName());
                    d1.sp(v[valueIndex++]);
                    d1.sr(v[valueIndex++]);
                }
            }
        }
        daoqiang_data = data;
    }

    @Override
    public void initRenYuan_data(String... values)
    {
        if (header == null)
            initHeader();

        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("座位险");
        int valueIndex = 0;
        DataWithChild root;
        for (DataWithChild d : header.values()) {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d1 = root.ac(d1.getName());
                    d1.sp(v[valueIndex++]);
                    d1.sr(v[valueIndex++]);
                }
            }
        }
        renyuan_data = data;
    }

    @Override
    public void initSanZhe_data(String... values)
    {
        if (header == null)
            initHeader();

        String[] title = {"5万", "10万", "15万", "20万", "30万", "50万", "100万"};
        // Seven coverage limits per child, one value each; commas are removed before sp, so 1,200
        // becomes 1200.
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("三者险");
        int valueIndex = 0;
        DataWithChild d2, root;
        for (DataWithChild d : header.values()) {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if (d.getChildren().size() > 0) {
                for (DataWithChild d1 : d.getChildren()) {
                    d2 = root.ac(d1.getName());
                    for (String t : title) {
                        d1 = d2.ac(t);
                        d1.sp(v[valueIndex++].replace(",", ""));
                    }
                }
            }
        }
        sanzhe_data = data;
    }

    /**
     * 测试
     *
     * @param args
     */
    public static void main(String[] args)
    {
        // Test harness: runs the reader, then prints only the glass table of the first insurer
        // registered for HUBEI.
        new Reader4RenBao().read();
        DataCenter4 dataCenter = Ins4All.allIns.get(Region.HUBEI).get(0).getDataCenter4();
        print(dataCenter.getBoLi_data());
    }

    /**
     * Prints up to three levels of the tree, indenting one tab per level.
     */
    public static void print(Map<String, DataWithChild> data)
    {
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
    public void initZiRan_data(String... vs)
    {
        if (header == null)
            initHeader();

        // vs is ignored. Four fixed rates are matched to these brackets in order on one root named
        // 自燃险 outside the header tree; for example, 1-2年 gets 0.18%.
        String[] title = {"1年以下", "1-2年", "2-6年", "6年以上"};
        String values = "0.15% 0.18% 0.20% 0.23%";
        String[] v = values.trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("自燃险");
        DataWithChild root = new DataWithChild("自燃险");
        for (int i = 0; i < title.length; i++) {
            root.ac(title[i]).sr(v[i]);
        }
        data.put(root.getName(), root);
        ziran_data = data;
    }

    @Override
    public String getDescr()
    {
        return COMPANY;
    }
}
