/*
 * Contract for a slide video page host. It covers playback control (play, pause, resume, seek,
 * mute), full-screen toggling, refresh, attaching to a parent view, exiting and release, and it
 * gives access to the host's view model. ExitPlayerDefaults fills in default values for
 * exitPlayer's arguments before delegating to the host.
 */
package com.alrivik.feature.player.slidevideopage;

import android.view.ViewGroup;

import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SlideVideoPageHost {
    void release();

    @NotNull
    SlideVideoPageContract getViewModel();

    void pause();

    void resume();

    void setMuted(boolean muted);

    void play(@NotNull Object data, boolean autoPlay);

    void seekTo(int position);

    void setAttachParentView(@Nullable ViewGroup viewGroup);

    void setFullScreen(boolean fullScreen);

    void refresh();

    void exitPlayer(boolean isContinue, boolean immediately);

    public static final class ExitPlayerDefaults {
        /**
         * Bit 1 of the mask sets isContinue to true, and bit 2 sets immediately to false. For
         * example, mask 3 calls exitPlayer(true, false), and mask 0 passes both given values
         * through.
         */
        public static void exitPlayer$default(SlideVideoPageHost slideVideoPageHost, boolean isContinue, boolean immediately, int defaultsMask, Object superHandler) {
            // A non-null superHandler is rejected before the host is called.
            if (superHandler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: exitPlayer");
            }
            // Each set bit of the mask replaces the matching argument with its default value.
            slideVideoPageHost.exitPlayer((defaultsMask & 1) != 0 ? true : isContinue, (defaultsMask & 2) != 0 ? false : immediately);
        }
    }
}
