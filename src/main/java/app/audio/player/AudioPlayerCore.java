/*
 * Core playback contract behind the audio player. It covers book loading, chapter and segment
 * handling, text extraction, speed, event reporting and release. Slow work reports back through
 * callbacks instead of return values: prepare through CompleteCallback, updateSegments through
 * DownloadListener2, mergeTracks through DataLoadCallback and fetchAudio through BookInfoListener.
 */
package app.audio.player;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.view.AudioPlayerView;

import tts.DataLoadCallback;
import tts.TtsInfo;
import tts.TtsSegment;
import model.SpeakerInfo;

import java.util.List;

public interface AudioPlayerCore {
    float getVolume();
    boolean isPlayingNow();
    List<SpeakerInfo> filterChapters(@NonNull List<SpeakerInfo> items);

    /**
     * Annotated for a worker thread, so callers must run it off the main thread. Its outcome
     * arrives only as the boolean passed to callback.
     */
    @WorkerThread
    void prepare(@NonNull CompleteCallback callback);

    /**
     * Annotated for the UI thread, unlike prepare, so a caller coming from background work must
     * switch threads first.
     */
    @UiThread
    void loadBook(@NonNull ReadBookInfo bookInfo);

    String getChapterText(boolean allChapters);
    List<SpeakerInfo> getChapters(@NonNull final FeatureInfo featureInfo);
    void updateSegments(@NonNull List<TtsSegment> segments, @NonNull final AudioPlayerView.DownloadListener2 downloadListener);
    void reportPlayEvent(boolean playing, String action, String param1, String param2, boolean premium);
    void setPlaybackSpeed(float speed);
    Pair<String, String> buildFeatureParams(@NonNull FeatureInfo featureInfo, ReadBookInfo bookInfo, String param1, String param2);
    void onBookChanged(ReadBookInfo nextBook);
    String getBookTitleFromHolder(ReadBookInfo readBookInfo);
    String getBookId();
    void mergeTracks(List<TtsSegment> segments, List<TtsInfo> ttsInfos, final DataLoadCallback loadCallback);
    void fetchAudio(final String content, final String voiceId, final String speedVal, @NonNull final BookInfoListener callback);
    void release();
}
