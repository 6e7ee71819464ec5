// Stand-in for the go2map map SDK (com.go2map.mapapi.Marker): a point shown on a MapView once it
// is in the map's overlays. Tapping it on the map calls its listeners with its position.
package com.go2map.mapapi;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class Marker extends Overlay {

	/**
	 * Told when the marker is tapped.
	 */
	public static class MarkerListener {

		public void onClick(Point point) {
		}
	}

	private MarkerOptions options;
	private List<MarkerListener> listeners = new ArrayList<MarkerListener>();

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void addListener(MarkerListener listener) {
		listeners.add(listener);
	}

	MarkerOptions getOptions() {
		return options;
	}

	/**
	 * The label this marker shows, or null when it shows none.
	 */
	Label getLabel() {
		if (options.labelOptions == null || !options.labelOptions.visible
				|| options.title == null || options.getPosition() == null) {
			return null;
		}
		return new Label(options.title, options.getPosition());
	}

	void click() {
		for (MarkerListener l : new ArrayList<MarkerListener>(listeners)) {
			l.onClick(options.getPosition());
		}
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Point p = options.getPosition();
		if (p == null) {
			return;
		}
		float density = mapView.getResources().getDisplayMetrics().density;
		float x = mapView.toScreenX(p);
		float y = mapView.toScreenY(p);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFD03030);
		canvas.drawCircle(x, y, 8 * density, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(x, y, 3 * density, paint);
		Label label = getLabel();
		if (label != null) {
			paint.setColor(0xFF202020);
			paint.setTextSize(13 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(label.getText(), x, y + 24 * density, paint);
		}
	}
}
