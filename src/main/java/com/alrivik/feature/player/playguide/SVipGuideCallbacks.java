/*
 * Reacts to the guide view's events on behalf of a play guide helper. On dismissal it posts a
 * guide-dismiss intent, carrying the start time, to the current item store. On load it hands off
 * to the page's load listener when one was given. Otherwise it reads the current file id from the
 * item store's state and asks the guide decider whether the guide should be hidden.
 */
package com.alrivik.feature.player.playguide;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

import kotlinx.coroutines.flow.StateFlow;

import guide.PlayGuideDecider;

public final class SVipGuideCallbacks implements VelteFenSVipGuideView.GuideListener {
    final PlayGuideHelper owner;
    final PlayGuideHelper.LoadResultListener pageCallback;

    SVipGuideCallbacks(PlayGuideHelper playGuideHelper, PlayGuideHelper.LoadResultListener loadResultListener) {
        this.owner = playGuideHelper;
        this.pageCallback = loadResultListener;
    }

    @Override // com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView.GuideListener
    public void onDismissed(long startTime) {
        // The item store flow may not hold a store yet; in that case the dismissal is dropped.
        Store store = (Store) PlayGuideHelper.getViewModel(this.owner).getItemStoresFlow().getValue();
        if (store != null) {
            store.postEffect(new PlayerIntent.OnVelteFenGuideDismiss(true, Long.valueOf(startTime)));
        }
    }

    @Override // com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView.GuideListener
    public void onLoaded() {
        PlayGuideHelper.LoadResultListener loadResultListener = this.pageCallback;
        // A supplied listener takes over completely, and the return skips the decider check below.
        if (loadResultListener != null) {
            loadResultListener.onLoadFinished();
            return;
        }
        PlayGuideHelper playGuideHelper = this.owner;
        Store store = (Store) PlayGuideHelper.getViewModel(playGuideHelper).getItemStoresFlow().getValue();
        PlayGuideDecider playGuideDecider = PlayGuideDecider.INSTANCE;
        // The id stays null when the store, its state flow or its state is missing; the decider
        // still receives it together with the possibly null store.
        String value = null;
        if (store != null) {
            StateFlow stateFlow = store.getStateFlow();
            if (stateFlow != null) {
                CloudPlayerItemState state = (CloudPlayerItemState) stateFlow.getValue();
                if (state != null) {
                    value = state.getFid();
                }
            }
        }
        if (playGuideDecider.check(value, store)) {
            playGuideHelper.hideSVipGuide();
        }
    }
}
