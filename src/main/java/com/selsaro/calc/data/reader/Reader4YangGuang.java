/*
 * Configures the shared reader logic for yangguang.xls, starting at sheet index 2 and ending at
 * 37. It sets up five type builders, each covering two cell blocks, and supplies the YangGuang
 * data center and insurance objects that the inherited logic fills for each sheet. The main method
 * runs the inherited read, then prints Ins4All.allIns.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4YangGuang;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4YangGuang;

public class Reader4YangGuang extends Reader4All {

	public static void main(String[] args) {
		Reader4All reader = new Reader4YangGuang ();
		reader.read();
		
		System.out.println(Ins4All.allIns);
	}
	
	public String getFileName(){
		return "yangguang.xls";
	}
	
	public void initTypeBuilder(){
		TypeBuilder tb = new TypeBuilder("车损险");
		// Rows 5 to 20 and rows 24 to 45 share columns 10 to 17; other builders use other column
		// bands.
		tb.addCellRange(5,10, 20, 17);
		tb.addCellRange(24,10, 45, 17);
		builders.add(tb);
		
		TypeBuilder tb1 = new TypeBuilder("三者险");
		tb1.addCellRange(5,3, 20, 9);
		tb1.addCellRange(24,3, 45, 9);
		builders.add(tb1);
		
		TypeBuilder tb2 = new TypeBuilder("盗抢险");
		tb2.addCellRange(5,20, 20, 21);
		tb2.addCellRange(24,20, 45, 21);
		builders.add(tb2);
		
		TypeBuilder tb3 = new TypeBuilder("座位险");
		tb3.addCellRange(5,18, 20, 19);
		tb3.addCellRange(24,18, 45, 19);
		builders.add(tb3);
		
		TypeBuilder tb4 = new TypeBuilder("玻璃险");
		tb4.addCellRange(5,22, 20, 23);
		tb4.addCellRange(24,22, 45, 23);
		builders.add(tb4);
	}
	public DataCenter4 getDataCenter4(){
		return new DataCenter4YangGuang();
	}
	
	public Ins4 getIns4(DataCenter4 dc4){
		return new Ins4YangGuang(dc4);
	}
	public int getBeginSheetIndex(){
		return 2;
	}
	public int getEndSheetIndex(){
		return 37;
	}
}
