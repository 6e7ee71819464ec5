// Stand-in for the go2map map SDK (com.go2map.mapapi.LabelOptions): whether and where a marker
// shows its title as a label.
package com.go2map.mapapi;

public class LabelOptions {

	public boolean visible;
	public Label.AlignType align;
}
