/*
 * Shows a web novel chapter error with retry and change-source buttons, themed from skin
 * resources. Retry marks the current chapter for a forced web update, caches the loading page type
 * for its index, redraws every page and jumps back to the mark of the controller given by
 * bindController. Change source dispatches an action to the business controller and uploads a
 * trace on a worker thread, and both clicks are reported with book stats. While attached, the view
 * listens for skin changes and registers itself as a parameter observer of the reader.
 */
package com.uc.application.novel.readerbusiness.ui.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.page.ReaderPageHelper;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.webnovel.trace.WebNovelChangeSourceTraceUploader;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import dimen.DimenUtil;

import reader.business.ReaderBusinessController;

public class WebNovelReadErrorView extends FrameLayout implements ReaderParamsHolder, ReaderPageHelper, SkinAware {

    private ImageView errorImage;
    private TextView errorTitleView;
    private TextView errorSubTitleView;
    private TextView retryButton;
    private TextView changeSourceButton;

    private NovelReadPresenter presenter;
    private final Reader reader;
    private ReaderBusinessController changeSourceCallback;
    /**
     * Set by bindController and null until then. Retry uses it for the jump, and trackEvent uses
     * it to decide whether the chapter URL is added.
     */
    private ReadController readController;

    public WebNovelReadErrorView(Context context, ReaderBusinessController callback, NovelReadPresenter presenter) {
        super(context);
        this.presenter = presenter;
        changeSourceCallback = callback;
        this.reader = presenter.getReader();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_web_novel_read_error_view, this, true);
        if (reader != null && reader.getRenderParams() != null) {
            reader.getRenderParams();
        }
        errorImage = findViewById(R.id.iv_error_img);
        errorTitleView = findViewById(R.id.tv_error_title);
        errorSubTitleView = findViewById(R.id.tv_error_sub_title);
        retryButton = findViewById(R.id.tv_retry);
        retryButton.setOnClickListener(v -> {
            // The chapter is read at click time, so retry acts on whatever chapter the presenter
            // holds now. With no chapter nothing is refetched, but the click is still reported.
            ChapterInfo chapterInfo = presenter.getCurrentChapterInfo();
            if (chapterInfo != null) {
                chapterInfo.setWebForceUpdate(true);
                if (chapterInfo instanceof AuthorChapterInfo) {
                    ((AuthorChapterInfo) chapterInfo).setAuthorSayUrl("");
                }
                // Show the loading page for this chapter while it is fetched again.
                ((AbstractPageInfoBuilder) presenter.getPageManager()).cachePageType(chapterInfo.getChapterIndex(), PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
                if (this.reader != null) {
                    // All pages are redrawn only after the page type has been cached. The reader
                    // then jumps to the bound controller's mark, and readController is still null
                    // if bindController was never called.
                    this.reader.updateAllPageContent();
                }
                presenter.jumpToMarkInfo(readController);
            }
            trackEvent("web_novel_error_page_refresh_btn_clk");
        });
        changeSourceButton = findViewById(R.id.tv_change_source);
        changeSourceButton.setOnClickListener(v -> {
            if (changeSourceCallback != null) {
                changeSourceCallback.dispatchAction("change_web_novel_source", null);
                WebNovelChangeSourceTraceUploader uploader = WebNovelChangeSourceTraceUploader.getInstance();
                WebNovelChangeSourceTraceUploader.Entry entry = WebNovelChangeSourceTraceUploader.Entry.ERROR_PAGE;
                // Book info is read from the presenter on the UI thread, before the upload is
                // posted.
                ReadBookInfo info = presenter.getBookInfo();
                ThreadManager.post(0,
                        () -> WebNovelChangeSourceTraceUploader.uploadChangeSourceTrace(uploader, entry, info));
            }
            trackEvent("web_novel_error_page_change_url_btn_clk");
        });

        applyTheme();
    }

    /**
     * Returns true without a reader; otherwise it compares the render params' screen orientation
     * with 1.
     */
    private boolean isVerticalScreen() {
        if (reader == null) {
            return true;
        }
        return reader.getRenderParams().getScreenOrientation() == 1;
    }

    /**
     * Unlike the loading page's version, this one adds the chapter URL and host only once a
     * controller is bound, and it takes no extra args and has no async path. Any exception drops
     * the event silently.
     */
    private void trackEvent(String type) {
        NovelReadPresenter presenter = this.presenter;
        try {
            HashMap<String, String> stringMap = new HashMap<String, String>();
            stringMap.putAll(ReaderStatUtils.buildStatParams(presenter.getBookInfo()));
            if (readController != null && presenter.getCurrentChapterInfo() != null) {
                String url = presenter.getCurrentChapterInfo().getChapterUrl();
                stringMap.put("url", url);
                stringMap.put("host", ReaderStatUtils.getHostFromUrl(url));
            }
            ReadReportHelper.sendEvent(type, stringMap);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean supportsParamUpdates() {
        return true;
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {

    }

    /**
     * Returns this view itself, which WebNovelReadErrorPagerView adds to its page.
     */
    @Override
    public View getView() {
        return this;
    }

    public void bindController(ReadController controller) {
        this.readController = controller;
    }

    /**
     * Registration is tied to attachment, so a detached error view neither receives skin changes
     * nor stays registered with the reader. The reader may be null when the presenter had none.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        if (reader != null) {
            reader.registerParamObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        if (reader != null) {
            reader.unregisterParamObserver(this);
        }
    }

    /**
     * Tints the image and both titles with R_CO_33 over an R_CO_1 background, and gives both
     * buttons 12 dp rounded backgrounds. Unlike the loading page, it has no null checks, so it
     * relies on the constructor having found every view before calling it.
     */
    @Override
    public void applyTheme() {
        errorImage.setImageResource(R.drawable.web_novel_error_img);
        int color = getContext().getResources().getColor(R.color.R_CO_33);
        errorImage.setColorFilter(color);
        errorTitleView.setTextColor(color);
        errorSubTitleView.setTextColor(color);
        retryButton.setTextColor(ResourceUtil.getColor("Icon_White"));
        retryButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), ResourceUtil.getColor("Icon_Black")));
        changeSourceButton.setTextColor(ResourceUtil.getColor("Text_Grey1"));
        changeSourceButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f), ResourceUtil.getColor("Line")));
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_1));
    }
}
