package com.bririlin.skbase.belmevia;

/** Where the study tools' cloud drive file picker was opened from. */
public enum SKBelmeViaScene {
    HOME("home"),
    CAPTURE("capture");

    private final String wireValue;

    SKBelmeViaScene(String wireValue) {
        this.wireValue = wireValue;
    }

    /** The scene value the picker's open request carries. */
    public String getWireValue() {
        return wireValue;
    }
}
