// Stand-in for the go2map map SDK (com.go2map.mapapi.Point): a map coordinate; x is the
// longitude and y the latitude.
package com.go2map.mapapi;

public class Point {

	private double x;
	private double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return "Point(" + x + "," + y + ")";
	}
}
