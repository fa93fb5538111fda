/*
 * Declares an empty final class that has no members or behavior.
 */
package com.alrivik.feature.video.player;

public final class PlayerMarkerI {}
