/*
 * Empty subclass of ListenStatsTracker that gives the audio package its own tracker type without
 * adding behavior.
 */
package com.norveza.platform.audio;

public class AudioStatsTracker extends ListenStatsTracker {
}
