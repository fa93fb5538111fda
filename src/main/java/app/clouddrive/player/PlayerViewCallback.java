package app.clouddrive.player;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem;
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerNetworkState;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState;
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Events from the cloud drive player to the view that hosts it.
 */
public interface PlayerViewCallback {

    default void onControlsVisibilityChanged(boolean needShow, boolean needAnim) {
    }

    void onOrientationChanged(@NotNull ScreenOrientation orientation);

    void onPlayListUpdated(@NotNull PlayListState state, @NotNull TabInfo tab);

    void onDisplayStatusChanged(@NotNull DisplayStatus status);

    /** The page's status bar state changed (null when the page sets none). */
    default void onStatusBarStateChanged(@Nullable StatusBarState state) {
    }

    default void onNetworkStateChanged(@NotNull PlayerNetworkState state) {
    }

    /** The store of the item now playing changed (null while none is). */
    default void onCurrentItemStoreChanged(@Nullable Store<CloudPlayerItemState> store) {
    }

    /** True when the view starts the play itself; by default the controller sends the PLAY effect. */
    default boolean onStoreUpdated(@NotNull Store<CloudPlayerItemState> store) {
        return false;
    }

    default void onPlayerReset() {
    }

    default void onPlayerStop() {
    }

    int getOffscreenPageLimit();

    /**
     * Annotated nullable, so callers must handle a missing current item.
     */
    @Nullable
    PlayItem getCurrentItem();

    void setCurrentPage(int position, boolean smoothScroll);

    default void hideLoading() {
    }
}
