package com.alrivik.feature.player.subtitle.impl;

import subtitle4.SubtitleApi;

/**
 * 这是一个占位实现，kmp字幕全量后废弃
 */
@kotlin.Deprecated(message = "字幕kmp全量后废弃")
public final class DeprecatedKmpSubtitleImpl implements SubtitleApi {
}
