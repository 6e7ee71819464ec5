/*
 * Loads rate workbooks and turns each region's cells into a registered insurance. A subclass
 * registers TypeBuilders with cell ranges, and names the file, the sheet range and the factories.
 * read walks every cell of each sheet and hands its text to the builders. finishCheckBuilders then
 * builds and registers a data center for that region, and the builders are cleared before the next
 * sheet.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public abstract class Reader4All {
	// set once readAll has loaded the insurance data files
	static boolean readed = false;
	/**
	 * Only the first call loads anything; use reloadAll to read the files again.
	 */
	public static void readAll() {
		if (readed == false) {
			reloadAll();
			readed = true;
		}
	}

	/**
	 * Reads five workbooks in a fixed order, and each reader registers its entries as it goes.
	 */
	public static void reloadAll() {
		Reader4All reader = new Reader4TaiBao();
		reader.read();
		reader = new Reader4RenBao();
		reader.read();
		reader = new Reader4PingAn();
		reader.read();
		reader = new Reader4YangGuang();
		reader.read();
		new Reader4TianPing().read();
	}

	public static void main(String[] args) {
		readAll();
		System.out.println(Ins4All.allIns);
	}

	/**
	 * This runs inside the superclass constructor. builders is set up by its field initializer
	 * before this body runs, but fields declared in a subclass are not yet set.
	 */
	public Reader4All() {
		initTypeBuilder();
	}

	public abstract void initTypeBuilder();

	public abstract String getFileName();

	public File getFile() {
		return new File(DOC_PATH + File.separator + getFileName());
	}

	/**
	 * Public and not final, so it can be pointed at another folder before any read.
	 */
	public static String DOC_PATH = System.getProperty("user.dir")
			+ File.separator + "doc";

	public abstract DataCenter4 getDataCenter4();

	public abstract Ins4 getIns4(DataCenter4 dc);

	/**
	 * Builds a data center for the region from the collected builder values
	 * and registers its insurance.
	 */
	public DataCenter4 finishCheckBuilders(String region) {
		DataCenter4 dc = getDataCenter4();
		dc.setRegion(region);

		// Builders are handled in list order, and a builder whose type matches no branch is
		// skipped.
		for (TypeBuilder tb : builders) {
			if (tb.getType() == "玻璃险") {
				dc.initBoLi_data(tb.getValuesArray());
			} else if (tb.getType() == "车损险") {
				dc.initCheSun_data(tb.getValuesArray());
			} else if (tb.getType() == "盗抢险") {
				dc.initDaoQiang_data(tb.getValuesArray());
			} else if (tb.getType() == "交强险") {
				dc.initJiaoQiang_data(tb.getValuesArray());
			} else if (tb.getType() == "座位险") {
				dc.initRenYuan_data(tb.getValuesArray());
			} else if (tb.getType() == "三者险") {
				dc.initSanZhe_data(tb.getValuesArray());
			} else if (tb.getType() == "自燃险") {
				dc.initZiRan_data(tb.getValuesArray());
			}
		}
		// The insurance is registered only after every table has been filled.
		Ins4All.addIns4(getIns4(dc));
		return dc;
	}

	public void printSheets() {
		FileInputStream is = null;
		try {
			is = new FileInputStream(getFile());
			HSSFWorkbook wbs = new HSSFWorkbook(is);
			for (int i = 0; i < wbs.getNumberOfSheets(); i++) {
				System.out.println("Sheet:" + i + wbs.getSheetAt(i).getSheetName());
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void read() {
		FileInputStream is = null;
		try {
			is = new FileInputStream(getFile());

			HSSFWorkbook wbs = new HSSFWorkbook(is);
			// Both sheet bounds are inclusive.
			for (int i = getBeginSheetIndex(); i <= getEndSheetIndex(); i++) {
				HSSFSheet childSheet = wbs.getSheetAt(i);
				// POI's getLastRowNum is the last row index, so the bound is inclusive.
				// getLastCellNum is one past the last cell, so the bound is exclusive. Missing
				// rows and missing cells are skipped.
				for (int j = 0; j <= childSheet.getLastRowNum(); j++) {
					HSSFRow row = childSheet.getRow(j);
					if (row != null) {
						for (int k = 0; k < row.getLastCellNum(); k++) {
							HSSFCell cell = row.getCell(k);
							if (cell != null) {
								String cellValue = getCellValue(cell);
								checkBuilders(j, k, cellValue);
							}
						}
					}
				}
				// The sheet name becomes the region name.
				finishCheckBuilders(childSheet.getSheetName());
				// Clearing keeps the next sheet's values from being appended to this sheet's
				// values.
				clearBuilders();
			}

		} catch (Exception e) {
			// An exception ends the whole read, including the remaining sheets, and is only
			// printed.
			e.printStackTrace();
		}
	}

	public abstract int getBeginSheetIndex();

	public abstract int getEndSheetIndex();

	/**
	 * Returns the cell's content as text.
	 */
	public String getCellValue(HSSFCell cell) {
		// A formula cell yields its formula text, not its result. A numeric cell goes through
		// double, so 5 becomes "5.0".
		String cellValue = "";
		switch (cell.getCellType()) {

		case HSSFCell.CELL_TYPE_BLANK:
			cellValue = "";
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			cellValue = cell.getBooleanCellValue() + "";
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			cellValue = "ERROR";
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			cellValue = cell.getCellFormula() + "";
			break;

		case HSSFCell.CELL_TYPE_NUMERIC:
			cellValue = cell.getNumericCellValue() + "";
			break;

		case HSSFCell.CELL_TYPE_STRING:
			cellValue = cell.getStringCellValue() + "";
			break;
		default:
			cellValue = "?";
			break;
		}
		return cellValue;
	}

	

	/**
	 * Only the first builder whose range holds the cell receives the value, so list order decides
	 * between ranges that overlap.
	 */
	public void checkBuilders(int row, int column, String value) {
		for (TypeBuilder tb : builders) {
			if (tb.isInRange(row, column, value)) {
				break;
			}
		}
	}

	/**
	 * 清除所有Builder中的值
	 */
	public void clearBuilders() {
		for (TypeBuilder tb : builders) {
			tb.clearValues();
		}
	}

	/**
	 * 打印所有Builder中的值
	 */
	public void printBuilders() {
		for (TypeBuilder tb : builders) {
			System.out.println(tb.getType() + ":" + tb.getValues());
		}
	}

	/**
	 * The order of adding sets which builder comes first.
	 */
	List<TypeBuilder> builders = new ArrayList<TypeBuilder>();

}
