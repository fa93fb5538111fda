/*
 * Horizontal scroller with no scroll bar that serves as a tab touch handler. It hands touch events
 * straight to the stock HorizontalScrollView handling and can smooth-scroll to its right end.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.alrivik.ui.tabpager.TabPager;

public class HorizontalScrollViewImpl extends HorizontalScrollView implements TabPager.TabTouchHandler
{

	public HorizontalScrollViewImpl(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
	}
	
	private int getImplScrollRange()
	{
		int childCount = getChildCount();
        if (childCount > 0)
		{
            View child = getChildAt(0);
            // The range is the first child's width minus the inner width, floored at 0; e.g. child
            // 800, width 500, padding 20+20 gives 800-460 = 340.
            return Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        } 
		else
		{
            return 0;
        }
    }

	public int getTabIndex()
	{
		return 1;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	public void scrollToEnd()
	{
		smoothScrollTo(getImplScrollRange(), getScrollY());
	}
}
