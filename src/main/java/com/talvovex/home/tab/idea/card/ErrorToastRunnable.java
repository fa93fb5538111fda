/*
 * Runs on a card's queue after an idea request fails. It first checks that the card still has data
 * bound and that the data is the idea the request was for. Only then does it show a toast, chosen
 * by network availability, and hand the stored flag and time back to the card through
 * applyLikeState.
 */
package com.talvovex.home.tab.idea.card;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.ui.toast.ToastManager;

import util.StringUtils2;

public final class ErrorToastRunnable implements Runnable {
    public final IdeaRequestCallback owner;
    public final String ideaId;
    public final boolean fromCache;
    public final long elapsedMs;

    public ErrorToastRunnable(IdeaRequestCallback owner, String ideaId, boolean fromCache, long elapsedMs) {
        this.owner = owner;
        this.ideaId = ideaId;
        this.fromCache = fromCache;
        this.elapsedMs = elapsedMs;
    }

    // Shows an error toast and restores the state, but only while the card still shows the same idea.
    @Override // java.lang.Runnable
    public final void run() {
        ASHomeIdeaNormalBaseCard card = owner.card;
        ASHomeGalbeTixData data = card.templateData;
        // With no data bound there is nothing to restore, so the toast is skipped as well.
        if (data == null) {
            return;
        }
        // A card rebound to another idea while the request was pending must not show this failure
        // or change that idea's state.
        if (!StringUtils2.isEqual(ideaId, data.getId())) {
            return;
        }
        // Network availability is checked when the task runs, not when the request failed.
        ToastManager.getInstance().showToast(NetworkUtil.isNetworkAvailable() ? "请求失败" : "网络异常", 0);
        ASHomeIdeaNormalBaseCard.applyLikeState(card, fromCache, elapsedMs);
    }
}
