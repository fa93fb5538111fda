package com.alrivik.feature.voice;

/**
 * The handle of the loaded speech recognition (NUI) module that the voice assistant's states and
 * wake-up helper get from {@link NuiVoiceModuleLoader}. No call goes through it yet.
 */
public interface NuiControl {
}
