package com.alrivik.feature.player.subtitle.impl;

import subtitle4.SubtitleSettingsApi;

/**
 * 这是一个占位实现
 */
public final class EmptySubtitleImpl implements SubtitleSettingsApi {
}
