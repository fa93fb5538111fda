/*
 * Runnable that hands an already loaded draft list to a DraftListCallback when it runs; with a
 * null callback, run does nothing.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

/**
 * Hands the drafts loaded by PostDraftManager.dispatchDrafts to its callback; posted through
 * TrackerService.post.
 */
class AccountExitAction implements Runnable {
    private final PostDraftManager.DraftListCallback callback;
    private final List<PostInfo> drafts;

    AccountExitAction(PostDraftManager.DraftListCallback callback, List<PostInfo> drafts) {
        this.callback = callback;
        // The list is kept as passed, not copied, so the callback gets whatever it holds at run
        // time.
        this.drafts = drafts;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onDraftsLoaded(drafts);
        }
    }
}
