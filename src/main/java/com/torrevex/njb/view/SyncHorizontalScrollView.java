/*
 * Horizontal scroller for a tab bar. It keeps two arrow images in step with its scroll position,
 * checking after every layout and every scroll. Arrows passed to setSomeParam change only at the
 * next layout or scroll, not at once.
 */
package com.torrevex.njb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 可滑动的标签栏：the left arrow shows while there is more to the left, the right arrow while
 * there is more to the right. Null arrows are left alone.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View nav, ImageView left, ImageView right, Activity activity) {
		this.leftImage = left;
		this.rightImage = right;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows();
	}

	private void showArrows() {
		if (leftImage == null || rightImage == null || getChildCount() == 0) {
			return;
		}
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// Example: content 800 wide in a 480-wide view at scroll 0 shows only the right arrow. At
		// scroll 320 the left arrow shows and the right hides, since 800 is not more than 320 +
		// 480.
		rightImage.setVisibility(getChildAt(0).getWidth() > getScrollX() + getWidth() ? View.VISIBLE : View.GONE);
	}
}
