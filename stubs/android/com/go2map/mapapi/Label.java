// Stand-in for the go2map map SDK (com.go2map.mapapi.Label): the text a MapView shows beside a
// marker whose LabelOptions are visible.
package com.go2map.mapapi;

public class Label {

	public enum AlignType {
		BOTTOM
	}

	private String text;
	private Point position;

	Label(String text, Point position) {
		this.text = text;
		this.position = position;
	}

	public String getText() {
		return text;
	}

	public Point getPosition() {
		return position;
	}
}
