/*
 * Draws a two-state switch as a rounded track with a round knob, which sits on the right on a
 * green track when checked. The state is read once from the AutoLogIn config in the constructor.
 * Each click flips it, redraws and reports the new value to OnChangedListener. The view never
 * writes AutoLogIn, so storing the new value is left to the listener.
 */
package com.brasaza.quote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brasaza.quote.util.Config;

/**
 * 自动登录的滑动开关：点击切换开/关，并通知OnChangedListener。
 * 初始状态取自配置项AutoLogIn。
 */
public class SlidButton extends View {

	// 未指定大小时的宽高(dp)
	private static final int DEFAULT_WIDTH = 60;
	private static final int DEFAULT_HEIGHT = 30;

	private static final int COLOR_ON = 0xFF3A9D5D;
	private static final int COLOR_OFF = 0xFFAAAAAA;
	private static final int COLOR_KNOB = 0xFFFFFFFF;

	private boolean mChecked;

	private OnChangedListener mListener;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF mRect = new RectF();

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes View's own touch handling call performClick on a tap, which is where the state
		// flips.
		setClickable(true);
		// Skipped in the layout editor preview, which then shows the off state.
		if (!isInEditMode()) {
			mChecked = "true".equals(Config.instance().getConfig("AutoLogIn"));
		}
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize uses the default unless the parent fixes or caps the size; at density 2 the
		// default is 120 by 60 px.
		setMeasuredDimension(
				resolveSize((int) (DEFAULT_WIDTH * density), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float radius = height / 2f;
		// 底色：开为绿色，关为灰色
		mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, width, height);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// 滑块：开在右边，关在左边
		mPaint.setColor(COLOR_KNOB);
		float cx = mChecked ? width - radius : radius;
		// The knob keeps the track's centre height and is 3px smaller in radius, leaving a thin
		// rim of track colour.
		canvas.drawCircle(cx, radius, radius - 3, mPaint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
