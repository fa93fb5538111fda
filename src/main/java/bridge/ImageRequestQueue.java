package bridge;

import functions.Action2;

/**
 * What the audio player asks of the app hosting it (the novel reader registers one): load a
 * cover image, show or hide a toast, and hear that the audio window was closed.
 */
public interface ImageRequestQueue {

    /** The audio window was closed. */
    void onCloseAudioWindow();

    /** Loads the image at url and hands the bitmap to callback. */
    void request(String url, Action2 callback);

    /** Same as {@link #request}. */
    default void load(String url, Action2 callback) {
        request(url, callback);
    }

    void showToast(String message);

    /** Hides a toast shown by {@link #showToast}, if the host keeps one up. */
    default void hideToast() {
    }
}
