/*
 * Implementation of SubtitleFeature that has no members of its own.
 */
package com.alrivik.feature.player.subtitle.impl;

import subtitleapi.SubtitleFeature;

public final class SubtitleFeatureImpl implements SubtitleFeature {
}
