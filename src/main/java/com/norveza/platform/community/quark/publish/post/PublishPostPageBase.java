/*
 * Abstract base for the publish-post page holder. It turns PublishUiCallback events from the
 * publish flow into calls on a PublishPostPageCallback and on the multi-tab page. onCreate creates
 * the view model, which onPublishSuccess reads for the open parameters. Subclasses must assign
 * tabPage before onViewCreated, loading changes, canExit or pause/resume, because those use it
 * without a null check. Most uses of callback check it for null, but getSelectBookView does not.
 */
package com.norveza.platform.community.quark.publish.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import guidedialog.GuideDialogListener;
import lifecycle.LifecycleViewHolder;
import locator.ServiceLocator;
import app.service.api.AdService;
import publishcallback.PublishUiCallback;
import community.publish.PublishPostViewModel;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;
import com.norveza.platform.community.quark.publish.guide.success.motivate.PublishSuccessMotivateGuideHelperKt;
import com.norveza.platform.community.quark.publish.post.page.guide.PublishPostPageGuideView;
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPage;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;

import stateview.StateView;
import template.TemplateDecorateView;

abstract public class PublishPostPageBase extends LifecycleViewHolder implements PublishUiCallback {
    /**
     * Set by subclasses. Several methods here dereference it directly.
     */
    protected PublishMultiTabPage tabPage;
    protected PublishPostPageCallback callback;
    protected PublishPostViewModel presenter;
    protected TemplateDecorateView statHelper;
    protected StateView dataHelper;

    public PublishPostPageBase(HostConfig hostConfig) {
        super(hostConfig);
    }

    @Override
    public void onPublishSuccess(@NonNull PostInfo publishInfo, String content) {
        // The parameters are read once and captured by the guide callback below, so the toast uses
        // the parameters that were in place at publish time.
        OpenPublishPostParams params = this.presenter.getPublishParams();
        Context context = getContext();
        PublishSuccessGuideHelper.GuideShowCallback callback = new PublishSuccessGuideHelper.GuideShowCallback() {
            @Override
            public void onResult(boolean showGuide) {
                // The toast appears only when no guide was shown. It uses the caller's
                // toastOnPublish text and falls back to the default text when that is null or
                // empty.
                if (!showGuide) {
                    String toastContent;
                    if (params != null) {
                        toastContent = params.getToastOnPublish();
                    }else {
                        toastContent = null;
                    }
                    if (TextUtils.isEmpty(toastContent)) {
                        toastContent = "发表成功";
                    }
                    ServiceLocator.get(AdService.class).showToast(toastContent);
                }
            }
        };
        // The guide dialog is requested before the page callback is told about success, and before
        // any post-detail navigation.
        PublishSuccessMotivateGuideHelperKt.showDialog(context, 1, new GuideDialogListener(callback, context, 1));

        if (this.callback != null) {
            this.callback.onPostSuccess();
        }
        // The post detail opens only when the open parameters ask for it. It uses the returned
        // post's id, with every other option null, 0 or false.
        if (params != null && params.isShowPostOnPublish()) {
            PostInfo post = publishInfo;
            CommunityUtilKt.openPostDetail(post.getPostId(), null, null, null, 0, false, false, false);
        }
    }

    @Override
    public void onPublishFailed(String message) {
        PublishPostPageCallback publishPostPageCallback = this.callback;
        if (publishPostPageCallback != null) {
            publishPostPageCallback.onPostFailed();
        }
    }

    @Override
    public void onPageChanged(int index) {
    }

    /**
     * The argument is ignored; the colour always comes from PublishPostPageGuideView.getBgColor().
     */
    @Override
    public void applyBackground(String str) {
        PublishPostPageCallback publishPostPageCallback = this.callback;
        if (publishPostPageCallback != null) {
            publishPostPageCallback.setBgColor(PublishPostPageGuideView.getBgColor());
        }
    }

    @Override
    public void setBgColor(int color) {
        PublishPostPageCallback publishPostPageCallback = this.callback;
        if (publishPostPageCallback != null) {
            publishPostPageCallback.setBgColor(color);
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown by putting the current publish page into its loading state, not by
        // showing a separate view.
        setPublishPageVisible(true);
    }

    @Override
    public void dismissLoading() {
        setPublishPageVisible(false);
    }

    @Override
    public void onEditSuccess(String postId, String result) {
        ServiceLocator.get(AdService.class).showToast("编辑成功");
        if (this.callback != null) {
            this.callback.onPostSuccess();
        }
    }

    @Override
    public void onPageSelect(int position, int type) {
        if (this.tabPage != null) {
            this.tabPage.setPublishType(position, type);
        }
    }

    /**
     * Unlike the other callback uses, this one has no null check, so callback must be set before
     * it is called.
     */
    @Override
    public SelectBookView getSelectBookView() {
        return this.callback.getSelectBookView();
    }

    @Override
    public void onCreate() {
        // Each onCreate makes a new view model and replaces any earlier one.
        this.presenter = new PublishPostViewModel();
    }

    public void setPublishPageVisible(boolean show) {
        // Only the publish page's loading flag changes. The call does nothing when the tab page
        // has no current publish page.
        PublishPage publishPage = this.tabPage.getPublishPage();
        if (publishPage != null) {
            publishPage.setLoading(show);
        }
    }

    /**
     * Returns the tab page's hasUnsavedChanges result directly.
     */
    public boolean canExit() {
        return this.tabPage.hasUnsavedChanges();
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        PublishMultiTabPage multiTabPage = this.tabPage;
        // The title bar is built only when there is more than one tab, or when a single tab is set
        // to show its tab anyway. The tab page's parent must be a ViewGroup.
        if (multiTabPage.isShouldShowTabWhenOne() || multiTabPage.tabInfoList.size() > 1) {
            multiTabPage.initTitleView((ViewGroup) multiTabPage.getParent());
        }
        multiTabPage.applyTheme();
    }

    @Override
    public void pausePage() {
        this.tabPage.pauseCurrentPage();
    }

    @Override
    public void resumePage() {
        this.tabPage.resumeCurrentPage();
    }
}
