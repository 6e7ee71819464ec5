/*
 * A Gallery that normalizes fling speed. Above a density-scaled threshold, a fling in either
 * direction is replaced by a fixed velocity, and slower flings pass through unchanged.
 */
package com.brasaza.quote.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ProductShowGallery extends Gallery{
	float scale = getResources().getDisplayMetrics().density;
	/**
	 * This is 20 dp rounded to pixels, so at density 2.0 it is (int)(40.5) = 40.
	 */
	float FLINGTHRESHOLD = (int) (20 * scale + 0.5f);
	float SPEED = 600;

	 public ProductShowGallery(Context context) {
	  super(context);
	  setStaticTransformationsEnabled(false);
	 }

	 public ProductShowGallery(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  setStaticTransformationsEnabled(false);
	 }

	 public ProductShowGallery(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  setStaticTransformationsEnabled(false);
	 }

	 // Flings past the threshold use a fixed speed so one fling moves one page
	 @Override
	 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	   float velocityY) {
	  if (velocityX > FLINGTHRESHOLD) {
	   // Vertical velocity and both events are passed on as received.
	   return super.onFling(e1, e2, SPEED , velocityY);
	  } else if (velocityX < -FLINGTHRESHOLD) {
	   return super.onFling(e1, e2, -SPEED, velocityY);
	  } else {
	   // A velocity between minus and plus the threshold is kept as it is.
	   return super.onFling(e1, e2, velocityX, velocityY);
	  }
	 }
	}
