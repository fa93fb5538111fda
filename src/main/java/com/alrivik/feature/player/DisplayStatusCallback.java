/*
 * Handles the confirm and cancel buttons of a dialog for one display status. Confirm applies the
 * status through the manager and then reports the choice as accepted; cancel only reports it as
 * declined. Both reports carry the player stats of the manager's current player item.
 */
package com.alrivik.feature.player;

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;

import dialog.DialogHelper;

public final class DisplayStatusCallback implements DialogHelper.ConfirmListener {

    final VideoFloatingWindowManager manager;

    final DisplayStatus status;

    DisplayStatusCallback(VideoFloatingWindowManager videoFloatingWindowManager, DisplayStatus value) {
        this.manager = videoFloatingWindowManager;
        this.status = value;
    }

    @Override
    public void onConfirm() {
        // Applied before reporting, so the report runs after the status change.
        VideoFloatingWindowManager.applyDisplayStatus(this.manager, status);
        KmpVideoUtStatHelper.INSTANCE.reportSceneSelect(status, true, VideoFloatingWindowManager.getPlayerItem(manager).getPlayerStats());
    }

    @Override
    public void onCancel() {
        KmpVideoUtStatHelper.INSTANCE.reportSceneSelect(status, false, VideoFloatingWindowManager.getPlayerItem(manager).getPlayerStats());
    }
}
