/*
 * Lays out a drawer from one state flag. mExpanded and the direction decide where the handle sits
 * along the sliding axis (getHandlePosition), and onLayout always places the content flush against
 * the handle's inner side, so a closed drawer's content lies outside its bounds. moveTo is the
 * only place the flag changes: it records the handle's old position, requests layout, and, when
 * animating, slides both views from the old position to the new one. The handle and content are
 * found by id in onFinishInflate, so both must be children named in the XML attributes.
 */
package com.brasaza.quote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.brasaza.quote.R;

/**
 * 可以从四个方向拉出的抽屉：一个把手(my:handle)和一个内容(my:content)，
 * 方向由my:direction指定(topToBottom, bottomToTop, leftToRight, rightToLeft)。
 * 打开时内容占满抽屉、把手在内容外侧；关闭时只剩把手在起始边。点击把手打开或关闭。
 * 状态和位置立即生效，滑动只是动画效果。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private static final int TOP_TO_BOTTOM = 0;
	private static final int BOTTOM_TO_TOP = 1;
	private static final int LEFT_TO_RIGHT = 2;
	private static final int RIGHT_TO_LEFT = 3;

	private static final int DURATION = 300;

	private final int mDirection;
	/**
	 * Vertical drawers slide along y and measure the content against the height; horizontal ones
	 * use x and the width.
	 */
	private final boolean mVertical;
	private final int mHandleId;
	private final int mContentId;

	private View mHandle;
	private View mContent;

	private boolean mExpanded;

	private OnDrawerCloseListener mOnDrawerCloseListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MultiDirectionSlidingDrawer);
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction,
				TOP_TO_BOTTOM);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// Zero means the attribute was not given, and every later step needs both views, so the
		// drawer refuses to be built.
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException(
					"MultiDirectionSlidingDrawer needs the handle and content attributes");
		}
		mVertical = mDirection == TOP_TO_BOTTOM || mDirection == BOTTOM_TO_TOP;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException(
					"MultiDirectionSlidingDrawer: handle or content view not found");
		}
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					animateClose();
				} else {
					moveTo(true, true);
				}
			}
		});
	}

	/**
	 * 立即打开
	 */
	public void open() {
		moveTo(true, false);
	}

	/**
	 * 滑动关闭，完成后通知OnDrawerCloseListener
	 */
	public void animateClose() {
		moveTo(false, true);
		if (mOnDrawerCloseListener != null) {
			mOnDrawerCloseListener.onDrawerClosed();
		}
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		mOnDrawerCloseListener = onDrawerCloseListener;
	}

	private void moveTo(boolean expanded, boolean animate) {
		// Read before mExpanded changes, so it is the handle's current place.
		int from = getHandlePosition();
		mExpanded = expanded;
		requestLayout();
		// Without a size there is no old position to slide from, so only the state and the layout
		// change.
		if (!animate || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// E.g. height 800 with a 50px handle: opening TOP_TO_BOTTOM moves the handle from 0 to
		// 750, and delta -750 starts both views back at their old place and slides them to the new
		// layout.
		int delta = from - getHandlePosition();
		if (delta != 0) {
			mHandle.startAnimation(newAnimation(delta));
			mContent.startAnimation(newAnimation(delta));
		}
	}

	private TranslateAnimation newAnimation(int delta) {
		TranslateAnimation animation = mVertical
				? new TranslateAnimation(0, 0, delta, 0)
				: new TranslateAnimation(delta, 0, 0, 0);
		animation.setDuration(DURATION);
		return animation;
	}

	/**
	 * 把手在滑动方向上的起点(上边或左边)
	 */
	private int getHandlePosition() {
		int size = mVertical ? getHeight() : getWidth();
		int handleSize = mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
		// The handle sits at the far edge when the drawer opens toward that edge and is expanded,
		// or opens away from it and is closed; e.g. BOTTOM_TO_TOP closed puts it at the bottom.
		boolean atEnd = (mDirection == TOP_TO_BOTTOM || mDirection == LEFT_TO_RIGHT) == mExpanded;
		return atEnd ? size - handleSize : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mVertical) {
			// The content gets the drawer's size minus the handle, never below 0, so when open the
			// handle and content together fill the drawer exactly.
			int contentHeight = Math.max(height - mHandle.getMeasuredHeight(), 0);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			int contentWidth = Math.max(width - mHandle.getMeasuredWidth(), 0);
			mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int handleWidth = mHandle.getMeasuredWidth();
		int handleHeight = mHandle.getMeasuredHeight();
		int contentWidth = mContent.getMeasuredWidth();
		int contentHeight = mContent.getMeasuredHeight();
		int position = getHandlePosition();
		// 内容始终紧贴把手，关闭时落在抽屉外面，看不到也点不到
		if (mVertical) {
			int handleLeft = (width - handleWidth) / 2;
			mHandle.layout(handleLeft, position, handleLeft + handleWidth, position + handleHeight);
			int contentTop = mDirection == TOP_TO_BOTTOM
					? position - contentHeight : position + handleHeight;
			mContent.layout(0, contentTop, contentWidth, contentTop + contentHeight);
		} else {
			int handleTop = (height - handleHeight) / 2;
			mHandle.layout(position, handleTop, position + handleWidth, handleTop + handleHeight);
			int contentLeft = mDirection == LEFT_TO_RIGHT
					? position - contentWidth : position + handleWidth;
			mContent.layout(contentLeft, 0, contentLeft + contentWidth, contentHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 打开时内容下面的界面不接收点击
		return mExpanded;
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}
}
