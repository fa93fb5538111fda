/*
 * Adapts the home page layer to WebGestureDetector: indicator layers go onto the home page, its
 * content view is the swipe surface, its bottom bar is the bar vertical swipes start from, and
 * back or forward availability comes from the owning WebWindow. Content never reports itself
 * scrollable or at an edge, so content state never blocks a horizontal swipe. Touches above the
 * search bar top are always ignored, and touches left of the search bar width are ignored unless
 * the style manager mode is 1.
 */
package com.alrivik.feature.webwindow;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.homepage.HomePageSearchBarHelper;

import homestyle.HomeStyleManager;

public class HomePageGestureTarget implements WebGestureDetector.GestureTarget {

    private final HomePageLayer homePage;
    private final WebWindow window;

    public HomePageGestureTarget(HomePageLayer homePage, WebWindow window) {
        this.homePage = homePage;
        this.window = window;
    }

    @Override
    public void addIndicatorLayer(View view) {
        homePage.addIndicatorLayer(view);
    }

    @Override
    public boolean isContentScrollable() {
        return false;
    }

    @Override
    public View getTopBarView() {
        return homePage.getBottomBarView();
    }

    @Override
    public boolean canGoBack() {
        return window.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return window.canGoForward();
    }

    @Override
    public boolean isTouchInDragZone(float x, float y) {
        return x >= HomePageSearchBarHelper.getSearchBarWidth() || HomeStyleManager.INSTANCE.getMode() == 1;
    }

    @Override
    public boolean isContentAtEdge() {
        return false;
    }

    @Override
    public int getTopOffset() {
        return HomePageSearchBarHelper.getSearchBarTop();
    }

    @Override
    public View getContentView() {
        return homePage.getContentView();
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent event) {
        homePage.superDispatchTouchEvent(event);
    }
}
