/*
 * Play guide callback that, when the guide is dismissed, may send a GuideDismissed effect to the
 * page's current item store.
 */
package com.alrivik.feature.player.slidevideopage;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.alrivik.feature.player.playguide.PlayGuideController;

import app.clouddrive.video.CloudPlayerItemActions;
import app.player.PlayerFeatureFlags;

public final class SlideVideoPlayGuideCallback implements PlayGuideController.PlayGuideCallback {
    final SlideVideoPage page;

    SlideVideoPlayGuideCallback(SlideVideoPage slideVideoPage) {
        this.page = slideVideoPage;
    }

    @Override
    public void onGuideDismiss() {
        SlideVideoPage slideVideoPage = this.page;
        Store<CloudPlayerItemState> itemStore = (Store<CloudPlayerItemState>) slideVideoPage.viewModel.getItemStoreFlow().getValue();
        // The effect is sent only when the item store exists and either the coroutine-load flag is
        // off or the remediation helper says not to remediate on ad start. For example, with the
        // flag on and remediation returning true, nothing is sent.
        if ((!PlayerFeatureFlags.INSTANCE.isApolloLoadCoroutineOptEnabled() || itemStore == null || !slideVideoPage.remediationHelper.shouldRemediateOnAdStart(itemStore)) && itemStore != null) {
            itemStore.sendEffect(CloudPlayerItemActions.GuideDismissed.INSTANCE);
        }
    }
}
