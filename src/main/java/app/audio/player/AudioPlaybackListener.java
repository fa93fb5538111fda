package app.audio.player;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Callback interface for audio player events and state changes.
 */
public interface AudioPlaybackListener {

    /**
     * Loads book content.
     *
     * @param bookInfo the book to load
     * @param callback notified when loading completes
     */
    void loadBook(@NonNull ReadBookInfo bookInfo, AudioPlaybackListener.LoadCallback callback);


    void onStart();

    void setPlaying(boolean finished);

    void onTtsChange(String voiceId, int ttsType, int position, boolean duration);

    boolean isBuffering();

    void onErrorMessage(String message);

    /**
     * Callback interface for load completion.
     */
    interface LoadCallback {
        /**
         * Called when loading completes.
         */
        void onComplete();
    }

    void setTitle(String title);

    int getPosition();
}
