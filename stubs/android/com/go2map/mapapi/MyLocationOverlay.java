// Stand-in for the go2map map SDK (com.go2map.mapapi.MyLocationOverlay): shows the device's
// position on a MapView. The fix comes from the system properties go2map.location.x (longitude)
// and go2map.location.y (latitude); when they are unset there is no fix, so runOnFirstFix's task
// never runs.
package com.go2map.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

	private MapView mapView;
	private boolean enabled = false;
	private Point myLocation;
	private List<Runnable> firstFixTasks = new ArrayList<Runnable>();

	/**
	 * The Context argument is ignored in this stub, because the fix comes from system properties;
	 * the SDK class needs a Context to reach the device's location service.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Starts locating; the fix, when the device has one, is known at once.
	 */
	public boolean enableMyLocation() {
		enabled = true;
		myLocation = readFix();
		if (myLocation != null) {
			List<Runnable> tasks = new ArrayList<Runnable>(firstFixTasks);
			firstFixTasks.clear();
			for (Runnable r : tasks) {
				r.run();
			}
			mapView.postInvalidate();
		}
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	/**
	 * Runs the task now when there is a fix, otherwise when the first fix comes.
	 */
	public void runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
		} else {
			firstFixTasks.add(runnable);
		}
	}

	private static Point readFix() {
		String x = System.getProperty("go2map.location.x");
		String y = System.getProperty("go2map.location.y");
		if (x == null || y == null) {
			return null;
		}
		try {
			return new Point(Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (myLocation == null || !enabled) {
			return;
		}
		float density = mapView.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF2060D0);
		canvas.drawCircle(mapView.toScreenX(myLocation),
				mapView.toScreenY(myLocation), 6 * density, paint);
	}
}
