// Stand-in for the go2map map SDK (com.go2map.mapapi.Label): the text a MapView shows beside a
// marker whose LabelOptions are visible.
package com.go2map.mapapi;

public class Label {

	public enum AlignType {
		BOTTOM
	}

	private String text;
	private Point position;
	private AlignType align;

	Label(String text, Point position, AlignType align) {
		this.text = text;
		this.position = position;
		this.align = align;
	}

	public String getText() {
		return text;
	}

	public Point getPosition() {
		return position;
	}

	public AlignType getAlign() {
		return align;
	}
}
