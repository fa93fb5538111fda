/*
 * Draws a magnified view of a page by handing its canvas, the page, the scale and the offsets to
 * the selection helper. setOffset redraws at once, while the other setters only store values for
 * the next draw.
 */
package com.bravadex.android.readsdk.select.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

public class MagnifierContentView extends View {

    private LongPressSelectHelper selectHelper;
    private AbstractPageView pageView;

    private int offsetX;
    private int offsetY;
    private float magnifierScale = 1.5f; // 放大倍数

    public MagnifierContentView(Context context) {
        super(context);
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageView == null) {
            return;
        }

        // Nothing is drawn unless a helper is set and it reports the magnifier as showing, so an
        // empty frame is left.
        if (selectHelper != null && selectHelper.isMagnifierShowing()) {
            selectHelper.drawMagnifierContent(pageView, canvas, magnifierScale, offsetX, offsetY);
        }
    }

    /**
     * 设置放大的倍数
     */
    public void setMagnifierScale(float magnifierScale) {
        // No invalidate here, unlike setOffset, so a new scale shows only on the next draw.
        this.magnifierScale = magnifierScale;
    }

    /**
     * 设置被放大的页面
     */
    public void setPageView(AbstractPageView pageView) {
        this.pageView = pageView;
    }

    /**
     * 设置选择逻辑处理
     */
    public void setSelectGestureHandler(LongPressSelectHelper selectHelper) {
        this.selectHelper = selectHelper;
    }
}
