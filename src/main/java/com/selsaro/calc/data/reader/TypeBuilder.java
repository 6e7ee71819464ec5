/*
 * Groups the cell ranges that belong to one type label. It reports whether a cell falls inside any
 * of them and collects the values those ranges gathered, either joined together or as one string
 * per range.
 */
package com.selsaro.calc.data.reader;

import java.util.ArrayList;
import java.util.List;

public class TypeBuilder {
	String type;
	List<CellRange> ranges = new ArrayList<CellRange>();
	public TypeBuilder(String type){
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void addCellRange(int startRow,int startColumn, int endRow, int endColumn){
		ranges.add(new CellRange(startRow, startColumn,  endRow,  endColumn));
	}
	
	/**
	 * Moves every range down by step rows; for example, rows 9 to 35 with step 2 become rows 11 to
	 * 37.
	 */
	public void increaseRow(int step){
		for(CellRange r: ranges){
			r.startRow = r.startRow + step;
			r.endRow = r.endRow + step;
		}
	}

	/**
	 * Stops at the first range that accepts the cell.
	 */
	public boolean isInRange(int row, int column, String value){
		for(CellRange r: ranges){
			if(r.isInRange(row, column, value)){
				return true;
			}
		}
		return false;
	}
	
	public String getValues(){
		String values = "";
		for(CellRange r: ranges){
			values = values+" "+ r.getValues();
		}
		return values.trim();
	}
	/**
	 * Keeps the order in which ranges were added, so index 0 is the first range added.
	 */
	public String[] getValuesArray(){
		String values[] = new String[ranges.size()];
		for(int i = 0; i<ranges.size(); i++){
			values[i] = ranges.get(i).getValues();
		}
		return values;
	}
	
	public String getValues(int index){
		return ranges.get(index).getValues();
	}
	
	/**
	 * Joins the strings with single spaces and trims; an empty array gives "".
	 */
	public static String formatArrayValues(String[] va){
		String values = "";
		for(String s: va){
			values = values+" "+ s;
		}
		return values.trim();
	}
	public void clearValues(){
		for(CellRange r: ranges){
			 r.clearValues();
		}
	}
}
