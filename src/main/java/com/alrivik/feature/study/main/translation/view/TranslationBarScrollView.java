/*
 * Wraps the externally built TranslationBottomBar in a horizontally scrolling, transparent,
 * scrollbar-free container, so buttons wider than the screen can be swiped.
 */
package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import util.DimenUtil;

/**
 * TranslationBarScrollView 是翻译结果页底部栏的横向滚动容器，
 * 其中包含一个 TranslationBottomBar，提供按钮的水平浏览能力。
 * 该视图隐藏滚动条，内容垂直居中、靠左对齐，背景透明。
 */
public class TranslationBarScrollView extends HorizontalScrollView {

    /**
     * 构造翻译底部栏滚动容器。
     *
     * @param context   Android 上下文。
     * @param translationBar 翻译底部栏视图（由外部构造并传入）。
     */
    public TranslationBarScrollView(Context context, TranslationBottomBar translationBar) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // The bar takes its natural width so it can exceed the viewport and scroll. Its fixed 52dp
        // height sits centred vertically within the 66dp bottom strip.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dp(52));
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(translationBar, lp);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
