package com.alrivik.feature.player.slidevideopage;

import android.view.ViewGroup;

import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SlideVideoPageContract {

    public final class DefaultArgsBridge {
        /**
         * Applies exitPlayer defaults by mask i: bit 1 sets animate true, bit 2 sets isImmediate
         * false, e.g. i=3 calls exitPlayer(true, false). A non-null obj always throws.
         */
        public static void exitPlayer(SlideVideoPageContract target, boolean z, boolean z6, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: exitPlayer");
            } else {
                if ((i & 1) != 0) {
                    z = true;
                }
                if ((i & 2) != 0) {
                    z6 = false;
                }
                target.exitPlayer(z, z6);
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
