/*
 * A SwipeRefreshLayout whose spinner is placed from a single offset: it starts at that offset and
 * ends 30 dp further down, converted with the display density.
 */
package com.talvovex.xlist;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class XBaseRefreshLayout extends SwipeRefreshLayout {
    public XBaseRefreshLayout(Context context) {
        super(context);
    }

    public void setProgressViewOffset(int offset) {
        setProgressViewOffset(true, offset,
                offset + dpToPx(30)
        );
    }


    private int dpToPx(float n) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (n * scale);
    }
}
