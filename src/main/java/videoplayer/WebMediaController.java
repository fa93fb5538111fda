package videoplayer;

import com.alrivik.feature.video.web.impl.WebVideoViewAdapter;
import com.uc.webview.export.media.MediaController;

/**
 * The controls handed to the web engine for one page video. While the engine shows them, the page
 * is in control: play requests go to the core, while the playback rate and the display mode are
 * kept for the page to apply. The listener hears when the controls are shown and when they are
 * destroyed.
 */
public class WebMediaController extends MediaController {

    /** What the owning web media player is told. */
    public interface Listener {
        void onShow();

        void onDestroy();
    }

    /** Display modes of the page video: fit, fit with cropping, stretch. */
    public static final int DISPLAY_FIT = 1;
    public static final int DISPLAY_CROP = 2;
    public static final int DISPLAY_STRETCH = 3;

    private final int playerId;
    private final WebVideoViewAdapter adapter;
    private final Listener listener;
    private boolean shown;
    private boolean destroyed;
    private boolean miniMode;
    private boolean completed;
    private int displayMode = DISPLAY_FIT;
    private float playbackRate = 1f;

    public WebMediaController(int playerId, WebVideoViewAdapter adapter, Listener listener) {
        this.playerId = playerId;
        this.adapter = adapter;
        this.listener = listener;
    }

    public int getPlayerId() {
        return playerId;
    }

    /** The engine shows the controls: the page takes control. */
    public void show() {
        if (destroyed) {
            return;
        }
        shown = true;
        listener.onShow();
    }

    /** The engine hides the controls. */
    public void hide() {
        shown = false;
    }

    /** The engine dropped the controls: the listener is told once. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        shown = false;
        listener.onDestroy();
    }

    /** Whether the page's controls are in control of the video. */
    public boolean isControlling() {
        return shown && !destroyed;
    }

    public void play() {
        completed = false;
        adapter.start();
    }

    /** Shows the controls again with the current state (after playback completed or a mode change). */
    public void refresh() {
        if (isControlling()) {
            listener.onShow();
        }
    }

    public void setMiniMode(boolean miniMode) {
        this.miniMode = miniMode;
    }

    public boolean isMiniMode() {
        return miniMode;
    }

    /** Back to the state of new controls: not completed, not mini, fit at normal rate. */
    public void reset() {
        completed = false;
        miniMode = false;
        displayMode = DISPLAY_FIT;
        playbackRate = 1f;
    }

    public void notifyCompletion() {
        completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
    }

    public float getPlaybackRate() {
        return playbackRate;
    }
}
