/*
 * Runs when playback should start. It tells the page's current item store to start playing, then
 * commits a PLAY custom stat built from the page store and that item store.
 */
package com.alrivik.feature.player.slidevideopage;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.UtEventIds;

import java.util.Map;

import app.clouddrive.video.CloudPlayerItemActions;
import app.clouddrive.video.EditorStatSource;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;

import ui.StatDispatcher;

public final class SubmitPlayStatRunnable implements Runnable {
    public final SlideVideoPage page;
    public final Store pageStore;

    public SubmitPlayStatRunnable(SlideVideoPage slideVideoPage, Store store) {
        this.page = slideVideoPage;
        this.pageStore = store;
    }

    @Override
    public final void run() {
        Store<CloudPlayerItemState> itemStore = (Store<CloudPlayerItemState>) page.getViewModel().getItemStoreFlow().getValue();
        // With no item store yet, neither the start effect nor the stat is sent.
        if (itemStore != null) {
            itemStore.sendEffect(CloudPlayerItemActions.StartPlay.INSTANCE);
            KmpVideoUtStatHelper helper = KmpVideoUtStatHelper.INSTANCE;
            PlayerStats bundle = EditorStatSource.build(pageStore, itemStore);
            // If the stat bundle is null, the start effect has already been sent but no stat is
            // committed.
            if (bundle != null) {
                // Base params are used here, while the subtitle panel exposure uses buildParams.
                Map<String, String> params = helper.buildBaseParams(bundle);
                StatDispatcher.INSTANCE.commitCustom(UtEventIds.PLAY.build(), params);
            }
        }
    }
}
