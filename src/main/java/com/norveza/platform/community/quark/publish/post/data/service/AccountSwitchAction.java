package com.norveza.platform.community.quark.publish.post.data.service;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.Comparator;

/**
 * Orders the user's drafts for PostDraftManager.loadUserDrafts: the most recently saved first.
 */
class AccountSwitchAction implements Comparator<PostInfo> {
    @Override
    public int compare(PostInfo a, PostInfo b) {
        return Long.compare(b.getDraftSaveTime(), a.getDraftSaveTime());
    }
}
