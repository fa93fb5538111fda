/*
 * Handles a StatefulLayout retry by calling the PostDetailAdapter's notifyTabReady; nothing else
 * happens here.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import com.norveza.platform.widgets.stateful.StatefulLayout;

final class PostRetryListener implements StatefulLayout.OnRetryListener {
    final PostDetailAdapter adapter;

    PostRetryListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnRetryListener
    public final void onRetry() {
        adapter.notifyTabReady();
    }
}
