/*
 * Sets up the base reader for a workbook whose sheets 0–39 each hold one region. Each coverage
 * reads a single block, rows 7–11, over its own columns.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4PingAnTel;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4PingAnTel;

public class Reader4PingAnTel extends Reader4All {

	@Override
	public void initTypeBuilder() {

		TypeBuilder tb = new TypeBuilder("车损险");
		// Columns 2–9 give eight cells per row.
		tb.addCellRange(7, 2, 11, 9);
		this.builders.add(tb);

		TypeBuilder sanZheBuilder = new TypeBuilder("三者险");
		// Columns 10–16 give seven cells per row.
		sanZheBuilder.addCellRange(7, 10, 11, 16);

		this.builders.add(sanZheBuilder);

		TypeBuilder daoQiangBuilder = new TypeBuilder("盗抢险");
		// Theft, seat and glass each take a two-column pair, from column 17 through column 22.
		daoQiangBuilder.addCellRange(7, 17, 11, 18);
		this.builders.add(daoQiangBuilder);

		TypeBuilder renYuanBuilder = new TypeBuilder("座位险");
		renYuanBuilder.addCellRange(7, 19, 11, 20);
		this.builders.add(renYuanBuilder);

		TypeBuilder boLiBuilder = new TypeBuilder("玻璃险");
		boLiBuilder.addCellRange(7, 21, 11, 22);
		this.builders.add(boLiBuilder);

	}

	@Override
	public String getFileName() {
		return "pingan_tel.xls";
	}

	public static void main(String[] args) {
		Reader4All reader = new Reader4PingAnTel();
		reader.read();
		reader.printBuilders();
		System.out.println(Ins4All.allIns);
	}

	@Override
	public DataCenter4 getDataCenter4() {
		return new DataCenter4PingAnTel();
	}

	@Override
	public Ins4 getIns4(DataCenter4 dc4) {
		return new Ins4PingAnTel(dc4);
	}

	@Override
	public int getBeginSheetIndex() {
		// 0 to 39 inclusive is forty sheets.
		return 0;
	}

	@Override
	public int getEndSheetIndex() {
		return 39;
	}

}
