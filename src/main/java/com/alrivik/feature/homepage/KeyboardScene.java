package com.alrivik.feature.homepage;

import transition.PageTransition;

/**
 * The home page's part in the voice scenes: going to voice input ("home_voice") the home search bar
 * fades out as progress goes 0 to 1; coming back without the keyboard ("home_no_keyboard_back") it
 * fades in. When the scene is left the bar is fully shown again.
 */
public class KeyboardScene implements PageTransition {
    private final HomePage homePage;

    public KeyboardScene(HomePage homePage) {
        this.homePage = homePage;
    }

    @Override
    public void onSceneEnter(String scene) {
        homePage.setSearchBarVisible(true, "home_no_keyboard_back".equals(scene) ? 0 : 255);
    }

    @Override
    public void onSceneProgress(String scene, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        float alpha = "home_no_keyboard_back".equals(scene) ? p : 1f - p;
        homePage.setSearchBarVisible(true, Math.round(alpha * 255));
    }

    @Override
    public void onSceneExit(String scene) {
        homePage.setSearchBarVisible(true, 255);
    }
}
