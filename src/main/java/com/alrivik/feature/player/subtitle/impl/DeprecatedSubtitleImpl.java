/*
 * Implementation of DeprecatedSubtitle that adds no members of its own.
 */
package com.alrivik.feature.player.subtitle.impl;

import subtitle.DeprecatedSubtitle;

@kotlin.Deprecated(message = "字幕kmp全量后废弃")
public final class DeprecatedSubtitleImpl implements DeprecatedSubtitle {
}
