/*
 * A reader page that shows a chapter pay screen. It holds a loading view near the top, builds the
 * pay content lazily on the first bind, and drives that content's lifecycle by hand through a
 * delegate owner. onBindView brings the content to at least STARTED and sets its chapter,
 * onPageSelected adds RESUMED, and onPageUnSelected pauses it. onPageDestroy or onDestroy walks it
 * down through pause and stop to destroyed. The view tag records "selected" or "unselected"
 * between calls, and the bottom view that arrives through BottomViewAttacher gets its bottom
 * margin recomputed on each bind.
 */
package com.uc.application.novel.readerbusiness.ui.pageview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import lifecycle.LifecycleOwnerDelegate;
import lifecycle.LifecycleViewHolder;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.pay.chapter.ui.BelmeVelPage;
import com.alrivik.ui.resource.ResourceUtil;

import display.ScreenInfo;

import quark.novel.util.ScreenUtils;

import novel.download.QuavaNexUtils;

import reader.business.ReaderBusinessController;

import util.DimenUtil;

public class DalmeRiaPayPageView extends ReadPageView {

    private BelmeVelPage payView;
    /**
     * Supplies context, reader, book and chapter data; exposed package-wide through
     * getReaderParams so BottomViewAttacher can read the reader's mode and bar heights.
     */
    private ReaderBusinessController readerParams;
    private ReadBookInfo bookInfo;
    private WxReaderLoadingView loadingView;
    /**
     * Lifecycle owner handed to the pay content; each dispatch call here moves the content's
     * lifecycle, and every caller first reads the current state back from the content so that only
     * missing events are sent.
     */
    private final LifecycleOwnerDelegate lifecycleDelegate = new LifecycleOwnerDelegate();

    /**
     * The loading view is added before any pay content exists, horizontally centered 100dp below
     * the top; it hides itself on construction and appears only once a bind reports success.
     */
    public DalmeRiaPayPageView(ReaderBusinessController readerParams) {
        super(readerParams.getContext(), readerParams.getReader().getSdkReader());
        loadingView = new WxReaderLoadingView(readerParams.getContext(), readerParams.getReader().getSdkReader());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.topMargin = DensityUtils.dp2px(readerParams.getContext(), 100.0F);
        addView(loadingView, params);
        this.readerParams = readerParams;
    }

    ReaderBusinessController getReaderParams() {
        return readerParams;
    }

    @Override
    public int getPageViewHeight() {
        // Screen mode 0 uses the full screen height minus the media session's top and bottom bar
        // heights; any other mode falls back to the base class height.
        if (NovelSDKEngine.getInstance().getEventService().getScreenMode() == 0) {
            int noneMode = ScreenUtils.NONE;
            return ScreenInfo.screen.heightPixels - NovelSDKEngine.getInstance().getMediaSession().getTopBarHeight()
                    - NovelSDKEngine.getInstance().getMediaSession().getBottomBarHeight();
        } else {
            return super.getPageViewHeight();
        }
    }

    /**
     * Set by BottomViewAttacher once the pay content supplies its bottom view; it stays null until
     * then, and the margin update in onBindView is skipped while it is null.
     */
    View bottomView;

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onBindView(ReadController readController) {
        ReaderBusinessController readerBusinessController = this.readerParams;
        bookInfo = readerBusinessController.getReader().getBookInfo();
        ChapterInfo chapterInfo = readerBusinessController.getReader().getChapterInfo(readController.getChapterIndex());
        // Missing book or chapter info ends the bind early, so the pay content is not built, its
        // chapter is not set and its lifecycle is not advanced.
        if (bookInfo == null || chapterInfo == null) {
            return;
        }
        Logger.debug("DalmeRiaPayPageView", "onBindView，markInfo = " +
                readController + ", chapterPrice = " + QuavaNexUtils.getPayPrice(bookInfo, chapterInfo)
                + ", chapterInfo = " + chapterInfo, true);
        // The loading view hides only for a real failure, meaning the chapter is not loaded and
        // has an error; every other case, including a chapter that is simply not loaded yet, shows
        // the chapter title with the typing text.
        if (!readController.isLoaded() && readController.hasError()) {
            loadingView.setLoadingState(WxReaderLoadingView.LOADING_FAILED, readController);
        } else {
            loadingView.setLoadingState(WxReaderLoadingView.LOADING_SUCCESS, readController);
        }
        // The pay content is built once per page; its host config wires in the delegate owner and
        // the attacher, which later receives the content's bottom view.
        if (payView == null) {
            Context context = getContext();
            LifecycleViewHolder.HostConfig.HostConfigBuilder hostConfigBuilder = new LifecycleViewHolder.HostConfig.HostConfigBuilder(context);
            hostConfigBuilder.setOwner(lifecycleDelegate);
            hostConfigBuilder.setCallback(new BottomViewAttacher(this));
            LifecycleViewHolder.HostConfig hostConfig = hostConfigBuilder.build();
            payView = new BelmeVelPage(readerBusinessController, hostConfig);
        }
        // Recomputes the bottom margin the same way the attacher does, so a switch between
        // full-screen and framed mode after the first attach takes effect on rebind; for example,
        // a header height of 40 and a footer height of 30 give a margin of dp2px(70).
        if (bottomView != null) {
            ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
            // Only FrameLayout params carry the margin here; params of any other type are left
            // unchanged.
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
                if (!readerBusinessController.getReader().isFullScreen()) {
                    float headerHeight = 0f;
                    float footerHeight = 0f;
                    ReaderParams readerParams = readerBusinessController.getReader().getReaderParams();
                    if (readerParams != null) {
                        headerHeight = readerParams.getHeaderHeight();
                        footerHeight = readerParams.getFooterHeight();
                    }
                    int dimenBase = ResourceUtil.dimenBase;
                    fl.setMargins(0, 0, 0, DimenUtil.dp2px(headerHeight + footerHeight));
                } else {
                    fl.setMargins(0, 0, 0, 0);
                }
                bottomView.setLayoutParams(fl);
            }
        }
        Lifecycle.State currentState = payView.getLifecycle().getCurrentState();
        Object tag = getTag();
        final boolean isSelected = tag != null && tag.equals("selected");
        Logger.debug("DalmeRiaPayPageView", "onBindView，currentState= " + currentState + ", isSelected= " + isSelected, true);
        // Both checks use the state read once above, so content that was never created receives
        // create and then start in the same call; binding stops short of RESUMED, which only
        // onPageSelected dispatches.
        if (!currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleDelegate.dispatchCreate();
            Logger.debug("DalmeRiaPayPageView", "onBindView，lifecycleOwnerDelegate.onCreate", true);
        }
        if (!currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleDelegate.dispatchStart();
            Logger.debug("DalmeRiaPayPageView", "onBindView，lifecycleOwnerDelegate.onStart", true);
        }
        payView.setChapterIndex(readController.getChapterIndex());
    }

    @Override
    public void onPageSelected() {
        Logger.debug("DalmeRiaPayPageView", "onPageSelected", true);
        // The tag is set before the null check so that selection is recorded even when the page is
        // selected before its first bind.
        setTag("selected");
        if (payView == null) {
            return;
        }
        final Lifecycle.State currentState = payView.getLifecycle().getCurrentState();
        Logger.debug("DalmeRiaPayPageView", "onPageSelected，currentState= " + currentState, true);
        // Walks the content up to RESUMED from whatever state it holds, sending only the missing
        // events in order; for example, content in CREATED receives start and then resume.
        if (!currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycleDelegate.dispatchCreate();
            Logger.debug("DalmeRiaPayPageView", "onPageSelected，lifecycleOwnerDelegate.onCreate", true);
        }
        if (!currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleDelegate.dispatchStart();
            Logger.debug("DalmeRiaPayPageView", "onPageSelected，lifecycleOwnerDelegate.onStart", true);
        }
        if (!currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleDelegate.dispatchResume();
            Logger.debug("DalmeRiaPayPageView", "onPageSelected，lifecycleOwnerDelegate.onResume", true);
        }
    }

    @Override
    public void onPageUnSelected() {
        Logger.debug("DalmeRiaPayPageView", "onPageUnSelected", true);
        setTag("unselected");
        if (payView == null) {
            return;
        }
        final Lifecycle.State currentState = payView.getLifecycle().getCurrentState();
        Logger.debug("DalmeRiaPayPageView", "onPageUnSelected，currentState= " + currentState, true);
        // Only pause is sent, which leaves the content STARTED so that a later selection needs
        // just a resume.
        if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleDelegate.dispatchPause();
            Logger.debug("DalmeRiaPayPageView", "onPageUnSelected，lifecycleOwnerDelegate.onPause", true);
        }
    }

    @Override
    public void onPageAppear() {
        super.onPageAppear();
        Logger.debug("DalmeRiaPayPageView", "onPageAppear", true);
    }

    @Override
    public void onPageDisappear() {
        super.onPageDisappear();
        Logger.debug("DalmeRiaPayPageView", "onPageDisappear", true);
    }

    @Override
    public void onPageCreate() {
        super.onPageCreate();
        Logger.debug("DalmeRiaPayPageView", "onPageCreate", true);
    }

    @Override
    public void onPageReuse() {
        super.onPageReuse();
        Logger.debug("DalmeRiaPayPageView", "onPageReuse", true);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        Logger.debug("DalmeRiaPayPageView", "onPageDestroy", true);
        if (payView == null) {
            return;
        }
        final Lifecycle.State currentState = payView.getLifecycle().getCurrentState();
        // Tears down in reverse order based on the state read once: pause if resumed, stop if
        // started, then destroy in every case where the content exists.
        if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleDelegate.dispatchPause();
            Logger.debug("DalmeRiaPayPageView", "onPageDestroy，lifecycleOwnerDelegate.onPause", true);
        }
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleDelegate.dispatchStop();
            Logger.debug("DalmeRiaPayPageView", "onPageDestroy，lifecycleOwnerDelegate.onStop", true);
        }
        lifecycleDelegate.dispatchDestroy();
        Logger.debug("DalmeRiaPayPageView", "onPageDestroy，lifecycleOwnerDelegate.onDestroy", true);
    }

    @Override
    public void onPageRecycle() {
        super.onPageRecycle();
        Logger.debug("DalmeRiaPayPageView", "onPageRecycle", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("DalmeRiaPayPageView", "onDestroy", true);
        if (payView == null) {
            return;
        }
        final Lifecycle.State currentState = payView.getLifecycle().getCurrentState();
        // Repeats the teardown in onPageDestroy, so either callback on its own brings the content
        // to destroyed.
        if (currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleDelegate.dispatchPause();
            Logger.debug("DalmeRiaPayPageView", "onDestroy，lifecycleOwnerDelegate.onPause", true);
        }
        if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleDelegate.dispatchStop();
            Logger.debug("DalmeRiaPayPageView", "onDestroy，lifecycleOwnerDelegate.onStop", true);
        }
        lifecycleDelegate.dispatchDestroy();
        Logger.debug("DalmeRiaPayPageView", "onDestroy，lifecycleOwnerDelegate.onDestroy", true);
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        super.updateParams(readerParams);
        // After the base class applies the new parameters, the pay content, if it has been built,
        // re-applies its skin colors.
        if (payView != null) {
            payView.applySkinColors();
        }
    }

}
