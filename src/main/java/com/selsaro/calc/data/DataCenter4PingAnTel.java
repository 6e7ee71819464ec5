/*
 * Builds one insurer's premium tables as trees of DataWithChild, with one map per coverage type.
 * initHeader sets up a single root category with five vehicle classes. Every init method walks
 * that header in order, builds a parallel tree and hands out values from a flat space-separated
 * list using a running index. The order and count of the values must therefore match the header
 * and each method's title list. The compulsory and spontaneous-combustion tables are fixed in
 * code; the others take values passed in by a reader.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.Reader4PingAnTel;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsDataMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataCenter4PingAnTel extends DataCenter4All
{
    /**
     * Returned by getDescr as the description of this data center.
     */
    public static final String COMPANY = "平安电话车险";
    
    /**
     * Spontaneous-combustion rate table, filled by the constructor and returned by getZiRan_data.
     */
    protected Map<String, DataWithChild> ziran_data;
    
    public DataCenter4PingAnTel()
    {
        // This table needs no reader input, so it is built at construction; the call also builds
        // the header while it is still null.
        initZiRan_data();
    }
    
    @Override
    public void initHeader()
    {
        // LinkedHashMap keeps insertion order, which every init method relies on because it
        // assigns values by walking header.values() in sequence.
        Map<String, DataWithChild> data = new LinkedHashMap<>();
        // One root with five vehicle-class names chained through ac and rp; each init method
        // creates one group of values for every child found under this root.
        DataWithChild root = new DataWithChild("非营业个人").rp()
                .ac("6座以下").rp()
                .ac("6-10座").rp()
                .ac("10座以上").rp()
                .ac("2吨以下").rp()
                .ac("低速载货汽车").rp();
        data.put(root.getName(), root);
        header = data;
    }
    
    @Override
    public void initJiaoQiang()
    {
        // Builds the header lazily when it is still null, so the init methods can run in any
        // order.
        if(header == null) initHeader();
        
        String[] title = {"新车或出险一次无人伤", "未出险", "连续两年未出险", "连续三年未出险", "出险两次以上无人亡", "出险三次以上无人亡"};
        // Thirty fixed amounts, six per header child in title order: the first child's six columns
        // take 950 through 1235, and the second child starts at 1100.
        String values = "950 855 760 665 1045 1235 1100 990 880 770 1210 1430 1100 990 880 770 1210 1430 1200 1080 960 840 1320 1560 640 576 512 448 704 832 ";

        String[] v = values.trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("交强险");
        int valueIndex=0;
        DataWithChild d2, root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            // A root without children still gets an empty entry in the map but consumes no values.
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d2 = root.ac(d1.getName());
                    for(String t : title)
                    {
                        d1 = d2.ac(t);
                        // Commas are removed before sp, so a value written as 1,045 is passed as
                        // 1045.
                        d1.sp(v[valueIndex++].replace(",", ""));
                    }
                }
            }
        }
        jiaoqiang_data = data;
    }

    @Override
    public void initBoLi_data(String... values)
    {
        if(header == null) initHeader();
        
        // The input is formatted by TypeBuilder and then split on single spaces. Each child takes
        // two values: the first goes to sr and the second to sp, the reverse of the theft and seat
        // tables.
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("玻璃险");
        int valueIndex=0;
        DataWithChild root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d1 = root.ac(d1.getName());
                    d1.sr(v[valueIndex++]);
                    d1.sp(v[valueIndex++]);
                }
            }
            // Leaves the loop once every value is used, so later header roots are then absent from
            // the map; fewer than two values per child throws ArrayIndexOutOfBoundsException.
            if(valueIndex == v.length) break;
        }
        boli_data = data;
    }

    @Override
    public void initCheSun_data(String... values)
    {
        if(header == null) initHeader();
        
        String[] title = {"1年以下", "1-2年", "2-6年", "6年以上"};
        // Only the first argument is used, split as is without TypeBuilder formatting. Each child
        // takes eight values, two per age bracket: the first child's 1年以下 takes v[0] through sp
        // and v[1] through sr, and 1-2年 takes v[2] and v[3].
        String[] v = values[0].trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("车损险");
        int valueIndex=0;
        DataWithChild d2, root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d2 = root.ac(d1.getName());
                    for(String t : title)
                    {
                        d1 = d2.ac(t);
                        d1.sp(v[valueIndex++]);
                        d1.sr(v[valueIndex++]);
                    }
                }
            }
            if(valueIndex == v.length) break;
        }
        chesun_data = data;
    }

    @Override
    public void initDaoQiang_data(String... values)
    {
        if(header == null) initHeader();
        
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("盗抢险");
        int valueIndex=0;
        DataWithChild root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d1 = root.ac(d1.getName());
                    // Two values per child, passed to sp first and then sr, with no early stop, so
                    // the list must cover every header child.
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
        if(header == null) initHeader();
        
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("座位险");
        int valueIndex=0;
        DataWithChild root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d1 = root.ac(d1.getName());
                    // Same layout as the theft table: two values per child, sp then sr.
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
        if(header == null) initHeader();
        
        String[] title = {"5万", "10万", "15万", "20万", "30万", "50万", "100万"};
        // Seven values per child, one for each coverage limit in title order.
        String[] v = TypeBuilder.formatArrayValues(values).trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("三者险");
        int valueIndex=0;
        DataWithChild d2, root;
        for(DataWithChild d : header.values())
        {
            root = new DataWithChild(d.getName());
            data.put(root.getName(), root);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    d2 = root.ac(d1.getName());
                    for(String t : title)
                    {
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
     * @param args 
     */
    public static void main(String[] args)
    {
        // Test harness: runs the reader, then prints each table of the first insurer registered
        // for HUBEI, which need not be this class.
        new Reader4PingAnTel().read();
        DataCenter4 dataCenter = Ins4All.allIns.get(Region.HUBEI).get(0).getDataCenter4();
        print(dataCenter.getBoLi_data());
        print(dataCenter.getCheSun_data());
        print(dataCenter.getDaoQiang_data());
        print(dataCenter.getJiaoQiang_data());
        print(dataCenter.getRenYuan_data());
        print(dataCenter.getSanZhe_data());
    }
    
    /**
     * Prints a table tree up to three levels deep, indenting each level by one tab; nodes below
     * the third level are not printed.
     */
    public static void print(Map<String, DataWithChild> data)
    {
        for(DataWithChild d : data.values())
        {
            System.out.println(d);
            if(d.getChildren().size()>0)
            {
                for(DataWithChild d1 : d.getChildren())
                {
                    System.out.println("\t"+d1);
                    if(d1.getChildren().size()>0)
                    {
                        for(DataWithChild d2 : d1.getChildren())
                        {
                            System.out.println("\t\t"+d2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getDescr()
    {
        return COMPANY;
    }
    
    @Override
    public Map<String, DataWithChild> getZiRan_data()
    {
        return ziran_data;
    }

    @Override
    public void initZiRan_data(String... vs)
    {
        // The vs argument is ignored. Four fixed percentage strings, one per vehicle-age bracket,
        // go through sr on a single root named 自燃险 that sits outside the header tree; for example,
        // 2-4年 gets 0.1700%.
        if(header == null) initHeader();
        
        String[] title = {"2年以下", "2-4年", "4-6年", "6年以上"};
        String values = "0.1020% 0.1700% 0.2550% 0.4250%";
        String[] v = values.trim().split(" ");
        Map<String, DataWithChild> data = new InsDataMap<>("自燃险");
        DataWithChild root = new DataWithChild("自燃险");
        for(int i=0;i<title.length;i++)
        {
            root.ac(title[i]).sr(v[i]);
        }
        data.put(root.getName(), root);
        ziran_data = data;
    }
    
}
