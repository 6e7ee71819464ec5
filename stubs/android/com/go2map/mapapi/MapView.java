// Stand-in for the go2map map SDK (com.go2map.mapapi.MapView): a plain map view. It keeps its
// overlays (markers, the location overlay) and open info windows in lists, draws each marker as
// a dot with its label on a flat background (x = longitude, y = latitude, scaled by the zoom
// level), draws the newest info window as a text box, and calls a marker's listeners when the
// marker is tapped. It renders no map tiles.
package com.go2map.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private List<Overlay> overlays = new ArrayList<Overlay>() {
		@Override
		public boolean add(Overlay overlay) {
			boolean added = super.add(overlay);
			postInvalidate();
			return added;
		}
	};
	private List<InfoWindow> infoWindows = new ArrayList<InfoWindow>();
	private MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The labels the markers in the overlays show.
	 */
	public List<Label> getLabels() {
		List<Label> labels = new ArrayList<Label>();
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			if (o instanceof Marker) {
				Label label = ((Marker) o).getLabel();
				if (label != null) {
					labels.add(label);
				}
			}
		}
		return labels;
	}

	/**
	 * The open info windows, oldest first.
	 */
	public List<InfoWindow> getInfoWindows() {
		return infoWindows;
	}

	void openInfoWindow(InfoWindow window) {
		infoWindows.remove(window);
		infoWindows.add(window);
		postInvalidate();
	}

	private float scale() {
		// pixels per degree: 256 pixels span the world at zoom 0
		return (float) (256 * Math.pow(2, controller.getZoom()) / 360);
	}

	float toScreenX(Point p) {
		Point c = controller.getCenter();
		double cx = c == null ? 0 : c.getX();
		return (float) (getWidth() / 2 + (p.getX() - cx) * scale());
	}

	float toScreenY(Point p) {
		Point c = controller.getCenter();
		double cy = c == null ? 0 : c.getY();
		return (float) (getHeight() / 2 - (p.getY() - cy) * scale());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFEAE6DC);
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this);
		}
		if (!infoWindows.isEmpty()) {
			drawInfoWindow(canvas, infoWindows.get(infoWindows.size() - 1));
		}
	}

	private void drawInfoWindow(Canvas canvas, InfoWindow window) {
		Point p = window.getPosition();
		if (p == null || window.getContent() == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int maxWidth = window.getMaxWidth() > 0 ? window.getMaxWidth()
				: getWidth() * 3 / 4;
		int pad = (int) (8 * density);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF202020);
		textPaint.setTextSize(14 * density);
		String text = Html.fromHtml(window.getContent()).toString().trim();
		StaticLayout layout = new StaticLayout(text, textPaint,
				Math.max(maxWidth - 2 * pad, 1), Layout.Alignment.ALIGN_NORMAL,
				1f, 0f, false);
		float x = toScreenX(p);
		float y = toScreenY(p);
		float left = x - maxWidth / 2;
		float bottom = y - 12 * density;
		float top = bottom - layout.getHeight() - 2 * pad;
		Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
		box.setColor(0xFFFFFFFF);
		canvas.drawRect(left, top, left + maxWidth, bottom, box);
		box.setStyle(Paint.Style.STROKE);
		box.setColor(0xFF808080);
		canvas.drawRect(left, top, left + maxWidth, bottom, box);
		canvas.save();
		canvas.translate(left + pad, top + pad);
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		float slop = 24 * getResources().getDisplayMetrics().density;
		Marker hit = null;
		float best = slop * slop;
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			if (!(o instanceof Marker)) {
				continue;
			}
			Point p = ((Marker) o).getOptions().getPosition();
			if (p == null) {
				continue;
			}
			float dx = toScreenX(p) - event.getX();
			float dy = toScreenY(p) - event.getY();
			if (dx * dx + dy * dy <= best) {
				best = dx * dx + dy * dy;
				hit = (Marker) o;
			}
		}
		if (hit != null) {
			hit.click();
		} else if (!infoWindows.isEmpty()) {
			infoWindows.clear();
			invalidate();
		}
		return true;
	}
}
