// Stand-in for the go2map map SDK (com.go2map.mapapi.InfoWindow): a popup with HTML content
// opened on a MapView above a marker. The MapView shows its text (markup removed) in a plain box.
package com.go2map.mapapi;

public class InfoWindow {

	private InfoWindowOptions options;
	private String content;
	private Point position;
	private Marker marker;

	public InfoWindow(InfoWindowOptions options) {
		this.options = options;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	/**
	 * Shows this window on the map, anchored at its position (or else at the marker's).
	 */
	public void open(MapView mapView, Marker marker) {
		this.marker = marker;
		mapView.openInfoWindow(this);
	}

	public String getContent() {
		return content;
	}

	public Point getPosition() {
		if (position == null && marker != null) {
			return marker.getOptions().getPosition();
		}
		return position;
	}

	int getMaxWidth() {
		return options == null ? 0 : options.maxWidth;
	}
}
