/*
 * Collects the text of every cell that falls inside an inclusive rectangle of rows and columns
 * into one string.
 */
package com.selsaro.calc.data.reader;

public class CellRange {
	
	public CellRange(int startRow, int startColumn, int endRow, int endColumn) {
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
	}

	public void addValue(String value) {
		// Each value is prefixed with a space, and getValues trims the outer spaces. An empty
		// value still adds a space, which leaves a double space inside the string.
		sb.append(" "+value);
	}
	
	public String getValues(){
		return sb.toString().trim();
	}
	
	public void clearValues(){
		sb.setLength(0);
	}

	/**
	 * Adds the value and returns true when the cell lies inside this range
	 * (bounds inclusive).
	 */
	public boolean isInRange(int row, int column, String value) {
		if (row >= startRow && row <= endRow
				&& column >= startColumn && column <= endColumn ) {
			addValue(value);
			return true;
		}
		return false;
	}

	/**
	 * These fields are package-private, so code in this package can change the bounds.
	 */
	int startRow, endRow;

	int startColumn, endColumn;

	StringBuffer sb = new StringBuffer();
}
