package floating;

/**
 * Told when the user closes the floating audio player (its close button ends playback).
 */
public interface AudioFloatService {

    void onFloatClosed();
}
