package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

/**
 * 占位
 */
public final class AnthologyPlaceholder {
}
