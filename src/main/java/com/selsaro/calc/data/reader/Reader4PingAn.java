/*
 * Sets up the base reader for a workbook whose sheets 3–42 each hold one region. Each coverage
 * reads two row blocks, rows 5–20 and rows 24–45, over its own columns.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4PingAn;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4PingAn;

public class Reader4PingAn extends Reader4All {

	@Override
	public void initTypeBuilder() {

		// Cells arrive in row-major order, so all of rows 5–20 come before rows 24–45. Each row
		// gives eight vehicle-damage cells, columns 3–10.
		TypeBuilder tb = new TypeBuilder("车损险");
		tb.addCellRange(5, 3, 20, 10);
		tb.addCellRange(24, 3, 45, 10);
		this.builders.add(tb);

		// Columns 11–17 give seven cells per row.
		TypeBuilder sanZheBuilder = new TypeBuilder("三者险");
		sanZheBuilder.addCellRange(5, 11, 20, 17);
		sanZheBuilder.addCellRange(24, 11, 45, 17);

		this.builders.add(sanZheBuilder);

		// Theft, seat and glass each take a two-column pair, at columns 18–19, 20–21 and 22–23.
		TypeBuilder daoQiangBuilder = new TypeBuilder("盗抢险");
		daoQiangBuilder.addCellRange(5, 18, 20, 19);
		daoQiangBuilder.addCellRange(24, 18, 45, 19);
		this.builders.add(daoQiangBuilder);

		TypeBuilder renYuanBuilder = new TypeBuilder("座位险");
		renYuanBuilder.addCellRange(5, 20, 20, 21);
		renYuanBuilder.addCellRange(24, 20, 45, 21);
		this.builders.add(renYuanBuilder);

		TypeBuilder boLiBuilder = new TypeBuilder("玻璃险");
		boLiBuilder.addCellRange(5, 22, 20, 23);
		boLiBuilder.addCellRange(24, 22, 45, 23);
		this.builders.add(boLiBuilder);

	}

	@Override
	public String getFileName() {
		return "pingan.xls";
	}

	public static void main(String[] args) {
		Reader4All reader = new Reader4PingAn();
		reader.read();
		System.out.println(Ins4All.allIns);
	}

	@Override
	public DataCenter4 getDataCenter4() {
		return new DataCenter4PingAn();
	}

	@Override
	public Ins4 getIns4(DataCenter4 dc4) {
		return new Ins4PingAn(dc4);
	}

	@Override
	public int getBeginSheetIndex() {
		// 3 to 42 inclusive is forty sheets.
		return 3;
	}

	@Override
	public int getEndSheetIndex() {
		return 42;
	}

}
