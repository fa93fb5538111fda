/*
 * Handles the buttons of a post-block reason view. Picking a reason sends an asynchronous request
 * to hide the post within its circle and closes the dialog, while cancelling only closes it. The
 * response is handled by PostHideResultCallback, which receives the same post.
 */
package com.norveza.platform.community.quark.post.post;

import com.bririlin.browser.R;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.block.PostBlockView;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.report.ReportReasonData;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import appcontext.AppContextHolder;
import locator.ServiceLocator;
import api.ApiRequest;
import app.service.api.LegacyToastService;

final class PostHideCallback implements PostBlockView.ButtonClickListener {

    final PostInfo post;
    final PlatformDialog dialog;

    PostHideCallback(PostInfo post, PlatformDialog dialog) {
        this.post = post;
        this.dialog = dialog;
    }

    @Override
    public void onReasonSelected(ReportReasonData.Category category) {
        // When there is no network connection, a toast is shown and the dialog stays open, so the
        // user can pick again.
        if (!ServiceLocator.get(LegacyToastService.class).isNetworkConnected()) {
            ServiceLocator.get(LegacyToastService.class).showToast(AppContextHolder.getContext().getResources().getString(R.string.net_error_tip));
            return;
        }
        CircleInfo circleInfo = post.getCircleInfo();
        // A post without circle info cannot be hidden, so the method returns silently and leaves
        // the dialog open.
        if (circleInfo == null) {
            return;
        }
        String url = NetInterfaceUtil.getAddressByPath("/interact/circle/post/hide");
        HttpRequest2 request = new ApiRequest(url);
        request.addParam("circleId", circleInfo.getCircleId());
        request.addParam("postId", post.getPostId());
        // The category tag is sent as text, together with the category's display text, as the
        // report reason.
        request.addParam("reportId", String.valueOf(category.getTag()));
        request.addParam("reportText", category.getText());
        request.enqueue(new PostHideResultCallback(post));
        // The dialog closes right after enqueueing, before any response arrives; later feedback
        // comes only from the toasts in the result callback.
        dialog.dismiss();
    }

    @Override
    public void onCancelClick() {
        dialog.dismiss();
    }

}
