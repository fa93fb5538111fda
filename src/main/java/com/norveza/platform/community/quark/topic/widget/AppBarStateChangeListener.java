/*
 * Turns the app bar's vertical offset into one of three states and reports a state only when it
 * differs from the last one seen, so subclasses override onStateChanged to react to transitions
 * rather than to every scroll step.
 */
package com.norveza.platform.community.quark.topic.widget;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout折叠状态监听
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        /**
         * 展开状态
         */
        EXPANDED,

        /**
         * 折叠状态
         */
        COLLAPSED,

        /**
         * 中间状态
         */
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle reports nothing, while a first offset of 0
     * reports EXPANDED.
     */
    private State state = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }
    }

    public void onStateChanged(AppBarLayout appBarLayout, State state) {

    }
}
