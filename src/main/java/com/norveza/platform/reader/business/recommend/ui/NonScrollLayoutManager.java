/*
 * Linear layout manager that refuses scrolling in both directions, so a list using it only lays
 * out its items and never scrolls itself.
 */
package com.norveza.platform.reader.business.recommend.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class NonScrollLayoutManager extends LinearLayoutManager {

    @Override
    public boolean canScrollVertically() {
        // 禁止竖直方向滑动
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        // 禁止水平方向滑动
        return false;
    }

    public NonScrollLayoutManager(Context context) {
        super(context);
    }
}
