/*
 * Side-menu container with two full-size children, the menu at index 0 and the content at index 1.
 * open and close only change mScreenState, and close also swaps the content view. slide then asks
 * for a new layout, where onLayout places the content at 0 or near the right edge using
 * getContentLeft, and plays a TranslateAnimation from the old left edge. Touch routing follows the
 * same state: when closed, every event goes to the content; when open, a tap on the visible
 * content strip closes the menu.
 */
package com.brasaza.quote.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

/**
 * 侧滑菜单容器：第0个子View是菜单(桌面)，第1个子View是内容。
 * open()把内容移到右边露出菜单，close(View)换上新的内容并盖回整个屏幕。
 * 状态和位置立即生效，滑动只是动画效果。
 */
public class FlipperLayout extends ViewGroup {

	// 内容盖住整个屏幕
	private static final int SCREEN_STATE_CLOSE = 0;
	// 菜单打开，内容只露出右边一条
	private static final int SCREEN_STATE_OPEN = 1;

	// 菜单打开时内容露出的宽度(dp)
	private static final int CONTENT_SHOW_WIDTH = 60;

	private static final int DURATION = 300;

	private int mScreenState = SCREEN_STATE_CLOSE;

	public FlipperLayout(Context context) {
		super(context);
	}

	/**
	 * 打开菜单
	 */
	public void open() {
		View content = getChildAt(1);
		// The left edge is read before the state changes, so the animation can start from where
		// the content is now.
		int from = content == null ? 0 : content.getLeft();
		mScreenState = SCREEN_STATE_OPEN;
		slide(content, from);
	}

	/**
	 * 把view换成内容并关闭菜单
	 */
	public void close(View view) {
		View content = getChildAt(1);
		int from = content == null ? 0 : content.getLeft();
		if (content != view) {
			if (content != null) {
				content.clearAnimation();
				removeViewAt(1);
			}
			// A View can have only one parent, so the new content is detached from any previous
			// one before addView.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		mScreenState = SCREEN_STATE_CLOSE;
		slide(view, from);
	}

	/**
	 * 0: 内容盖住屏幕(菜单关闭)；1: 菜单打开
	 */
	public int getScreenState() {
		return mScreenState;
	}

	private int getContentLeft(int width) {
		if (mScreenState == SCREEN_STATE_CLOSE) {
			return 0;
		}
		// E.g. density 2 shows 120px, so on a 720px-wide screen the content's left edge is 600;
		// max keeps it at 0 on screens narrower than the strip.
		int show = (int) (CONTENT_SHOW_WIDTH * getResources().getDisplayMetrics().density);
		return Math.max(width - show, 0);
	}

	/**
	 * 重新布局到最终位置，再从原来的位置滑过去
	 */
	private void slide(View content, int from) {
		requestLayout();
		// Before the first layout the width is 0, so only the layout request applies, with no
		// animation.
		if (content == null || getWidth() == 0) {
			return;
		}
		int to = getContentLeft(getWidth());
		if (from != to) {
			// Draws the content at its old place first and slides it to the new layout position;
			// opening from 0 to 600 starts at -600.
			TranslateAnimation animation = new TranslateAnimation(from - to, 0, 0, 0);
			animation.setDuration(DURATION);
			content.startAnimation(animation);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View menu = getChildAt(0);
		if (menu != null) {
			menu.layout(0, 0, width, height);
		}
		View content = getChildAt(1);
		if (content != null) {
			int left = getContentLeft(width);
			content.layout(left, 0, left + width, height);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 菜单关闭时只有内容接收触摸，不会点到下面的菜单
		if (mScreenState == SCREEN_STATE_CLOSE) {
			View content = getChildAt(1);
			return content != null && content.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时点在露出的内容上由自己处理
		return isOnContent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isOnContent(event)) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Releasing a touch on the content strip closes with the same content, so no view is
			// swapped; only the state and position change.
			close(getChildAt(1));
		}
		return true;
	}

	private boolean isOnContent(MotionEvent ev) {
		View content = getChildAt(1);
		return mScreenState == SCREEN_STATE_OPEN && content != null
				&& ev.getX() >= content.getLeft();
	}

	/**
	 * 打开菜单的回调
	 */
	public interface OnOpenListener {
		void open();
	}
}
