/*
 * Reads a range of sheets from tianping.xls with Apache POI and turns each sheet into one filled
 * DataCenter4TianPing plus one registered Ins4TianPing. For each sheet, read passes every non-null
 * cell to checkBuilders, which gives it to the first TypeBuilder whose ranges accept it. Next,
 * finishCheckBuilders sends each builder's collected values to the matching init method, using the
 * sheet name as the region. Then clearBuilders empties the builders. The builders list is created
 * once in the constructor and reused for every sheet, so this finish-then-clear order keeps one
 * sheet's values out of the next.
 */
package com.selsaro.calc.data.reader;

import com.selsaro.calc.data.DataCenter4TianPing;
import com.selsaro.calc.insure.Ins4TianPing;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class Reader4TianPing {
	/**
	 * Resolved once, from the working directory the JVM was started in, so the workbook must sit
	 * in a doc folder under it.
	 */
	public  static String DOC_PATH = System.getProperty("user.dir")+File.separator+"doc";

	DataCenter4TianPing dc4 ;
	/**
	 * Order matters: checkBuilders stops at the first builder that accepts a cell, so an earlier
	 * builder wins where ranges overlap.
	 */
	List<TypeBuilder> builders = new ArrayList<TypeBuilder>();
	public Reader4TianPing(){
		initTypeBuilder();
	}
	public static void main(String[] args) {
		Reader4TianPing reader = new Reader4TianPing ();
		reader.read();
		System.out.println(Ins4TianPing.tianpingIns.keySet());
	}
	
	public DataCenter4TianPing setDataCenter4(DataCenter4TianPing dc4){
		this.dc4 = dc4;
		return dc4;
	}
	
	public  DataCenter4TianPing getDataCenter4(){
		return new DataCenter4TianPing();
	}
	
	public File getFile(){
		return new File(DOC_PATH + File.separator+"tianping.xls");
	}
	
	public void initTypeBuilder(){
		// Indexes are zero-based, like the POI row and cell indexes that read passes in.
		TypeBuilder tb =  new TypeBuilder("车碰车");
		tb.addCellRange(6, 4, 47, 13);
		builders. add(tb);

		TypeBuilder tb1 =  new TypeBuilder("综合险");
		tb1.addCellRange(6, 14, 47, 23);
		builders. add(tb1);

		TypeBuilder tb2 =  new TypeBuilder("一切险");
		tb2.addCellRange(55, 11, 96, 16);
		builders. add(tb2);

		TypeBuilder tb3 =  new TypeBuilder("三者险");
		tb3.addCellRange(55, 4, 96, 10);
		builders. add(tb3);

		TypeBuilder tb4 =  new TypeBuilder("盗抢险");
		tb4.addCellRange(55, 19, 96, 19);
		builders. add(tb4);
		
		TypeBuilder tb5 =  new TypeBuilder("车上人员");
		tb5.addCellRange(55, 17, 96, 18);
		builders. add(tb5);

		TypeBuilder tb6 =  new TypeBuilder("玻璃险");
		tb6.addCellRange(55, 20, 96, 21);
		builders. add(tb6);
		
		//--------------付加险
		TypeBuilder tb7 =  new TypeBuilder("自燃险");
		// Each of these extra types watches one cell, with start and end both set to that cell.
		tb7.addCellRange(99, 3, 99, 3);
		builders. add(tb7);

		TypeBuilder tb8 =  new TypeBuilder("涉水险");
		tb8.addCellRange(100, 3, 100, 3);
		builders. add(tb8);

		TypeBuilder tb9 =  new TypeBuilder("车上货物责任险");
		tb9.addCellRange(103, 3, 103, 3);
		builders. add(tb9);

		TypeBuilder tb10 =  new TypeBuilder("车身划痕险");
		tb10.addCellRange(99, 11, 99, 11);
		builders. add(tb10);

	}
	
	public Ins4TianPing getIns4(DataCenter4TianPing dc4){
		return new Ins4TianPing(dc4);
	}
	public int getBeginSheetIndex(){
		return 2;
	}
	public int getEndSheetIndex(){
		return 22;
	}


	/**
	 * Builds a new data center for each call, so sheets never share one. Each builder contributes
	 * a values array with one entry per range; every builder here has one range, so each array has
	 * length 1. A builder whose label matches no branch is ignored.
	 */
	public DataCenter4TianPing finishCheckBuilders(String region){
		DataCenter4TianPing dc = getDataCenter4();
		dc.setRegion(region);
		
		for(TypeBuilder tb: builders){
			if(tb.getType()=="玻璃险"){
				dc.initBoLi_data(tb.getValuesArray());
			}else
			if(tb.getType()=="车上人员"){
				dc.initRenYuan_data(tb.getValuesArray());
			}else
			if(tb.getType()=="三者险"){
				dc.initSanZhe_data(tb.getValuesArray());
			}else
			if(tb.getType()=="盗抢险"){
				dc.initDaoQiang_data(tb.getValuesArray());
			}else
			if(tb.getType()=="车碰车"){
				dc.initChePengChe_data(tb.getValuesArray());
			}else
			if(tb.getType()=="综合险"){
				dc.initZongHe_data(tb.getValuesArray());
			}else
			if(tb.getType()=="一切险"){
				dc.initYiQie_data(tb.getValuesArray());
			}else
//------------------------付加险-------------------------------				
			if(tb.getType()=="自燃险"){
				dc.initFZiRan_data(tb.getValuesArray());
			}else
			if(tb.getType()=="涉水险"){
				dc.initFSheshui_data(tb.getValuesArray());
			}else
			if(tb.getType()=="车上货物责任险"){
				dc.initFHuowu_data(tb.getValuesArray());
			}else 
			if(tb.getType()=="车身划痕险"){
				dc.initFHuahen_data(tb.getValuesArray());
			}
		}
		// The filled data center is registered globally through the static list in Ins4TianPing;
		// the main method reads that store afterwards.
		Ins4TianPing.addIns4TianPing(getIns4(dc));
		return dc;
	}
	
	public void read() {
		try {
			FileInputStream is = new FileInputStream(this.getFile());
	        HSSFWorkbook wbs = new HSSFWorkbook(is);
	        // Both bounds are inclusive, so sheets 2 to 22 are read, which is 21 sheets.
	        for(int i =getBeginSheetIndex(); i<=getEndSheetIndex(); i++){
		        HSSFSheet childSheet = wbs.getSheetAt(i);
		        //遍历该子表的所有行
		        for (int j = 0; j <= childSheet.getLastRowNum(); j++) {
		        	  HSSFRow row = childSheet.getRow(j);
		        	  //遍历所有的列
		        	  if(row!=null){
		        		  // POI's getLastCellNum is one past the last cell index, so a strict
		        		  // bound is used here. getLastRowNum is the last row index itself, hence
		        		  // the inclusive bound above.
		        		  for (int k = 0; k < row.getLastCellNum(); k++) {
		        			  HSSFCell cell = row.getCell(k);
		        			  if(cell!=null){
		        				  String cellValue = this.getCellValue(cell);
		        				  checkBuilders (j,k,cellValue);
		        			  }
		        		  }
		        	  }
		        }
		        // The sheet name becomes the region of that sheet's data.
		        finishCheckBuilders (childSheet.getSheetName());
		        this.clearBuilders();
	        }
		 }catch (Exception e) {
			// A single try wraps the whole loop, so any failure, such as a missing file or a sheet
			// index past the end, stops all remaining sheets.
			e.printStackTrace();
		 }
	}
	
	/**
	 * Converts any cell to text. Blank cells become an empty string, error cells become "ERROR",
	 * and unknown types become "?".
	 */
	public String getCellValue(HSSFCell cell) {  
		String cellValue ; 
        switch (cell.getCellType()) {  
        case HSSFCell.CELL_TYPE_STRING:  
        	cellValue = cell.getStringCellValue()+ "";  
            break;  
        case HSSFCell.CELL_TYPE_BOOLEAN:  
        	cellValue = cell.getBooleanCellValue()+ "";  
            break;  
        case HSSFCell.CELL_TYPE_NUMERIC:  
        	// Numbers come out as Java double text, so a cell holding 1200 gives "1200.0".
        	cellValue = cell.getNumericCellValue()+ "";  
            break;  
        case HSSFCell.CELL_TYPE_FORMULA:  
        	// This gives the formula text, not its computed result.
        	cellValue = cell.getCellFormula()+ "";
            break;  
        case HSSFCell.CELL_TYPE_BLANK:  
        	cellValue = "";  
        	break;
        case HSSFCell.CELL_TYPE_ERROR:
        	cellValue =  "ERROR";
        	break;
        default:  
        	cellValue =  "?";  
        }  
        return cellValue;
	}  
	
	/**
	 * Cells that no builder accepts are dropped.
	 */
	public void checkBuilders(int row, int column, String value){
		 for(TypeBuilder tb: builders){
			 if(tb.isInRange(row, column, value))
				 break;
		 }
	}
	

	public void clearBuilders(){
		 for(TypeBuilder tb: builders){
			 tb.clearValues();
		 }
	}
	
	/**
	 * Prints each label with its space-joined values, for checking what a sheet produced.
	 */
	public void printBuilders(){
		for(TypeBuilder tb: builders){
			System.out.println(tb.getType()+":"+tb.getValues());
		}
	}
}
