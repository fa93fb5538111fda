/*
 * Turns reader view events into calls on one ReaderBusinessController. Window-level events go to
 * its host window, a content refresh dispatches a hide-dialog action, and chapter loads go to its
 * view model. Progress changes post a chapter-shown report, and a reset registers a new callback
 * on the reader. Several events are left empty, and priority reports 0.
 */
package novel.reader.ui;

import android.util.Log;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.config.QuarkReaderCallback;
import com.uc.application.novel.webnovel.contentreport.WebNovelContentReportPresenter;
import com.ucweb.common.util.thread.ThreadManager;

import app.reader2.ReaderViewListener;
import readerevent.ReadListener;
import cms.CmsConfig;
import reader.business.ReaderBusinessController;

/**
 * Forwards reader view events to the business controller. Most handlers cast the controller's host
 * to DalmeRiaBusinessWindow.
 */
public class ReaderBusinessCallback implements ReaderViewListener {

    /**
     * Assigned only in the constructor; every handler reads the controller from here.
     */
    private ReaderBusinessController host;

    public ReaderBusinessCallback(ReaderBusinessController host) {
        this.host = host;
    }

    @Override
    public void onPageDrawn(ReadPageInfo readPageInfo) {

    }

    @Override
    public void onPageReady(ReadPageInfo readPageInfo) {

    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        ((DalmeRiaBusinessWindow) host.getHost()).onNightModeChanged(isNightMode);
    }

    @Override
    public void onContentRefreshed() {
        // Each content refresh asks the controller to close any open book dialog through
        // "book_hide_dialog", with no argument.
        host.dispatchAction("book_hide_dialog", null);

    }

    @Override
    public void onChapterChanged(String reason) {
        // Only the two ad reasons act; any other reason string is ignored.
        switch (reason) {
            case "enable_all_ad" -> ((DalmeRiaBusinessWindow) host.getHost()).enableAllAd();
            case "disable_all_ad" -> ((DalmeRiaBusinessWindow) host.getHost()).disableAllAd();
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        ((DalmeRiaBusinessWindow) host.getHost()).onLoadingStateChanged(isLoading);

    }

    @Override
    public void onSettingChanged(ReadListener settings) {
        // Setting changes are only logged, at error level, under the "devlog" tag.
        Log.e("devlog", "event:" + settings);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        ((DalmeRiaBusinessWindow) host.getHost()).onReaderVisibilityChanged(isVisible);

    }

    @Override
    public void onChapterLoaded(ReadBookInfo readBookInfo, String url) {
        host.getViewModel().onChapterLoaded(readBookInfo, url);
    }

    @Override
    public void onReaderReady() {
    }

    @Override
    public void onStateReset() {
        // After a reset, a new reader callback built on the controller is registered with the
        // underlying Reader. The step is skipped when that Reader is null.
        DalmeRia dalmeRia = host.getReader();
        QuarkReaderCallback quarkReaderCallback = new QuarkReaderCallback(host);
        Reader r = dalmeRia.getReader();
        if (r != null) {
            r.registerCallback(quarkReaderCallback);
        }
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void onBookChanged(ReadBookInfo readBookInfo) {

    }

    @Override
    public void onBookInfoUpdated(ReadBookInfo readBookInfo) {
        ((DalmeRiaBusinessWindow) host.getHost()).onBookInfoUpdated(readBookInfo);
        // Auto-buy is requested only outside cover mode, for a book whose pay mode is not 1, with
        // a logged-in account, when neither auto-buy nor subscribe-first is on and
        // "cms_novel_auto_buy" is 1 (default 0). Example: pay mode 2, logged in, both off and the
        // config at 1 leads to requestAutoBuy(true, false, true).
        if (!host.isCoverMode()) {
            NovelReadPresenter presenter = host.getReader().getPresenter();
            if (readBookInfo != null && presenter != null) {
                int payMode = readBookInfo.getPayInfo().getPayMode();
                boolean isFree = payMode == 1;
                boolean logged = NovelSDKEngine.getInstance().getAccountAdapter().isLogin();
                if (!isFree && logged) {
                    boolean isAutoBuyOpen = presenter.isAutoBuyOpen();
                    boolean useSubscribeFirst = presenter.isUseSubscribeFirst();
                    if (!isAutoBuyOpen && !useSubscribeFirst && CmsConfig.getInt("cms_novel_auto_buy", 0) == 1) {
                        presenter.requestAutoBuy(true, false, true);
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(ChapterInfo chapterInfo) {
        // A missing view model or report presenter ends the call quietly. Otherwise the report
        // runs later through ThreadManager.post, not inline.
        if (host.getViewModel() == null) {
            return;
        }
        WebNovelContentReportPresenter presenter = host.getViewModel().getContentReportPresenter();
        if (presenter == null) {
            return;
        }
        ThreadManager.post(() -> {
            WebNovelContentReportPresenter.onChapterShown(presenter, chapterInfo);
        });
    }
}
