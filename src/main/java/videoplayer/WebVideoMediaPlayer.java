package videoplayer;

import android.text.TextUtils;

import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.Settings;

/**
 * The media player handed to the web engine for one page video: what the page asks of its video
 * element (source, prepare, play, pause, seek, mute, release) is played by the app's core (the
 * {@link WebVideoViewAdapter} of the web media player), and the listener hears of the source the
 * page sets, of preparing and of the release.
 */
public class WebVideoMediaPlayer extends MediaPlayer {

    /** What the owning web media player is told. */
    public interface Listener {
        void onPreparing();

        void onVideoSniffed(String videoUrl, String pageUrl, String objId);

        void onRelease(WebVideoMediaPlayer player);
    }

    private final int playerId;
    private final Settings settings;
    private final WebVideoViewAdapter adapter;
    private final Listener listener;
    private boolean nativeVideo;
    private boolean muted;
    private boolean released;

    public WebVideoMediaPlayer(int playerId, Settings settings, WebVideoViewAdapter adapter, Listener listener) {
        this.playerId = playerId;
        this.settings = settings;
        this.adapter = adapter;
        this.listener = listener;
    }

    public int getPlayerId() {
        return playerId;
    }

    /** The media options the engine passed for this player, or null. */
    public Settings getSettings() {
        return settings;
    }

    /** Whether the video plays in the native player (true) or in the page's own (false). */
    public void setNativeVideo(boolean nativeVideo) {
        this.nativeVideo = nativeVideo;
    }

    public boolean isNativeVideo() {
        return nativeVideo;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        adapter.setMuted(muted);
    }

    public boolean isMuted() {
        return muted;
    }

    /** The page set its video's source: the core plays it, and the listener hears of it. */
    public void setDataSource(String videoUrl, String pageUrl, String objId) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        adapter.setDataSource(videoUrl, null);
        listener.onVideoSniffed(videoUrl, pageUrl, objId);
    }

    public void prepareAsync() {
        listener.onPreparing();
        adapter.prepareAsync();
    }

    public void start() {
        adapter.start();
    }

    public void pause() {
        adapter.pause();
    }

    public void seekTo(int positionMs) {
        adapter.seekTo(positionMs);
    }

    /** Whether the core has prepared the video. */
    public boolean isReady() {
        return adapter.isReady();
    }

    /** The page dropped its video: the listener is told once. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        listener.onRelease(this);
    }
}
