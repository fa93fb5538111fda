/*
 * Contract for a slide video page. It covers exiting the player, show, hide and destroy callbacks,
 * page selection, refreshing the player and its visibility, toggling user input, showing the play
 * guide and access to its view model. The nested bridge fills in default exitPlayer arguments from
 * a bit mask.
 */
package com.alrivik.feature.player.slidevideopage;

import android.view.ViewGroup;

import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SlideVideoPageContract {

    public final class DefaultArgsBridge {
        /**
         * Applies exitPlayer defaults by mask: bit 1 sets animate true, bit 2 sets isImmediate
         * false, e.g. mask=3 calls exitPlayer(true, false). A non-null marker always throws.
         */
        public static void exitPlayer(SlideVideoPageContract target, boolean animate, boolean isImmediate, int mask, Object marker) {
            // The marker is checked before the mask is read, so no defaults are applied when it is
            // set.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: exitPlayer");
            } else {
                if ((mask & 1) != 0) {
                    animate = true;
                }
                if ((mask & 2) != 0) {
                    isImmediate = false;
                }
                // Arguments whose bit is clear are forwarded as given, e.g. mask=0 passes both
                // through unchanged.
                target.exitPlayer(animate, isImmediate);
            }
        }
    }

    void exitPlayer(boolean animate, boolean isImmediate);

    @NotNull
    SlideVideoPageView getViewModel();

    void onPageDestroy();

    void onPageHide();

    void onPageShow();

    void onPlayStarted();

    void refreshPlayer();

    void selectPage(int index);

    void setAttachParentView(@Nullable ViewGroup viewGroup);

    void setPlayerVisible(boolean visible);

    void setUserInputEnabled(boolean isEnabled);

    void showPlayGuide(@NotNull Object item, boolean isFromUser);
}
