package ttsmodel;

/**
 * Common type of the reader's text-to-speech playback models; PlaybackController extends it.
 */
public interface BaseTtsModel {
}
