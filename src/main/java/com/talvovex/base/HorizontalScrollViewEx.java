package com.talvovex.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A HorizontalScrollView that keeps its horizontal drags: while its content is wider than itself,
 * a touch on it asks the parents (pagers, panels) not to take the gesture over.
 */
public class HorizontalScrollViewEx extends HorizontalScrollView {

    public HorizontalScrollViewEx(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalScrollViewEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollViewEx(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                boolean scrollable = canScrollHorizontally(1) || canScrollHorizontally(-1);
                parent.requestDisallowInterceptTouchEvent(scrollable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
