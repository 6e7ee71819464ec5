// Stand-in for the go2map map SDK (com.go2map.mapapi.Bounds): a rectangle of map coordinates.
package com.go2map.mapapi;

public class Bounds {

	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public Bounds(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
