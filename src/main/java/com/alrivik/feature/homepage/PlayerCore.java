package com.alrivik.feature.homepage;

import java.util.HashMap;

import homebubble.BubbleModel;

/** The upgrade-install bubble's listener: its events go to HomeToolBarController. */
public final class PlayerCore implements BubbleModel.ClickListener {
    @Override
    public void onBubbleEvent(int event, HashMap userData) {
        HomeToolBarController.handleUpgradeBubbleEvent(event, userData);
    }
}
