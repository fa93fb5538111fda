package com.norveza.platform.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A header or footer that shows nothing while loading, for lists that show their progress
 * elsewhere. Its blank view takes no height unless a subclass gives it one.
 */
public class EmptyLoadingLayout extends LoadingLayout {

    public EmptyLoadingLayout(Context context) {
        super(context);
    }

    public EmptyLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createLoadingView(Context context, ViewGroup parent, AttributeSet attrs) {
        View blank = new View(context);
        blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return blank;
    }

    @Override
    public int getContentSize() {
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        int measured = content.getHeight();
        if (measured > 0) {
            return measured;
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }
}
