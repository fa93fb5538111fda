package ttsapi;

/**
 * Callbacks of a speech engine ({@link ClassPlayerMarker}) to the player hosting it.
 */
public interface BackClickListener {

    /** The engine finished its setup and can speak. */
    void onInitSuccess();

    /** The engine could not be set up (authorisation, network, device time ...). */
    void onInitError(int code, String msg);

    /** Speaking a segment failed. */
    void onPlayError(int code, String msg);
}
