package com.alrivik.feature.study.home.toast;

/**
 * A tip that the effect toast layer shows on the blue tips toast (BlueTipsTextToast).
 */
public class BlueTipsData extends TipsToastUIData {

    public BlueTipsData(String message, long duration) {
        super(message, duration);
    }
}
