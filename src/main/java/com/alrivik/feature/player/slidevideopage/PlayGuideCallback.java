/*
 * Handles the play guide's load-finished event for a slide video page by possibly posting a
 * show-subtitle-export intent to the current item store.
 */
package com.alrivik.feature.player.slidevideopage;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.alrivik.feature.player.playguide.PlayGuideHelper;

import player.cms.PlayerCmsFlags;

public final class PlayGuideCallback implements PlayGuideHelper.LoadResultListener {
    final SlideVideoPage page;

    PlayGuideCallback(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override // com.alrivik.feature.player.playguide.PlayGuideHelper.LoadResultListener
    public void onLoadFinished() {
        SlideVideoPage slideVideoPage = this.page;
        Store<CloudPlayerItemState> store = (Store) slideVideoPage.viewModel.getItemStoresFlow().getValue();
        // The intent is posted when a store exists and either the coroutine optimisation flag is
        // off or the adapter's handleGuideLoaded returns false. When the flag is on and the
        // adapter handles the store, nothing is posted, and with no store nothing is posted
        // either.
        if ((!PlayerCmsFlags.INSTANCE.isApolloLoadCoroutineOptEnabled() || store == null || !slideVideoPage.playerAdapter.handleGuideLoaded(store)) && store != null) {
            store.postEffect(PlayerIntent.ShowSubtitleExport.INSTANCE);
        }
    }
}
