/*
 * Receives a post-list HTTP result from the repository and hands it to the page's post container.
 * It adds the page's current tag info and the repository's post id, and never inspects the result
 * itself.
 */
package com.norveza.platform.community.quark.tag.detail;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.tag.detail.repository.bean.TagDetailPostListNetResult;

import community.tag.detail.TagDetailRepository;

class PostListResultListener implements TagDetailRepository.PostListCallback {
    final TagDetailContainerListener callbackHolder;

    PostListResultListener(TagDetailContainerListener callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onResult(HttpResult<TagDetailPostListNetResult> result) {
        callbackHolder.page.postContainer.showPosts(callbackHolder.page.tagInfo, result, callbackHolder.page.dataRepository.getPostId());
    }
}
