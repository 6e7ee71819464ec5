/*
 * Reads a workbook whose third sheet lists every region one after another, each in a three-row
 * block starting at row 5. The builder ranges start at rows 5–7. After each block the ranges are
 * advanced by three rows so they cover the next block. The column layout is the same as in the
 * multi-sheet version of this company's workbook.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4RenBaoTel;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.Ins4RenBaoTel;

import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Reader4RenBaoTel extends Reader4All {

	@Override
	public void initTypeBuilder() {

		TypeBuilder tb = new TypeBuilder("车损险");
		// Only rows 5–7 are set here. read moves these ranges down for each later block.
		tb.addCellRange(5, 10, 7, 17);
		this.builders.add(tb);

		TypeBuilder sanZheBuilder = new TypeBuilder("三者险");
		sanZheBuilder.addCellRange(5, 3, 7, 9);

		this.builders.add(sanZheBuilder);

		TypeBuilder daoQiangBuilder = new TypeBuilder("盗抢险");
		daoQiangBuilder.addCellRange(5, 20, 7, 21);
		this.builders.add(daoQiangBuilder);

		TypeBuilder renYuanBuilder = new TypeBuilder("座位险");
		renYuanBuilder.addCellRange(5, 18, 7, 19);
		this.builders.add(renYuanBuilder);

		TypeBuilder boLiBuilder = new TypeBuilder("玻璃险");
		boLiBuilder.addCellRange(5, 22, 7, 23);
		this.builders.add(boLiBuilder);

	}

	@Override
	public String getFileName() {
		return "renbao_tel.xls";
	}

	public static void main(String[] args) {
		Reader4All reader = new Reader4RenBaoTel();
		reader.read();
		System.out.println(Ins4All.allIns);
	}

	/**
	 * Reads all regions from the third sheet, three rows per region; the
	 * region name is in column 1 of each block's first row.
	 */
	@Override
	public void read() {
		FileInputStream is = null;
		try {
			is = new FileInputStream(getFile());

			HSSFWorkbook wbs = new HSSFWorkbook(is);
			HSSFSheet childSheet = wbs.getSheetAt(2);
			// j is advanced inside the block loop, three rows per region, so the header has no
			// update step.
			for (int j = 5; j < childSheet.getLastRowNum();) {
				String region = null;
				for (int i = 0; i < 3; i++) {
					HSSFRow row = childSheet.getRow(j);
					for (int k = 0; k < row.getLastCellNum(); k++) {
						HSSFCell cell = row.getCell(k);
						if (cell != null) {
							String cellValue = getCellValue(cell);
							// Column 1 of a block's first row holds the region name. It is kept
							// out of the builders, and every other cell of the three rows is
							// offered to them.
							if (i == 0 && k == 1) {
								region = cellValue;
							} else {
								checkBuilders(j, k, cellValue);
							}
						}
					}
					j++;
				}
				// If the name cell is missing, region stays null.
				finishCheckBuilders(region);
				clearBuilders();
				for (TypeBuilder b : builders) {
					// The 3 matches the block height that j has just moved by, so the ranges stay
					// lined up with the next block.
					b.increaseRow(3);
				}
			}

		} catch (Exception e) {
			// Unlike the base read, the stack trace is printed to standard output.
			e.printStackTrace(System.out);
		}
	}

	@Override
	public DataCenter4 getDataCenter4() {
		return new DataCenter4RenBaoTel();
	}

	@Override
	public Ins4 getIns4(DataCenter4 dc4) {
		return new Ins4RenBaoTel(dc4);
	}

	@Override
	public int getBeginSheetIndex() {
		return 2;
	}

	@Override
	public int getEndSheetIndex() {
		return 37;
	}

}
