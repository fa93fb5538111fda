/*
 * A LinearLayout container tagged with an integer location that, on every size change, looks up
 * the BoundsListener through ServiceLocator and reports the new and old width and height along
 * with that tag.
 */
package com.norveza.novel.platform.reader.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ui.bounds.BoundsListener;
import locator.ServiceLocator;

/**
 * 阅读器 Header/Footer 可扩展区域（基于 LinearLayout）。
 *
 * <p>设计目的：</p>
 * <ul>
 *     <li>在阅读器顶部或底部提供一个可扩展的容器；</li>
 *     <li>支持多个扩展视图按顺序排列；</li>
 *     <li>通过 {@link BoundsListener} 将区域尺寸变化通知到上层。</li>
 * </ul>
 *
 * <p>注意：这里只是视图容器，具体扩展视图通过 {@link ExtensionViewManager} 动态添加。</p>
 */
public class ExtensionViewArea extends LinearLayout {

    /**
     * Stays 0 until setLocation is called, and it is the only value that lets the bounds listener
     * tell one area from another.
     */
    private int location;

    public ExtensionViewArea(Context context) {
        super(context);
    }

    public ExtensionViewArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtensionViewArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取当前区域的逻辑位置（上层自定义）。
     */
    public int getLocation() {
        return location;
    }

    @Override
    protected void onSizeChanged(int wi, int h, int oldwi, int oldh) {
        super.onSizeChanged(wi, h, oldwi, oldh);
        // The listener is looked up on each size change rather than held in a field.
        BoundsListener boundsListener = ServiceLocator.get(BoundsListener.class);
        boundsListener.onBoundsChanged(location, wi, h, oldwi, oldh);
    }

    /**
     * 设置当前区域的逻辑位置。
     */
    public void setLocation(int location) {
        this.location = location;
    }

}
