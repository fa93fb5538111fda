package readerevent;

/**
 * Type of the listener that ReaderBusinessHolder keeps for the novel reader. ReaderEventListener
 * extends it; the reader windows read it back from the holder.
 */
public interface AiFullscreenDetectedResult {
}
