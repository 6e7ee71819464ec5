// Stand-in for the go2map map SDK (com.go2map.mapapi.MarkerOptions): how a Marker looks and
// where it sits. The icon style id is kept but every marker is drawn the same way.
package com.go2map.mapapi;

public class MarkerOptions {

	public LabelOptions labelOptions;
	public String styleId;
	public String title;
	private Point position;

	public void setPosition(Point position) {
		this.position = position;
	}

	public Point getPosition() {
		return position;
	}
}
