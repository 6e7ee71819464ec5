/*
 * Configures the shared reader logic for one workbook, taibao.xls. It supplies five type builders,
 * each watching two cell blocks, the data center and insurance objects to fill, and the first and
 * last sheet indexes. The main method runs the read method this class inherits, then prints
 * Ins4All.allIns.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4TaiBao;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4TaiBao;

public class Reader4TaiBao extends Reader4All {

	public static void main(String[] args) {
		Reader4All reader = new Reader4TaiBao ();
		reader.read();
		
		System.out.println(Ins4All.allIns);
	}
	
	public String getFileName(){
		return "taibao.xls";
	}
	
	public void initTypeBuilder(){
		TypeBuilder tb = new TypeBuilder("车损险");
		// The arguments are start row, start column, end row and end column, so this block covers
		// rows 9 to 35 and columns 9 to 18. The next block uses the same columns for rows 37 to
		// 58.
		tb.addCellRange(9,9, 35, 18);
		tb.addCellRange(37,9, 58, 18);
		builders.add(tb);
		
		TypeBuilder tb1 = new TypeBuilder("三者险");
		tb1.addCellRange(9,2, 35, 8);
		tb1.addCellRange(37,2, 58, 8);
		builders.add(tb1);
		
		TypeBuilder tb2 = new TypeBuilder("盗抢险");
		tb2.addCellRange(9,21, 35, 22);
		tb2.addCellRange(37,21, 58, 22);
		builders.add(tb2);
		
		TypeBuilder tb3 = new TypeBuilder("座位险");
		tb3.addCellRange(9,19, 35, 20);
		tb3.addCellRange(37,19, 58, 20);
		builders.add(tb3);
		
		TypeBuilder tb4 = new TypeBuilder("玻璃险");
		tb4.addCellRange(9,23, 35, 24);
		tb4.addCellRange(37,23, 58, 24);
		builders.add(tb4);
	}
	public DataCenter4 getDataCenter4(){
		return new DataCenter4TaiBao();
	}
	
	public Ins4 getIns4(DataCenter4 dc4){
		return new Ins4TaiBao(dc4);
	}
	public int getBeginSheetIndex(){
		return 0;
	}
	public int getEndSheetIndex(){
		return 39;
	}
}
