package fullscreen;

import android.view.View;
import android.view.ViewParent;

import com.uc.apollo.widget.VideoView;

/**
 * Finds the separate view a video view shows its picture in while full screen: in that mode the
 * player may move its media view out of the video view into a full-screen container of its own.
 */
public final class SeparateFullScreenHelper {
    private SeparateFullScreenHelper() {
    }

    /**
     * The container now holding the video's media view when the video view is full screen and the
     * media view has been moved out of it; null when the picture is still drawn inside the video
     * view (or it is not full screen).
     */
    public static View getSeparateFullScreenView(VideoView videoView) {
        if (videoView == null || !videoView.isFullScreen()) {
            return null;
        }
        Object mediaView = videoView.getMediaView();
        if (!(mediaView instanceof View)) {
            return null;
        }
        ViewParent parent = ((View) mediaView).getParent();
        if (!(parent instanceof View) || parent == videoView) {
            return null;
        }
        // Still nested somewhere inside the video view: not a separate full-screen view.
        for (ViewParent p = parent; p != null; p = p.getParent()) {
            if (p == videoView) {
                return null;
            }
        }
        return (View) parent;
    }
}
