package com.alrivik.feature.navigationbar;

/** The colour of the system navigation bar's buttons: dark ones for a light bar, light ones for a dark bar. */
public enum NaviBarIconMode {
    DARK,
    LIGHT
}
