package com.norveza.support.audio.service;

/**
 * The audio service as bound when the full audio service is off: the same service, declared as
 * its own component so the two set-ups can be told apart.
 */
public class MainAudioService extends AudioService {
}
