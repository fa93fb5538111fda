/*
 * Adapts the shared book tag view for the chapter-end recommendation card. Callers size the tag
 * text and its container directly through updateTagLayout, while the inherited hooks for tag text
 * and tag style are left empty, so word and colour data passed to those hooks are ignored here.
 */
package com.norveza.platform.reader.business.recommend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.ui.BookOperatorView;
import com.norveza.platform.framework.api.AppAbilityApi;

import locator.ServiceLocator;

public class ChapterEndRecommendBookTagView extends BookOperatorView {

    public ChapterEndRecommendBookTagView(Context context) {
        super(context);
    }

    public ChapterEndRecommendBookTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterEndRecommendBookTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All sizes are in pixels. The container's layout params are cast to
     * RelativeLayout.LayoutParams, so the container must sit in a RelativeLayout or the cast
     * throws ClassCastException. The params object is edited in place, which does not by itself
     * start a layout pass, hence the requestLayout call at the end.
     */
    public void updateTagLayout(int textSizePx, int maxWidthPx, int width, int height, int marginLeft, int marginRight) {
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tagTextView.setMaxWidth(maxWidthPx);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagContainer.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        layoutParams.rightMargin = marginRight;
        layoutParams.width = width;
        layoutParams.height = height;
        tagContainer.requestLayout();
    }

    @Override
    protected int getVerticalPaddingPx() {
        return 0;
    }

    @Override
    protected void applyTagText(String word, String type) {
        // 不需要处理
    }

    @Override
    public boolean isDayMode() {
        return !ServiceLocator.get(AppAbilityApi.class).isDebuggable();
    }

    @Override
    protected void applyTagStyle(String wordColor, String borderRadio) {
        // 不需要处理
    }
}
