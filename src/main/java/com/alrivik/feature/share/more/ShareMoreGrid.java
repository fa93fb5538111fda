package com.alrivik.feature.share.more;

import android.content.Context;
import android.widget.GridView;

/**
 * A page of the "more" share panel: a grid as tall as all its rows, since the panel pages
 * sideways instead of scrolling.
 */
public class ShareMoreGrid extends GridView {

    public ShareMoreGrid(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandedSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedSpec);
    }
}
