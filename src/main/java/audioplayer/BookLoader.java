package audioplayer;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;

/** Loads the content of a book for playback. */
public interface BookLoader {

    /** Told when loading is done. */
    interface LoadCallback extends app.audio.player.AudioPlaybackListener.LoadCallback {
    }

    void loadBook(@NonNull ReadBookInfo bookInfo, LoadCallback callback);
}
