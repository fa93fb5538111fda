/*
 * Hosts a digest post editor and a picture-and-text post editor in one FrameLayout and forwards
 * most PublishPage calls to whichever of them is current. The constructor opens on the digest page
 * when the params ask for post type 2, either directly or through an edited post of that type;
 * otherwise it opens on the picture-and-text page, and the other page is built only on the first
 * switch. Both pages share one PageSwitcher, whose switchType flips between them and whose other
 * callbacks pass straight to the host. The post info and decorate view are cached so that a page
 * built later gets the same state.
 */
package com.norveza.platform.community.quark.publish.post.publish;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostPageBase;
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPicTextPostPage;
import com.norveza.platform.community.quark.publish.post.page.publish.PublishPage;
import com.norveza.platform.community.quark.publish.post.page.publish.PublishEditorConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import novel.tab.NovelTabInfo;
import community.publish.PublishPostViewModel;
import callback.PageSwitchCallback;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;
import publishcallback.PublishUiCallback;
import stateview.StateView;
import template.TemplateDecorateView;

public class PublishSwitchablePage extends FrameLayout implements PublishPage {

    /**
     * Cached so that a picture-and-text page built after setTemplateDecorateView still receives
     * it; the digest page never gets it.
     */
    private TemplateDecorateView templateDecorateView;
    /**
     * Kept apart from postInfo being non-null: once setPostInfo has run, pages built later are
     * bound even if the post given was null.
     */
    private boolean postInfoSet;
    private PostInfo postInfo;
    protected final PublishPostViewModel publishArgs;
    protected final StateView templateEnv;
    protected final PublishPostPageBase postEnv;
    protected final PageSwitcher pageContext;
    protected PublishDigestPostPage digestPage;
    protected PublishPicTextPostPage picTextPage;
    /**
     * The target of the forwarded calls; the constructor always assigns it before returning, and
     * after that only switchToPage changes it.
     */
    private PublishPage currentPage;

    public PublishSwitchablePage(@NonNull Context context,
                                 @NonNull PublishPostViewModel publishArgs,
                                 @NonNull StateView templateEnv,
                                 @NonNull PublishPostPageBase postEnv,
                                 @NonNull PublishUiCallback uiCallback) {
        super(context);
        this.publishArgs = Objects.requireNonNull(publishArgs);
        this.templateEnv = templateEnv;
        this.postEnv = postEnv;
        // Built before either child page because both page constructors take it as their callback.
        this.pageContext = new PageSwitcher(uiCallback);
        OpenPublishPostParams params = publishArgs.getPublishParams();
        if (params != null) {
            final PostInfo postInfo = params.getPostInfo();
            // Either test alone is enough: in edit mode, a stored post of type 2 opens the digest
            // page even when the params' own type is different.
            if ((params.isEditMode() && postInfo != null && postInfo.getPostType() == 2)
                    || (params.getPostType() == 2)) {
                if (digestPage == null) {
                    digestPage = createDigestPage();
                    addView(digestPage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    if (postInfoSet) {
                        digestPage.bindPost(this.postInfo);
                    }
                }
                currentPage = digestPage;
                return;
            }
        }
        ensurePicTextPage();
        currentPage = picTextPage;
    }

    /**
     * 创建摘录帖页面
     */
    protected PublishDigestPostPage createDigestPage() {
        // The last flag is true only when the digest page is built before any picture-and-text
        // page, as on the constructor's digest path; a digest page built by a switch gets false.
        return new PublishDigestPostPage(getContext(), publishArgs, templateEnv, postEnv, pageContext, picTextPage == null);
    }

    /**
     * Builds the picture-and-text page once, adds it at full size, gives it the cached decorate
     * view and binds the cached post if setPostInfo has run; later calls do nothing.
     */
    final void ensurePicTextPage() {
        if (picTextPage == null) {
            picTextPage = createPicTextPage();
            addView(picTextPage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            picTextPage.setTemplateDecorateView(templateDecorateView);
            if (postInfoSet) {
                picTextPage.bindPost(this.postInfo);
            }
        }
    }

    /**
     * 创建图文帖页面
     */
    protected PublishPicTextPostPage createPicTextPage() {
        final PublishEditorConfig config = new PublishEditorConfig();
        // Enabled only when no digest page exists yet, so a picture-and-text page built by
        // switching away from the digest page gets a disabled config.
        config.setEnabled(digestPage == null);
        return new PublishPicTextPostPage(getContext(), publishArgs, templateEnv, postEnv, pageContext, config, 3, 0);
    }

    /**
     * 摘录帖页面不存在时创建并添加
     */
    void ensureDigestPage() {
        // The cached post is bound here too, so a digest page built after setPostInfo shows the
        // same post as the other page.
        if (digestPage == null) {
            digestPage = createDigestPage();
            addView(digestPage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (postInfoSet) {
                digestPage.bindPost(this.postInfo);
            }
        }
    }

    /**
     * The callback the two pages get: the host's publish callback, and switching to the other page.
     */
    public class PageSwitcher implements PageSwitchCallback {
        public final PublishSwitchablePage outer = PublishSwitchablePage.this;
        private final PublishUiCallback host;

        PageSwitcher(PublishUiCallback host) {
            this.host = host;
        }

        @Override
        public void switchType() {
            // Any current page other than the digest page counts as the picture-and-text side, so
            // the first switch away from it builds the digest page; pages are never removed, only
            // brought in front of each other.
            if (currentPage == digestPage) {
                ensurePicTextPage();
                switchToPage(picTextPage);
            } else {
                ensureDigestPage();
                switchToPage(digestPage);
            }
        }

        @Override
        public void onPublishSuccess(PostInfo publishInfo, String content) {
            host.onPublishSuccess(publishInfo, content);
        }

        @Override
        public void onPublishFailed(String message) {
            host.onPublishFailed(message);
        }

        @Override
        public void onEditSuccess(String postId, String result) {
            host.onEditSuccess(postId, result);
        }

        @Override
        public void onPageChanged(int index) {
            host.onPageChanged(index);
        }

        @Override
        public void onPageSelect(int position, int type) {
            host.onPageSelect(position, type);
        }

        @Override
        public void applyBackground(String str) {
            host.applyBackground(str);
        }

        @Override
        public void setBgColor(int color) {
            host.setBgColor(color);
        }

        @Override
        public SelectBookView getSelectBookView() {
            return host.getSelectBookView();
        }

        @Override
        public void showLoading() {
            host.showLoading();
        }

        @Override
        public void dismissLoading() {
            host.dismissLoading();
        }

        @Override
        public void pausePage() {
            host.pausePage();
        }

        @Override
        public void resumePage() {
            host.resumePage();
        }

        @Override
        public void close() {
            host.close();
        }
    }

    /**
     * 带动画切换到目标页面，并设为当前页面
     */
    void switchToPage(PublishPage page) {
        // The previous page stays visible; bringToFront only draws the target above it before the
        // push-in animation starts.
        page.getView().setVisibility(View.VISIBLE);
        page.getView().bringToFront();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.view_push_right_in);
        page.getView().startAnimation(animation);
        // Set before updateUi and the delayed focus request, because refreshCurrentPage reads
        // currentPage when it runs 200 ms later; a second switch within that delay makes the newer
        // page take focus.
        currentPage = page;
        page.updateUi();
        postDelayed(this::refreshCurrentPage, 200L);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onPageHide() {
        currentPage.onPageHide();
    }

    @Override
    public void onPageShow() {
        currentPage.onPageShow();
    }

    @Override
    public void onPageResume2() {
        currentPage.onPageResume2();
    }

    @Override
    public void submitPost() {
        currentPage.submitPost();
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return currentPage.getTabInfo();
    }

    @Override
    public View getView() {
        // Returns the container itself, so a host places this FrameLayout rather than either child
        // page.
        return this;
    }

    @Override
    public void onPageDestroy() {
        currentPage.onPageDestroy();
    }

    @Override
    public void setLoading(boolean loading) {
        currentPage.setLoading(loading);
    }

    @Override
    public void setSelectedState(boolean selected) {
        currentPage.setSelectedState(selected);
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void onThemeChanged() {
        currentPage.onThemeChanged();
    }

    @Override
    public void refreshSelectedBooks() {
        currentPage.refreshSelectedBooks();
    }

    @Override
    public void updateRects(int position, Map<String, Rect> rects) {
        currentPage.updateRects(position, rects);
    }

    @Override
    public void updateSectionRects(String sectionId, List rects) {
    }

    @Override
    public void setContentMarginTop(int marginTop) {
    }

    @Override
    public void updateUi() {
    }

    @Override
    public boolean canPublish() {
        return currentPage.canPublish();
    }

    /**
     * Binds the post to each page already built and caches it, so the ensure methods bind any page
     * built later to the same post.
     */
    public void setPostInfo(PostInfo postInfo) {
        postInfoSet = true;
        this.postInfo = postInfo;
        if (picTextPage != null) {
            picTextPage.bindPost(postInfo);
        }
        if (digestPage != null) {
            digestPage.bindPost(postInfo);
        }
    }

    /**
     * Only the picture-and-text page takes the decorate view; if that page does not exist yet, the
     * cached value is applied when it is built.
     */
    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
        if (picTextPage != null) {
            picTextPage.setTemplateDecorateView(templateDecorateView);
        }
    }

    public void refreshCurrentPage() {
        // Casts to each concrete page type to request content focus; a current page of any other
        // type gets no request.
        if (currentPage instanceof PublishPicTextPostPage) {
            ((PublishPicTextPostPage) currentPage).requestContentFocus();
        } else if (currentPage instanceof PublishDigestPostPage) {
            ((PublishDigestPostPage) currentPage).requestContentFocus();
        }
    }
}
