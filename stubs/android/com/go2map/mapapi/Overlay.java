// Stand-in for the go2map map SDK (com.go2map.mapapi.Overlay): something a MapView shows over
// the map (a Marker or a MyLocationOverlay); each draws itself.
package com.go2map.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	abstract void draw(Canvas canvas, MapView mapView);
}
