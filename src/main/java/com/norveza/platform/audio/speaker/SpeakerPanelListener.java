package com.norveza.platform.audio.speaker;

/**
 * Hears the speaker panel of the audio player; the panel view accepts one but tells it nothing
 * yet (the speaker changes go to {@link SpeakerChangeListener}).
 */
public interface SpeakerPanelListener {
}
