/*
 * Handles a tap on the play/pause control by reading the page and item stores of the wrapped
 * Manipulator. A floating-little page either returns to its series or switches to another display
 * mode, and playback is not toggled. Otherwise a playing item is paused, with the controls shown
 * and a one-time gesture guide in portrait full screen. Any other play status requests play. Only
 * the pause and play paths report a click stat, tagged with act.
 */
package com.alrivik.feature.player.ui;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation;
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.clouddrive.player2.CloudPlayerActions;
import app.clouddrive.video.CloudPlayerItemActions;
import app.clouddrive.video.EditorStatSource;
import app.clouddrive.video.PlayerEvent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import fv2.PreferenceStore;
import reducer.AssetBatchRunnable;
import video.player.reducer.CloudPlayerItemReducer;
import ui.StatDispatcher;

public final class TogglePlayPauseAction implements Function0 {
    public final Manipulator manipulator;

    public TogglePlayPauseAction(Manipulator manipulator2) {
        this.manipulator = manipulator2;
    }

    public final Object invoke() {
        String str;
        Manipulator manipulator2 = this.manipulator;
        DisplayStatus displayStatus = ((CloudPlayerPageState) manipulator2.pageStore.getState().getValue()).getDisplayStatus();
        if (displayStatus instanceof DisplayStatus.FloatLittle) {
            SeriesWindowHelper seriesWindowHelper = SeriesWindowHelper.INSTANCE;
            // Returning to the series needs two conditions: the page came from a series, and it
            // was first opened floating-little. The result of sendEvent is returned as is, and no
            // click stat is sent.
            if (seriesWindowHelper.isFromSeries((CloudPlayerPageState) manipulator2.pageStore.getState().getValue()) && (((CloudPlayerPageState) manipulator2.pageStore.getState().getValue()).getInitDisplayStatus() instanceof DisplayStatus.FloatLittle)) {
                return manipulator2.pageStore.sendEvent(PlayerEvent.ReturnToSeriesEvent.INSTANCE);
            }
            // Landscape or previously mini: go back to the mini window, otherwise to portrait full screen
            boolean toFloatMini = ((DisplayStatus.FloatLittle) displayStatus).getOrientation() == ScreenOrientation.LANDSCAPE || (((CloudPlayerPageState) manipulator2.pageStore.getState().getValue()).getLastDisplayStatus() instanceof DisplayStatus.FloatMini);
            manipulator2.pageStore.dispatch(new AssetBatchRunnable(toFloatMini ? new DisplayStatus.FloatMini(false, 1, null) : new DisplayStatus.FullScreen(ScreenOrientation.PORTRAIT), null, 2, null));
            // This early return skips the stat block, so leaving floating-little is not reported
            // as a play/pause click.
            return Unit.INSTANCE;
        } else if (((CloudPlayerItemState) manipulator2.itemStore.getState().getValue()).getPlayStatus() == PlayStatus.PLAYING) {
            // Pausing also shows the controls (showManipulator, the 39th argument, is true);
            // every other argument is null, which keeps the current value.
            manipulator2.itemStore.dispatch(new CloudPlayerItemReducer(
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, Boolean.TRUE, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null));
            // The reducer that shows the controls is dispatched to the item store first; pausing
            // follows through CloudPlayerActions on the same store.
            CloudPlayerActions.pausePlayback(manipulator2.itemStore);
            // The guide appears only on a pause in portrait full screen while the stored flag is
            // still false. Writing true right after sending the event means later pauses skip it.
            if ((displayStatus instanceof DisplayStatus.FullScreen) && ((CloudPlayerPageState) manipulator2.pageStore.getState().getValue()).getScreenOrientation() == ScreenOrientation.PORTRAIT && !PreferenceStore.getBoolean("key_show_video_gesture_guide", false)) {
                manipulator2.itemStore.sendEvent(CloudPlayerItemActions.ShowGestureGuide.INSTANCE);
                PreferenceStore.putBoolean("key_show_video_gesture_guide", true);
            }
            str = "pause";
        } else {
            // Any play status other than PLAYING requests play as an item event, not through a
            // direct CloudPlayerActions call.
            manipulator2.itemStore.sendEvent(new CloudPlayerItemActions.PlayActionRequest(PlayActionStatus.PLAY));
            str = "play";
        }
        KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
        PlayerStats statBundle = EditorStatSource.create(manipulator2.pageStore, manipulator2.itemStore);
        // When EditorStatSource.create returns null the click is not reported. Otherwise the base
        // params gain act, set to "pause" or "play" by the branch taken above.
        if (statBundle != null) {
            Map<String, String> buildBaseParams = kmpVideoUtStatHelper.buildBaseParams(statBundle);
            buildBaseParams.put("act", str);
            StatDispatcher.INSTANCE.dispatch(UtEventIds.PLAY_PAUSE_CLICK, buildBaseParams);
        }
        return Unit.INSTANCE;
    }
}
