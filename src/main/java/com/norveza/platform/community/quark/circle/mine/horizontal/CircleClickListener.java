/*
 * Ties one circle to the widget's click listener, so a click on an item view reports that item's
 * CircleInfo. bindItem creates one only when a listener is set.
 */
package com.norveza.platform.community.quark.circle.mine.horizontal;

import android.view.View;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;

import listener.SafeClickListener;

class CircleClickListener extends SafeClickListener {

    final HorizontalCircleListWidget.OnCircleClickListener listener;
    final CircleInfo circleInfo;

    CircleClickListener(HorizontalCircleListWidget.OnCircleClickListener listener, CircleInfo circleInfo) {
        this.listener = listener;
        this.circleInfo = circleInfo;
    }

    @Override
    protected void onSafeClick(View v) {
        // listener is assumed non-null, since bindItem never builds this with a null listener.
        listener.onItemClick(circleInfo);
    }
}
