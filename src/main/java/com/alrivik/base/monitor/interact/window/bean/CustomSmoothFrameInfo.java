package com.alrivik.base.monitor.interact.window.bean;

import app.net.defense.SmoothDefenseStrategy;

/**
 * A jank scene that a caller watches under its own key ("custom-smooth"): like the smooth-defense
 * scene it covers the frames between its start and end time, and its report is logged under
 * customKey.
 */
public class CustomSmoothFrameInfo extends SmoothDefenseStrategy {
    public String customKey;

    public CustomSmoothFrameInfo() {
    }

    public CustomSmoothFrameInfo(String customKey) {
        this.customKey = customKey;
        this.tag = customKey;
    }

    @Override
    public String getType() {
        return "custom-smooth";
    }
}
