package com.alrivik.feature.homepage;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 这是用于首页页面动画的接口。
 */
public interface HomePageAnimatableView {

    void setTranslationX(float x);

    void setTranslationY(float y);

    /**
     * Sets X and Y in one call, for animations that move along both axes.
     */
    void setTranslation(float x, float y);

    /**
     * Moves the view's content vertically, following the page's scroll offset.
     */
    void setContentTranslationY(float translationY);

    /**
     * Scales the view's content with the page's UI scale.
     */
    void setContentScale(float scale);

    /**
     * 默认的绑定View。
     *
     * @return 对应的View，不能为NULL。
     */
    @NonNull
    ViewGroup getView();

    /**
     * 设置动画的播放总时长。
     *
     * @param animationDuration 总时长。
     */
    void setAnimationDuration(long animationDuration);

    /**
     * 设置动画的延时。
     *
     * @param startDelay 动画的延时。
     */
    void setStartDelay(long startDelay);
}
