/*
 * Processes the response to a post-hide request. A failed status or code shows the server's
 * message, or a fixed failure text when there is none. Success shows a success toast and removes
 * the post from the post list service.
 */
package com.norveza.platform.community.quark.post.post;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.post.bean.PostInfo;

import app.network.ResultCallback;
import community.PostListService;
import locator.ServiceLocator;
import registry.ServiceRegistry;
import app.service.api.LegacyToastService;

final class PostHideResultCallback extends ResultCallback<Object> {

    final PostInfo post;

    PostHideResultCallback(PostInfo post) {
        this.post = post;
    }

    @Override
    public void onSuccess(@NonNull HttpResult<Object> httpResult) {
        // Both the HTTP status and the business code must report success; if either fails, the
        // response counts as a failure and the post stays in the list.
        if (!httpResult.isSuccessStatus() || !httpResult.isSuccessCode()) {
            // An empty server message falls back to the fixed failure text.
            if (TextUtils.isEmpty(httpResult.getMessage())) {
                ServiceLocator.get(LegacyToastService.class).showToast("操作失败");
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast(httpResult.getMessage());
            }
            return;
        }
        ServiceLocator.get(LegacyToastService.class).showToast("操作成功");
        ServiceRegistry.get(PostListService.class).removePost(post);
    }

    @Override
    public void onFailure(@NonNull HttpException e) {
        // Transport failures show the same fixed failure text and ignore the exception's details.
        ServiceLocator.get(LegacyToastService.class).showToast("操作失败");
    }

}
