/*
 * Handles play-speed panel callbacks by reporting speed choices and dispatching
 * PlaySpeedMiddleware actions to the item store. A slider commit remembers its speed and
 * dispatches it flagged true, and onSliderChanging later re-dispatches that remembered speed
 * flagged false. Whether a custom speed is applied depends on payment being enabled and the user's
 * VIP status. Several paths also post HideBgPlayGuide or OnShowPlaySpeedPanel(false) effects.
 */
package com.alrivik.feature.player.ui.center;

import videoquery.VideoQueryReporter;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo;
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlaySpeedMiddleware;
import com.alrivik.feature.player.ui.playspeed.FullPlaySpeedSettingView;
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils;

public final class PlaySpeedSelectListener implements FullPlaySpeedSettingView.SettingCallback {

    /**
     * The last committed slider speed. It is overwritten on each commit, null included, cleared by
     * hideSpeedSelector and read by onSliderChanging.
     */
    private PlaySpeed selectedSpeed;

    final CenterViewManipulator manipulator;

    PlaySpeedSelectListener(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    /**
     * Clears selectedSpeed, tells the setting view to show its custom panel and reports that panel
     * as shown. It does nothing when the setting view is null.
     */
    private final void hideSpeedSelector() {
        CenterViewManipulator manipulator = this.manipulator;
        FullPlaySpeedSettingView settingView = manipulator.getCenterView().getPlaySpeedSettingView();
        if (settingView != null) {
            // After this clear, onSliderChanging does nothing until the slider is committed again.
            selectedSpeed = null;
            settingView.showCustomPanel();
            VideoQueryReporter.reportCustomPanelShown(CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore));
        }
    }

    @Override
    public void onSliderChanging() {
        PlaySpeed playSpeed = selectedSpeed;
        // Acts only after a commit has set a speed. It dispatches with false, where
        // onSliderCommitted used true.
        if (playSpeed != null) {
            VideoQueryReporter.reportCustomSpeed(CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore), playSpeed);
            manipulator.itemStore.dispatch(new PlaySpeedMiddleware(manipulator.pageStore, new PlaySpeedInfo(playSpeed, false)));
            manipulator.itemStore.postEffect(PlayerIntent.HideBgPlayGuide.INSTANCE);
        }
    }

    @Override
    public void onBottomClicked() {
        // When payment is off, this click has no effect.
        if (PlaySpeedUtils.INSTANCE.isPaymentEnabled()) {
            manipulator.itemStore.postEffect(new PlayerIntent.OnShowPlaySpeedPanel(false));
        }
    }

    @Override
    public void onCustomSelected() {
        CenterViewManipulator manipulator = this.manipulator;
        PlayerStats stats = CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore);
        FullPlaySpeedSettingView settingView = manipulator.getCenterView().getPlaySpeedSettingView();
        PlaySpeedUtils.SpeedHolder speedHolder;
        PlaySpeed speed;
        // The speed stays null when there is no setting view or no stat data, and the null is
        // still reported.
        if (settingView != null && (speedHolder = settingView.getSpeedStatData()) != null) {
            speed = speedHolder.getSpeed();
        } else {
            speed = null;
        }
        VideoQueryReporter.reportSpeedSelected(stats, speed, true);
        // With payment on, a VIP user gets the custom panel when the selector is shown, while
        // anyone else gets OnShowPlaySpeedPanel(false). With payment off, the behaviour matches
        // the VIP branch.
        if (PlaySpeedUtils.INSTANCE.isPaymentEnabled()) {
            if (VideoServiceDelegate.instance.isVip()) {
                if (manipulator.getCenterView().isPlaySpeedSelectorViewShown()) {
                    hideSpeedSelector();
                    manipulator.itemStore.postEffect(PlayerIntent.HideBgPlayGuide.INSTANCE);
                }
            } else {
                manipulator.itemStore.postEffect(new PlayerIntent.OnShowPlaySpeedPanel(false));
            }
        } else if (manipulator.getCenterView().isPlaySpeedSelectorViewShown()) {
            hideSpeedSelector();
            manipulator.itemStore.postEffect(PlayerIntent.HideBgPlayGuide.INSTANCE);
        }
    }

    @Override
    public void onSpeedSelected(PlaySpeed speed) {
        // A null speed returns before any report, dispatch or effect.
        if (speed == null) {
            return;
        }
        VideoQueryReporter.reportSpeedSelected(CloudPlayerStoresKt.fromStores(manipulator.pageStore, manipulator.itemStore), speed, false);
        PlaySpeedUtils speedUtils = PlaySpeedUtils.INSTANCE;
        // With payment on, a custom speed is applied only for VIP users, and every other speed is
        // applied directly. Example: payment on, a non-VIP user and a custom speed lead to no
        // dispatch, but both effects below are still posted.
        if (speedUtils.isPaymentEnabled() && speedUtils.isCustomSpeed(speed)) {
            if (VideoServiceDelegate.instance.isVip()) {
                manipulator.itemStore.dispatch(new PlaySpeedMiddleware(manipulator.pageStore, new PlaySpeedInfo(speed, false)));
            }
        } else {
            manipulator.itemStore.dispatch(new PlaySpeedMiddleware(manipulator.pageStore, new PlaySpeedInfo(speed, false)));
        }
        // Posted for every non-null speed, whether or not it was applied.
        manipulator.itemStore.postEffect(new PlayerIntent.OnShowPlaySpeedPanel(false));
        manipulator.itemStore.postEffect(PlayerIntent.HideBgPlayGuide.INSTANCE);
    }

    @Override
    public void onSliderCommitted(PlaySpeed speed) {
        // Stored before the null check, so a null commit also clears the remembered speed.
        this.selectedSpeed = speed;
        if (speed != null) {
            manipulator.itemStore.dispatch(new PlaySpeedMiddleware(manipulator.pageStore, new PlaySpeedInfo(speed, true)));
        }
    }
}
