// Stand-in for the go2map map SDK (com.go2map.mapapi.InfoWindowOptions): the popup's maximum
// width in pixels.
package com.go2map.mapapi;

public class InfoWindowOptions {

	public int maxWidth;
}
