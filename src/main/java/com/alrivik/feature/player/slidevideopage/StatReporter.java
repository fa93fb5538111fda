/*
 * Runnable that, when a current item store exists, posts a background-play guide toast intent to
 * it. It then builds player stats from the page store and the item store and commits a
 * background-play toast stat event with their base parameters.
 */
package com.alrivik.feature.player.slidevideopage;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerStoresKt;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoToolStat;

import java.util.Map;

import stat.StatAgent;

public final class StatReporter implements Runnable {
    public final SlideVideoPage page;
    public final Store store;

    public StatReporter(SlideVideoPage slideVideoPage, Store store) {
        this.page = slideVideoPage;
        this.store = store;
    }

    @Override
    public final void run() {
        SlideVideoPage slideVideoPage = this.page;
        Store pageStore = this.store;
        Store<CloudPlayerItemState> value = (Store) slideVideoPage.viewModel.getItemStoresFlow().getValue();
        // With no current item store nothing happens: no toast intent and no stat.
        if (value != null) {
            value.postEffect(PlayerIntent.ShowBgPlayGuideToast.INSTANCE);
            KmpVideoUtStatHelper kmpVideoUtStatHelper = KmpVideoUtStatHelper.INSTANCE;
            PlayerStats fromStores = CloudPlayerStoresKt.fromStores(pageStore, value);
            // When stats cannot be built from the two stores, the toast intent has already been
            // posted, but no stat event is committed.
            if (fromStores == null) {
                kmpVideoUtStatHelper.getClass();
                return;
            }
            // Base parameters come from the combined player stats and are sent under the event
            // name supplied by the stat constants.
            Map mapBuildBaseParams = kmpVideoUtStatHelper.buildBaseParams(fromStores);
            VideoToolStat videoToolStat = VideoToolStat.INSTANCE;
            String toastBackgroundPlay = videoToolStat.getToastBackgroundPlay();
            StatAgent.INSTANCE.commit(toastBackgroundPlay, mapBuildBaseParams);
        }
    }
}
