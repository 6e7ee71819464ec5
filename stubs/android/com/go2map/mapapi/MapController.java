// Stand-in for the go2map map SDK (com.go2map.mapapi.MapController): moves a MapView's centre
// and zoom level.
package com.go2map.mapapi;

public class MapController {

	private MapView mapView;
	private Point center;
	private int zoom = 11;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(Point center, int zoom) {
		this.center = center;
		this.zoom = zoom;
		mapView.postInvalidate();
	}

	public Point getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
