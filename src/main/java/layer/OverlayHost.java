package layer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import player.overlay.GestureListener;

/**
 * The player layer that shows the gesture overlays: the speed menu, the speed hint of a long
 * press, the seek progress hint, volume and brightness, and the lock. Controllers find it with
 * layerManager.getLayer(OverlayHost.class). The other names the controllers use pass to these.
 */
public interface OverlayHost {

    /** Hears the speed menu being shown or hidden. */
    interface PanelVisibilityListener {
        void onSpeedPanelVisibilityChanged(boolean show);
    }

    void show();

    void hide();

    void lock();

    void unlock();

    void setVisibilityListener(PanelVisibilityListener listener);

    /** Shows or hides the speed menu; the visibility listener hears it. */
    void setSpeedPanelVisible(boolean visibility);

    /** Updates the seek hint's content (without showing or hiding it). */
    void setProgressVisible(boolean visibility, long time);

    /** Shows (with the time) or hides the seek hint. */
    void setProgressPanelVisible(boolean visibility, long time);

    /** Shows or hides the speed hint with the speed. */
    void setSpeed(float speed, boolean visibility);

    void setVolumeVisible(boolean visibility);

    void setVolume(int level);

    void setBrightnessVisible(boolean visibility);

    void setBrightness(int level);

    void setGestureListener(GestureListener listener);

    /** Same as {@link #setVisibilityListener}. */
    default void setPanelVisibilityListener(PanelVisibilityListener listener) {
        setVisibilityListener(listener);
    }

    /** Shows or hides the speed menu, remembering which for {@link #isSpeedMenuShowing()}. */
    default void setSpeedMenuVisible(boolean visible) {
        SpeedMenuState.SHOWING.put(this, visible);
        setSpeedPanelVisible(visible);
    }

    /** Same as {@link #setSpeedMenuVisible}. */
    default void setPanelVisible(boolean visible) {
        setSpeedMenuVisible(visible);
    }

    /** Whether the speed menu was last shown through {@link #setSpeedMenuVisible}. */
    default boolean isSpeedMenuShowing() {
        Boolean showing = SpeedMenuState.SHOWING.get(this);
        return showing != null && showing;
    }

    /** The long-press speed hint: same as {@link #setSpeed}. */
    default void setSpeedIndicator(float speed, boolean visible) {
        setSpeed(speed, visible);
    }

    /** Shows (seeking) or hides the seek hint at the time: same as {@link #setProgressPanelVisible}. */
    default void setSeeking(boolean seeking, long time) {
        setProgressPanelVisible(seeking, time);
    }

    /** Updates the seek hint while dragging: same as {@link #setProgressVisible}. */
    default void updateSeekPreview(boolean forward, long time) {
        setProgressVisible(forward, time);
    }

    /** The speed menu state of each host (held weakly). */
    final class SpeedMenuState {
        static final Map<OverlayHost, Boolean> SHOWING = Collections.synchronizedMap(new WeakHashMap<>());

        private SpeedMenuState() {
        }
    }
}
