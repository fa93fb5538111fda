/*
 * Holds layout settings for a top bar and a bottom bar in one static map keyed by Type, shared by
 * the whole process. Callers build a TopBar or BottomBar with the matching builder and register it
 * with setupTopBar or setupBottomBar. Readers then fetch it with getTopBar or getBottomBar. When
 * nothing is stored, a getter returns a fresh default instance, so reading never needs a setup
 * call first.
 */
package com.uc.compass.page;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class CompassPageConfig {
    /**
     * Each key is written only by its typed setter, so the casts in the getters match the stored
     * class. Storing null makes the getter fall back to defaults.
     */
    private static Map<Type, Object> configs = new HashMap<>();

    enum Type {
        TOP_BAR,
        BOTTOM_BAR,
    }

    /**
     * Paddings and spacing default to 0. Height defaults to ResUtil.dp2pxI(50.0F), which is
     * computed each time an instance is made.
     */
    public static class TopBar {
        public int leftPadding = 0;
        public int rightPadding = 0;
        public int itemSpacing = 0;
        public int height = ResUtil.dp2pxI(50.0F);
    }

    public static class BottomBar {
        public int leftPadding = 0;
        public int rightPadding = 0;
        public int itemSpacing = 0;
        public int height = ResUtil.dp2pxI(50.0F);
    }

    @NonNull
    public static BottomBar getBottomBar() {
        BottomBar tabBar = (BottomBar) configs.get(Type.BOTTOM_BAR);
        // The default instance is not stored, so changes made to it are lost on the next call.
        // Register a configured bar to keep them.
        return tabBar == null ? new BottomBar() : tabBar;
    }

    @NonNull
    public static TopBar getTopBar() {
        TopBar navBar = (TopBar) configs.get(Type.TOP_BAR);
        return navBar == null ? new TopBar() : navBar;
    }

    public static void setupTopBar(TopBar navBar) {
        configs.put(Type.TOP_BAR, navBar);
    }

    public static void setupBottomBar(BottomBar bottomBar) {
        configs.put(Type.BOTTOM_BAR, bottomBar);
    }

    public static TopBarBuilder obtainTopBarBuilder() {
        return new TopBarBuilder();
    }

    public static BottomBarBuilder obtainBottomBarBuilder() {
        return new BottomBarBuilder();
    }

    public static class TopBarBuilder {
        private TopBar bar;

        public TopBarBuilder() {
            bar = new TopBar();
        }

        public TopBarBuilder setHeight(int height) {
            bar.height = height;
            return this;
        }

        public TopBarBuilder setLeftPadding(int leftPadding) {
            bar.leftPadding = leftPadding;
            return this;
        }

        public TopBarBuilder setRightPadding(int rightPadding) {
            bar.rightPadding = rightPadding;
            return this;
        }

        public TopBarBuilder setItemSpacing(int itemSpacing) {
            bar.itemSpacing = itemSpacing;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called after build
         * still change the returned bar, even one already registered.
         */
        public TopBar build() {
            return bar;
        }
    }

    public static class BottomBarBuilder {
        private BottomBar bar;

        public BottomBarBuilder() {
            bar = new BottomBar();
        }

        public BottomBarBuilder setHeight(int height) {
            bar.height = height;
            return this;
        }

        public BottomBarBuilder setLeftPadding(int leftPadding) {
            bar.leftPadding = leftPadding;
            return this;
        }

        public BottomBarBuilder setRightPadding(int rightPadding) {
            bar.rightPadding = rightPadding;
            return this;
        }

        public BottomBarBuilder setItemSpacing(int itemSpacing) {
            bar.itemSpacing = itemSpacing;
            return this;
        }

        public BottomBar build() {
            return bar;
        }
    }
}
