/*
 * Contract through which other home page code reaches the page's views, such as the search bar,
 * logo, camera and navigation. It also hands the page callbacks, including the gesture listener
 * used by HomePageSwipeHelper and per-page listeners.
 */
package com.alrivik.feature.homepage;

import android.view.View;

import ar2.BackgroundStyle;

import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;

import transition.PageTransition;

public interface HomePageElements {
    View getSearchBar();
    View getSearchBarBg();
    View getSearchBarShadow();
    void hideSearchBarShadow();
    BackgroundStyle getSearchBarProperty();
    int getSearchBarBaseLine();
    View getVoiceIcon();
    View getHomePage();
    void setHomePageCallback(HomePageAnimatableView pageCallback);
    void onPageLeave();
    /**
     * The callback receives the pull and horizontal gestures that HomePageSwipeHelper classifies.
     */
    void setTouchCallback(HomePageSwipeHelper.SwipeListener callback);
    void resetCameraBubble();
    void setAiAgentTaskFloatPanel(AiAgentTaskFloatPanel mTask);
    void updateSlideLayout(float progress,float animStartProgress,float animEndProgress,boolean disableSwipe);
    /**
     * Listeners are registered under a page index, but removal takes only the listener.
     */
    void addPageListener(int pageIndex,HomePageAnimatableView listener);

    /** Removes a view added with addPageListener. */
    void removePageListener(HomePageAnimatableView listener);
    View getPickImageView();
    View getCameraIcon();
    void setCameraIconView(View cameraIcon);
    View getCameraBubble();
    HomepageConfig.BubbleShowLocation getCameraBubbleType();
    HomeCameraBubbleController getCameraBubbleHelper();
    boolean isTouchInAiAgentTaskView();
    View getPresetWordLayout();
    View getIntegrate();
    AiAgentTaskFloatPanel getAiAgentTaskFloatPanel();
    PageTransition getPageTransition();
    void setEnableGesture(boolean enable);
    View getLogo();
    View getDualModeWidget();
    View getPlaceholderTextView();
    View getNavigationView();
}
