package com.alrivik.feature.study.result.webbg;

/**
 * What a {@link CameraWebResultBgdView} is created with. The view takes its web view from the
 * pre-render manager and reads nothing from it.
 */
public final class MarkdownConfig {
}
