package com.alrivik.feature.webwindow.data;

/**
 * The config of the home toolbar's smart (on-device model) features: whether they run and which
 * model predicts.
 */
public class ToolbarSmartData {
    /** Whether the model's predictions are used. */
    public boolean enable;
    /** The name of the model that predicts. */
    public String model;
}
