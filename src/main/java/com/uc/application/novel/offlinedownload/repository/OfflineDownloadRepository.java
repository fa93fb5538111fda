/*
 * Coordinates offline downloads of a novel for the reader: it asks a URL service which downloads a
 * book allows, chooses between free full-book, chapter-range and default requests, and then
 * starts, resumes or reports the result. onBookLoaded does the network request and local status
 * lookups on a single worker thread, then posts the branch on the server's download check back to
 * the UI thread. startDownloadTask builds a DownloadRequest and hands it to the settings service
 * with a DownloadStateListener, while the static startDownload takes state updates, keeps the
 * downloading flag and forwards them to UiStateHelper. The downloading and freeDownload fields are
 * shared by these paths, and release must be called to undo the constructor's listener
 * registration.
 */
package com.uc.application.novel.offlinedownload.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.uc.application.novel.offlinedownload.service.DownloadUrlFetcher;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse.DownloadInfo;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

import app.bookshelf.facade.BookShelfFacadeManager;
import download.DownloadRequest;
import app.bookshelf.DelegatingBookShelfFacade;
import app.shelf.identifier.ShelfBookIdentifier;

import java.util.HashMap;
import java.util.List;

import listener.BaseView;
import listener.ListenerRegistry;

import novel.member.MemberWindowBuilder;

import observer.ObserverRegistry;

import app.novel.offline.DownloadFinishToast;
import app.novel.offline.DownloadStateListener;
import app.novel.offline.FreeDownloadLimitListener;
import app.novel.offline.OfflineDownloadListener;

import reader.business.ReaderBusinessController;

import locator.ServiceLocator;

import app.service.api.EventService;

import quark.novel.util.NovelLogger;
import quark.novel.util.ThemeDrawables;

public class OfflineDownloadRepository implements DownloadRepositoryApi, BaseView {

    /** 免费全本下载是否可用 */
    private final boolean freeDownloadAllEnabled = "1".equals(ServiceLocator.getService(AppAbilityApi.class).getShareUrl(
            AppAbilityApi.Platform.QUARK, "cms_novel_free_download_all_switch", "0"));

    private final UiStateHelper uiStateHelper;
    /**
     * True while the latest reported state is 1, 2 or 5. It blocks new tasks in startDownloadTask
     * and skips the resume check in resumeUnfinishedDownload.
     */
    private boolean downloading = false;
    private ReaderBusinessController readerHost;
    /**
     * resumeDownloadTask passes this source and callback to startDownloadTask, so tasks started
     * through that path report back through this repository.
     */
    public UiStateHelper.DownloadSource defaultListener = new OfflineDownloadSource(this);
    public UiStateHelper.OnAddedCallback defaultCallback = new DownloadFinishToast();

    /**
     * Set by onBookLoaded on its worker thread. It is read later by the UI-thread branch and by
     * the statistics in resumeDownloadTask, so it reflects the most recent load.
     */
    boolean freeDownload = false;

    private final DownloadUrlFetcher downloadService = new DownloadUrlFetcher();

    /**
     * Registers with ListenerRegistry here. release unregisters it, so each instance needs a
     * matching release call.
     */
    public OfflineDownloadRepository(ReaderBusinessController readerBusinessController) {
        uiStateHelper = new UiStateHelper(readerBusinessController);
        readerHost = readerBusinessController;
        ListenerRegistry.register(this);
    }

    /**
     * Receives a state update for a task. It recomputes downloading from the state, so any state
     * outside 1, 2 and 5 clears it. On state 3 it pre-caches the task's chapter range and, when
     * the free full-book switch is on, adds the book to the shelf if it is absent. It always
     * finishes by forwarding the state, progress and total to uiStateHelper.
     */
    public static void startDownload(OfflineDownloadRepository repository, DownloadInfo info, QuavaNex book, DownloadStateObserver exclusionObserver, UiStateHelper.DownloadSource source, UiStateHelper.OnAddedCallback callback, int state, long progress, long total) {
        repository.downloading = state == 1 || state == 2 || state == 5;
        if (state == 3) { // 下载完成
            repository.downloadChapterRange(info.getStartCid(), info.getEndCid(), book);

            if (repository.freeDownloadAllEnabled) {
                // Double-checked creation: the instance is read without the lock first and read
                // again under BookShelfFacadeManager's lock. This way, two threads finishing at
                // once create at most one manager.
                BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    synchronized (BookShelfFacadeManager.getLock()) {
                        manager = BookShelfFacadeManager.peekInstance();
                        if (manager == null) {
                            manager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(manager);
                        }
                    }
                }
                DelegatingBookShelfFacade facade = manager.getFacade();
                ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
                builder.setBookId(book.getBookId());
                // The shelf check uses only the book id. A book already on the shelf is left
                // alone, and the selected state is not touched.
                if (!facade.isInBookShelf(builder.build())) {
                    // Sends "add_bookshelf" to the reader with empty parameters. The callback
                    // ignores its result and marks uiStateHelper selected.
                    repository.readerHost.dispatchActionWithCallback("add_bookshelf", new HashMap<>(), result -> repository.uiStateHelper.setSelected(true));
                }
            }
        }
        repository.uiStateHelper.startDownload(info.getDownloadType(), exclusionObserver, state, progress, total, source, callback);
    }

    /**
     * Decides free full-book eligibility. It returns false when the switch is off, and false when
     * the reader's current book is monthly-pay or VIP-free-read. Otherwise it returns true only
     * for a non-range request by a non-VIP user. Example: switch on, no book info, useRange false,
     * not VIP gives true.
     */
    static boolean canDownloadFree(OfflineDownloadRepository repository, boolean useRange) {
        if (!repository.freeDownloadAllEnabled) {
            return false;
        }
        ReadBookInfo info;
        // Without a reader host or book info, the pay checks are skipped and only the range and
        // VIP test decides.
        if (repository.readerHost != null && repository.readerHost.getReadBookInfo() != null) {
            info = repository.readerHost.getReadBookInfo();
            boolean special = (info == null ? true : !info.getPayInfo().isMonthlyPay()) && (info == null ? true : !info.getPayInfo().isVipFreeRead());
            // 包月或会员免费的书不走免费全本下载
            if (!special) {
                return false;
            }
        }
        return !useRange && !NovelSDKEngine.getInstance().getSessionService().isVip();
    }

    /**
     * Resumes only when nothing is downloading and the download-info manager has an active record
     * for the book's source id. Returning true tells callers such as onBookLoaded to stop, because
     * the settings service now owns the resumed task.
     */
    static boolean resumeUnfinishedDownload(OfflineDownloadRepository repository, QuavaNex book) {
        if (!repository.downloading) {
            QuavaNexDownloadInfo find = QuavaNexDownloadInfoManager.getInstance().findActiveBySourceBookId(book.getSourceBookId());
            if (find != null) {
                NovelLogger.log("offline_download", "resumedDownloadTask 断点续传未完成的任务！");
                String sourceBookId = book.getSourceBookId();
                // The listener gets the repository, the stored record and the book, so the resumed
                // task can report back to this instance.
                ResumeDownloadListener autoObs = new ResumeDownloadListener(repository, find, book);
                NovelSDKEngine.getInstance().getSettingsService().resumeDownload(sourceBookId, autoObs);
                return true;
            }
        }
        return false;
    }

    /**
     * Package-private static accessors. They let code outside the instance's methods change the
     * downloading flag, trigger a range pre-cache or reach uiStateHelper.
     */
    static void setDownloading(OfflineDownloadRepository repository, boolean downloading) {
        repository.downloading = downloading;
    }

    static void downloadChapterRangeOf(OfflineDownloadRepository repository, String startCid, String endCid, QuavaNex book) {
        repository.downloadChapterRange(startCid, endCid, book);
    }

    static UiStateHelper getUiStateHelper(OfflineDownloadRepository repository) {
        return repository.uiStateHelper;
    }

    /**
     * Pre-caches only when the manager holds a copy of the book for the current user. It uses that
     * copy's source id and the account's user id, and passes an empty string as the third
     * argument. If there is no such copy, nothing happens.
     */
    private void downloadChapterRange(String startCid, String endCid, QuavaNex book) {
        if (book == null) {
            return;
        }

        QuavaNex bookForUser = QuavaNexManager.getInstance().getBookForUser(book.getBookId());
        if (bookForUser != null) {
            String userId = ServiceLocator.getService(AccountManagerApi.class).getUserId();
            BookChapterFacade.getInstance().preCacheChapterRange(userId, bookForUser.getSourceBookId(), "", startCid, endCid);
        }
    }

    /**
     * Entry point once a book is loaded. Missing input returns quietly, and a false
     * NetworkUtil.m() shows the novel_neterror toast. Otherwise the request and lookups run via
     * Threads.runInSingleThread, and every listener call happens in the posted UI-thread runnable.
     */
    @Override
    public void onBookLoaded(@NonNull QuavaNex book, boolean useRange, @NonNull OfflineDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (book == null || TextUtils.isEmpty(book.getSourceBookId())) {
            return;
        }
        if (!NetworkUtil.m()) {
            listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_neterror));
            return;
        }
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                OfflineDownloadRepository repository = OfflineDownloadRepository.this;

                // 判断 断点续传未完成的任务！
                if (resumeUnfinishedDownload(repository, book)) {
                    return;
                }

                // 判断是否可以免费下载
                freeDownload = canDownloadFree(repository, useRange);

                OfflineDownloadResponse downloadResponse;
                boolean isRangeDownload = false;
                // A range request needs both a pending chapter and a positive new-chapter count.
                // It starts at that chapter's id and covers newChapterCount chapters, using type 4
                // when free and 2 otherwise. With the switch off, canDownloadFree has already
                // returned false, so both branches ask for type 2.
                if (repository.uiStateHelper.pendingChapter != null && repository.uiStateHelper.newChapterCount > 0) {
                    isRangeDownload = true;
                    if (freeDownloadAllEnabled) {
                        int downloadType = freeDownload ? 4 : 2;
                        downloadResponse = repository.fetchDownloadInfo(
                                book,
                                downloadType,
                                repository.uiStateHelper.pendingChapter.getChapterId(),
                                repository.uiStateHelper.newChapterCount
                        );
                    } else {
                        downloadResponse = repository.fetchDownloadInfo(
                                book,
                                2,
                                repository.uiStateHelper.pendingChapter.getChapterId(),
                                repository.uiStateHelper.newChapterCount
                        );
                    }
                } else {
                    // A whole-book request has no start chapter and a count of 0, using type 4
                    // when free and 0 otherwise.
                    if (freeDownloadAllEnabled) {
                        int downloadType = freeDownload ? 4 : 0;
                        downloadResponse = repository.fetchDownloadInfo(book, downloadType, null, 0);
                    } else {
                        downloadResponse = repository.fetchDownloadInfo(book, 0, null, 0);
                    }
                }

                DownloadInfo freeDownloadInfo = null;
                // Download entries are only examined when the check is 2 and the list is not
                // empty. So a free entry can only be found in that case, and for checks 0 and 1
                // the free path below is never taken.
                if (downloadResponse != null && downloadResponse.getDownloadCheck() == 2
                        && downloadResponse.getDownloadList().size() > 0) {
                    for (DownloadInfo info : downloadResponse.getDownloadList()) {
                        // If several type-4 entries come back, the last one in the list wins.
                        if (freeDownload && info.getDownloadType() == 4) {
                            freeDownloadInfo = info;
                        }
                        // For types 1 and 3, the entry is marked as already downloaded when the
                        // local record for that source id and type has status 3. The popup shown
                        // later can then reflect local progress.
                        if (info.getDownloadType() == 1 || info.getDownloadType() == 3) {
                            QuavaNexDownloadInfo find = QuavaNexDownloadInfoManager.getInstance().queryBySourceBookIdAndType(book.getSourceBookId(), info.getDownloadType());
                            if (find != null) {
                                info.setHasDownloaded(find.getDownloadStatus() == 3);
                            }
                        }
                    }
                }

                // Final copies for the UI runnable. finalUseRange reflects the pending-chapter
                // test above, not the useRange argument.
                final OfflineDownloadResponse finalDownloadResponse = downloadResponse;
                final boolean finalUseRange = isRangeDownload;
                final DownloadInfo finalFreeDownloadInfo = freeDownloadInfo;
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response covers both a book without a source id and a request
                        // that produced nothing.
                        if (finalDownloadResponse == null) {
                            listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                            return;
                        }
                        // The free path starts the task through resumeDownloadTask with a
                        // FreeDownloadLimitListener as observer. If the free entry is already
                        // downloaded, nothing is started and no toast is shown.
                        if (finalFreeDownloadInfo != null && freeDownload) { // 可以免费下载
                            if (!finalFreeDownloadInfo.isHasDownloaded()) {
                                repository.resumeDownloadTask(book, finalFreeDownloadInfo, new FreeDownloadLimitListener());
                            }
                        } else if (finalDownloadResponse.getDownloadCheck() == 0) { // 0-不可下载
                            NovelLogger.log("offline_download", "defaultFetchAllDownloadUrls 不可下载：" + finalDownloadResponse.getDownloadCheckMsg());
                            // Shows the server's own message text for the refusal.
                            ToastManager.getInstance().showToast(finalDownloadResponse.getDownloadCheckMsg(), 0);
                        } else if (finalDownloadResponse.getDownloadCheck() == 1) { // 1-全本下载
                            List<DownloadInfo> downloadList = finalDownloadResponse.getDownloadList();
                            // Only the first entry is used, and it must carry a non-empty URL.
                            // Otherwise the generic download error toast is shown.
                            if (downloadList.size() > 0 && !TextUtils.isEmpty(downloadList.get(0).getDownloadUrl())) {
                                NovelLogger.log("offline_download", "defaultFetchAllDownloadUrls 全本下载url= " + downloadList.get(0).getDownloadUrl());
                                listener.onDownloadInfo(book, downloadList.get(0));
                            } else {
                                listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                            }
                        } else if (finalDownloadResponse.getDownloadCheck() == 2) { // 2-弹窗提示
                            if (finalDownloadResponse.getDownloadList().size() > 0) {
                                // For a range request the popup is skipped and the first entry
                                // goes straight to the listener. A whole-book request hands the
                                // full response over so the listener can show the choices.
                                if (finalUseRange) {
                                    NovelLogger.log("offline_download", "defaultFetchAllDownloadUrls 有弹窗，但使用range下载，直接下载");
                                    listener.onDownloadInfo(book, finalDownloadResponse.getDownloadList().get(0));
                                } else {
                                    NovelLogger.log("offline_download", "defaultFetchAllDownloadUrls 弹窗数据：" + finalDownloadResponse.getDownloadList());
                                    listener.onDownloadResponse(book, finalDownloadResponse);
                                }
                            } else {
                                listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                            }
                        } else {
                            finalDownloadResponse.getDownloadCheck();
                            listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                        }
                    }
                });
            }
        });
    }

    @Override
    @NonNull
    public DownloadStateObserver.DownloadButtonState getButtonState() {
        // The button state is built fresh by uiStateHelper on each call.
        return uiStateHelper.buildButtonState();
    }

    @Override
    public void bindObserver(@NonNull QuavaNex book, DownloadStateObserver observer) {
    }

    @Override
    @Nullable
    public OfflineDownloadResponse fetchDownloadInfo(@NonNull QuavaNex book, int downloadType, @Nullable String startChapterId, int chapterCount) {
        // Returns null instead of calling the service when the book or its source id is missing.
        // onBookLoaded calls it from the single-thread runner, not the UI thread.
        if (book == null || TextUtils.isEmpty(book.getSourceBookId())) {
            return null;
        }
        return downloadService.requestDownloadUrls(book.getSourceBookId(), downloadType, startChapterId, chapterCount);
    }

    @Override // 创建并开始下载任务
    public void startDownloadTask(
            @NonNull QuavaNex book,
            @NonNull DownloadInfo info,
            DownloadStateObserver observer,
            UiStateHelper.DownloadSource source,
            UiStateHelper.OnAddedCallback callback) {

        // Guards run in order: missing arguments, a task already running, NetworkUtil.m() false,
        // and then a limited entry for a non-VIP user. Each one returns before any task is built.
        if (book == null || info == null) {
            return;
        }
        // 判断是否有正在下载任务
        if (downloading) {
            ToastManager.getInstance().showToast(ThemeDrawables.getThemeString(R.string.novel_reader_offline_downloading), 0);
            return;
        }
        if (!NetworkUtil.m()) {
            ToastManager.getInstance().showToast(ThemeDrawables.getThemeString(R.string.novel_neterror), 0);
            return;
        }
        // 判断是否vip
        if (info.getLimitsType() != 0 && !NovelSDKEngine.getInstance().getSessionService().isVip()) {
            MemberWindowBuilder builder = new MemberWindowBuilder();
            builder.setEntry("reader_download_chapter");
            builder.setBookId(book.getBookId());
            builder.setBookSourceId(book.getSourceBookId());
            builder.open(null);
            return;
        }
        // 创建 download task
        DownloadRequest.BookInfo params = new DownloadRequest.BookInfo();
        params.type = -1;
        params.bookId = book.getBookId();
        params.sourceBookId = book.getSourceBookId();
        params.type = info.getDownloadType();
        params.downloadUrl = info.getDownloadUrl();
        params.downloadSize = info.getDownloadSize();
        params.startCid = info.getStartCid();
        params.endCid = info.getEndCid();
        DownloadRequest task = null;
        // The request is built only with a non-empty URL and a type other than -1. The cache
        // directory and file name come from the source id, and the file name also uses the type.
        // Otherwise task stays null.
        if (!TextUtils.isEmpty(params.downloadUrl) && params.type != -1) {
            params.downloadDir = NovelFileHelper.buildCachePath(params.sourceBookId);
            params.fileName = NovelFileHelper.buildCacheFileName(params.sourceBookId, params.type);
            task = new DownloadRequest();
            task.bookInfo = params;
        }
        // The listener carries this repository with the entry, book, observer, source and
        // callback, so state changes can be routed back to this repository and the observer.
        DownloadStateListener listener = new DownloadStateListener(this, info, book, observer, source, callback);
        // Without both ids, the listener gets state 4 with progress 0 and total -1 at once, and
        // the settings service is not called.
        if (TextUtils.isEmpty(book.getBookId()) || TextUtils.isEmpty(book.getSourceBookId())) {
            listener.onDownloadStateChange(4, 0L, -1L);
        } else {
            NovelSDKEngine.getInstance().getSettingsService().startDownload(task, listener);
        }
    }

    @Override
    public void resumeDownloadTask(@NonNull QuavaNex book, @NonNull DownloadInfo info, DownloadStateObserver observer) {
        // Always starts with the default source and callback. The click event below is tracked
        // even when startDownloadTask returned at one of its guards.
        startDownloadTask(book, info, observer, defaultListener, defaultCallback);
        // 统计
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("spmB", "page_read");
        hashMap.put("spmC", "download");
        hashMap.put("spmD", "clk");

        if (book != null) {
            hashMap.put("book_id", book.getBookId());
            int type = book.getType();
            String bookType;
            // Maps the book type to a statistics label: 2 is webnovel, 3 and 6 are local, 66 is
            // clouddrive, and anything else is online. Example: type 6 gives "local".
            if (type == 2) {
                bookType = "webnovel";
            } else if (type == 3 || type == 6) {
                bookType = "local";
            } else if (type == 66) {
                bookType = "clouddrive";
            } else {
                bookType = "online";
            }
            hashMap.put("book_type", bookType);
        }
        if (readerHost != null && readerHost.getReadBookInfo() != null) {
            ReadBookInfo readBookInfo = readerHost.getReadBookInfo();
            hashMap.put("author", readBookInfo.getAuthor());
            hashMap.put("book_name", readBookInfo.getBookName());
        }
        if (info != null) {
            hashMap.put("download_type", String.valueOf(info.getDownloadType()));
            hashMap.put("type", NovelSDKEngine.getInstance().getSessionService().isVip() ? "1" : "0");
            hashMap.put("start_cid", String.valueOf(info.getStartCid()));
            hashMap.put("end_cid", String.valueOf(info.getEndCid()));
            // free_download_all reports freeDownload as last set by onBookLoaded, not a value
            // computed for this call.
            hashMap.put("free_download_all", freeDownload ? "1" : "0");
            if (readerHost != null && readerHost.getReadBookInfo() != null) {
                ReadBookInfo readBookInfo = readerHost.getReadBookInfo();
                if (readBookInfo.getNovelStatInfo() != null && readBookInfo.getNovelStatInfo().getParams() != null) {
                    // Added last, so any statistics parameter with the same key replaces the value
                    // set above.
                    hashMap.putAll(readBookInfo.getNovelStatInfo().getParams());
                }
            }
        }
        ServiceLocator.getService(EventService.class).trackEvent("page_read", "", "download_clk", hashMap);
    }

    @Override
    public void removeObserver(DownloadStateObserver observer) {
        if (observer != null) {
            // Removing an observer that was never added leaves the set unchanged.
            uiStateHelper.observers.remove(observer);
        }
    }

    @Override
    public void addObserver(DownloadStateObserver observer) {
        if (observer != null) {
            uiStateHelper.observers.add(observer);
            // While a download runs and a button state exists, the new observer gets the current
            // status and state at once. Otherwise it is passed to uiStateHelper.onDownloadClick
            // with a null second argument.
            if (downloading && uiStateHelper.buttonState != null) {
                observer.onStateChanged(uiStateHelper.downloadStatus, uiStateHelper.buttonState);
            } else {
                uiStateHelper.onDownloadClick(observer, null);
            }
        }
    }

    @Override
    public void onBookOpened(@NonNull QuavaNex book) {
        // Books without an id are ignored and never bound to uiStateHelper.
        if (TextUtils.isEmpty(book.getBookId())) {
            return;
        }
        uiStateHelper.bindBook(book);
        // Reuses onBookClosed to schedule the unfinished-download check in the background after
        // binding.
        onBookClosed(book);
    }

    @Override
    public void onBookClosed(@NonNull QuavaNex book) {
        // Runs on Threads.runInBackground, a different runner from the single thread used by
        // onBookLoaded. Any exception from the resume check is caught and dropped, so it never
        // reaches the caller's thread.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    OfflineDownloadRepository.resumeUnfinishedDownload(OfflineDownloadRepository.this, book);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void release() {
        // Undoes the constructor's registration, drops every observer and unregisters
        // uiStateHelper from ObserverRegistry.
        ListenerRegistry.unregister(this);
        uiStateHelper.observers.clear();
        ObserverRegistry.unregister(uiStateHelper);
    }

    /**
     * The source of the downloads this repository starts itself; UiStateHelper follows it back to
     * the repository's reader.
     */
    public static final class OfflineDownloadSource implements UiStateHelper.DownloadSource {
        /**
         * Back-reference to the repository that created this source.
         */
        public final OfflineDownloadRepository outer;

        OfflineDownloadSource(OfflineDownloadRepository outer) {
            this.outer = outer;
        }
    }

    /**
     * Returns the controller given to the constructor. Other paths in this class null-check it
     * before use.
     */
    static ReaderBusinessController getReaderHost(OfflineDownloadRepository repository) {
        return repository.readerHost;
    }
}
