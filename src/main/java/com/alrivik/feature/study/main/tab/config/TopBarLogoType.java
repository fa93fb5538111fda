package com.alrivik.feature.study.main.tab.config;

/**
 * Which logo the camera top bar shows. The top bar picks the image by declaration order: the home
 * logo, the study logo, then the AI logo; keep this order.
 */
public enum TopBarLogoType {
    TYPE_HOME,
    TYPE_STUDY,
    TYPE_AI
}
