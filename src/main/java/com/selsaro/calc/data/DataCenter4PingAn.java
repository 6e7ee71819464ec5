/*
 * Fills the coverage tables left abstract by DataCenter4All, identified by COMPANY. The
 * constructor builds only the self-ignition table; the glass, vehicle-damage, theft, seat and
 * third-party tables stay null until their init methods receive rate strings. Each of those
 * methods walks header in insertion order and consumes a flat space-separated token list, so the
 * tokens must be ordered exactly like header's categories and their children.
 */
package com.selsaro.calc.data;

import com.selsaro.calc.DataWithChild;
import com.selsaro.calc.data.reader.TypeBuilder;
import com.selsaro.calc.insure.InsDataMap;

import java.util.Map;

public class DataCenter4PingAn extends DataCenter4All{
    public static final String COMPANY = "平安";
    

    public DataCenter4PingAn()
    {
    	initZiRan_data();
    }


    @Override
    public void initBoLi_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	// Tokens come from TypeBuilder.formatArrayValues split on single spaces; each second-level
    	// entry takes two consecutive tokens, the first passed to sr and the second to sp.
    	String rates = TypeBuilder.formatArrayValues(values);
    	String[] v = rates.trim().split(" "); 
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("玻璃险");
		int valueIndex = 0;
		DataWithChild root; //根节点
		for(DataWithChild d:header.values())
		{
			root = new DataWithChild(d.getName());
			data.put(root.getName(),root);
			if(d.getChildren().size()>0)
			{
				for(DataWithChild d1:d.getChildren())
				{
					DataWithChild nd1 = root.ac(d1.getName());//二级节点
					nd1.sr(v[valueIndex++]);
					nd1.sp(v[valueIndex++]);
				}
			}
			// Stops after the category whose children used the last token, leaving later
			// categories out of the map; running out inside a category throws instead.
			if(valueIndex==v.length) break;
		}
		boli_data = data;
	} 
    
    
    
	@Override
	public void initCheSun_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	String[] title = null;
    	String rates,v[];
		title = new String[]{"1年以下","1-2年","2-6年","6年以上"};
		// values[0] is split directly without formatArrayValues, and at least two elements are
		// required because values[1] is read below. Each second-level entry takes eight tokens, a
		// pair per age band, first to sp and second to sr.
		rates = values[0];
    	v = rates.trim().split(" ");
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("车损险");
		int valueIndex = 0;
		int count = 0;
		DataWithChild root; //根节点
		for(DataWithChild d:header.values())
		{
			root = new DataWithChild(d.getName());
			data.put(root.getName(),root);
			if(d.getChildren().size()>0)
			{
				for(DataWithChild d1:d.getChildren())
				{
					DataWithChild nd1 = root.ac(d1.getName());//二级节点
					for(String t:title) {
						DataWithChild nd2 = nd1.ac(t);
						nd2.sp(v[valueIndex++]);
						nd2.sr(v[valueIndex++]);
					}
				}
			}
			if(valueIndex==v.length) break;
		}
		//第二组数据从第五个车辆种类开始覆盖
		title = new String[]{"2年以下","2-3年","3-4年","4年以上"};
		rates = values[1];
    	v = rates.trim().split(" ");
		valueIndex = 0;
		for(DataWithChild d:header.values())
		{
			// count only advances here, so the first four header categories keep their first-pass
			// data; e.g. counts 1 to 4 are skipped and the fifth, 出租、租赁营业客车, is rebuilt with the
			// second age bands.
			if((++count)<5) continue;
			root = new DataWithChild(d.getName());
			// put under an existing key replaces the first-pass node, so the two age-band schemes
			// never mix in one category; if the second list runs out early, the remaining
			// categories keep their first-pass nodes.
			data.put(root.getName(),root);
			if(d.getChildren().size()>0)
			{
				for(DataWithChild d1:d.getChildren())
				{
					DataWithChild nd1 = root.ac(d1.getName());//二级节点
					for(String t:title) {
						DataWithChild nd2 = nd1.ac(t);
						nd2.sp(v[valueIndex++]);
						nd2.sr(v[valueIndex++]);
					}
				}
			}
			if(valueIndex==v.length) break;
		}
		chesun_data = data;
	}

	
    @Override
    public void initDaoQiang_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	String rates = TypeBuilder.formatArrayValues(values);
    	String[] v = rates.trim().split(" "); 
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("盗抢险");
		int valueIndex = 0;
		DataWithChild root; //根节点
		for(DataWithChild d:header.values())
		{
			root = new DataWithChild(d.getName());
			data.put(root.getName(),root);
			if(d.getChildren().size()>0)
			{
				for(DataWithChild d1:d.getChildren())
				{
					DataWithChild nd1 = root.ac(d1.getName());//二级节点
					// No early exit here, so the tokens must cover every second-level entry of
					// header with a pair each, the first to sp and the second to sr.
					nd1.sp(v[valueIndex++]);
					nd1.sr(v[valueIndex++]);
				}
			}
		}
		daoqiang_data = data;
	}
	
	@Override
	public void initRenYuan_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	String rates = TypeBuilder.formatArrayValues(values);
    	String[] v = rates.trim().split(" "); 
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("座位险");
		int valueIndex = 0;
		DataWithChild root; //根节点
		for(DataWithChild d:header.values())
		{
			root = new DataWithChild(d.getName());
			data.put(root.getName(),root);
			if(d.getChildren().size()>0)
			{
				for(DataWithChild d1:d.getChildren())
				{
					DataWithChild nd1 = root.ac(d1.getName());//二级节点
					// Same layout and coverage requirement as the theft table.
					nd1.sp(v[valueIndex++]);
					nd1.sr(v[valueIndex++]);
				}
			}
		}
		renyuan_data = data;
	}	
	
	@Override
	public void initSanZhe_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	String v[], title[]; 
    	title = new String[]{"5万","10万","15万","20万","30万","50万","100万"};
    	// Seven coverage levels, one token each per second-level entry, with commas stripped
    	// before storing.
    	v = TypeBuilder.formatArrayValues(values).trim().split(" "); 
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("三者险");
		int valueIndex = 0;
		DataWithChild root; //根节点
		for(DataWithChild d:header.values())
		{
			  root = new DataWithChild(d.getName());
			  data.put(root.getName(),root);
			  if(d.getChildren().size()>0)
			  {
					for(DataWithChild d1:d.getChildren())
					{
						DataWithChild nd1 = root.ac(d1.getName());//二级节点
						for(String t:title) {
							DataWithChild nd2 = nd1.ac(t);
							nd2.sp(v[valueIndex++].replace(",", ""));
						}
					}
			  }
		}
		sanzhe_data = data;
	}

	/**
	 * Prints the built-in compulsory table, which getJiaoQiang_data builds on demand.
	 */
	public static void main(String args[]) {
		DataCenter4PingAn dataCenter = new DataCenter4PingAn();
		print(dataCenter.getJiaoQiang_data());
	}
	
	public static void print(Map<String,DataWithChild> data)
	{
		for(DataWithChild d:data.values()) {
			System.out.println(d);
			if(d.getChildren().size()>0)
				for(DataWithChild d1:d.getChildren()) {
					System.out.println("\t"+d1);
						if(d1.getChildren().size()>0)
							for(DataWithChild d2:d1.getChildren()) {
								System.out.println("\t\t"+ d2);								
							}
				}
		}
	}

	@Override
	//自燃险项目
	public void initZiRan_data(String... values) {
    	if(header==null) {
			initHeader();
		}
    	String rates,v[];
    	// Fixed rates; any arguments are ignored. Tokens pair with title by index, e.g. title[0]
    	// gets v[0], and are passed to sr as written.
    	rates = "0.12% 0.20% 0.30% 0.50%";
    	String[] title = null;
		title = new String[]{"2年以下","2-4年","4-6年","6年以上"};
    	v = rates.trim().split(" ");
		Map<String,DataWithChild> data = new InsDataMap<String,DataWithChild>("自燃险");
		DataWithChild root; //根节点
		// A single node named after the coverage, not one per vehicle category as in the other
		// tables.
		root = new DataWithChild("自燃险");
		for(int i=0;i<title.length;i++)
		{
			root.ac(title[i]).sr(v[i]);
		}
		data.put(root.getName(),root);
		ziran_data = data;
	}
		
	@Override
	public String getDescr() {
		return "平安";
	}

}
