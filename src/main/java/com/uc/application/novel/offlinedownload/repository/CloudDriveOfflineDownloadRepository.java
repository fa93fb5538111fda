/*
 * Offline download for cloud-drive books in the novel reader: fetchDownloadInfo builds a single
 * whole-book download entry from the cloud-drive catalog, and onBookLoaded marks it as already
 * downloaded or not from the stored record and hands it to a listener on the UI thread.
 * resumeDownloadTask stores a status 1 record and fetches chapter contents on a single worker
 * thread in comma-joined packs of ten ids. It saves each chapter, reports progress through
 * UiStateHelper, then stores a final status 3 or 4 record. The downloading flag, the observer set
 * by bindObserver and the type 5 downloadInfo record are shared across threads. The push handlers
 * only act when both book id and start cid match that record.
 */
package com.uc.application.novel.offlinedownload.repository;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model.CloudDriveReadInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import app.service.api.AdService;
import locator.BaseView;
import listener.ListenerRegistry;
import observer.ObserverRegistry;
import app.reader.layout.ReaderCell;
import app.reader.layout.ReaderLayout;
import app.home.model.PageInfo;
import app.novel.offline.OfflineDownloadListener;
import auth.sms.JsonListener;
import locator.ServiceLocator;
import quark.novel.util.NovelLogger;
import quark.novel.util.ThemeDrawables;

import org.json.JSONObject;

import reader.business.ReaderBusinessController;

import tts.audio.AudioThreadHelper;

/**
 * 网文 - 云盘 仓库类
 */
public class CloudDriveOfflineDownloadRepository implements DownloadRepositoryApi, BaseView, JsonListener.ListenerTag {

    /**
     * Supplies the ReadBookInfo for bindObserver, the current book for onDownloadStarted and the
     * reader whose setting cells onDownloadStatePush rewrites.
     */
    private ReaderBusinessController controller;

    /**
     * The type 5 record, loaded by onBookOpened's worker or replaced by onDownloadStarted; the
     * push handlers compare its book id and start cid with each payload, and a null payload clears
     * it.
     */
    private QuavaNexDownloadInfo downloadInfo;

    /**
     * 当前是否下载中
     */
    private boolean downloading = false;

    /**
     * Owns the observer list, the last button state and status that addObserver replays, and the
     * startDownload call through which every progress, done and failed state is reported.
     */
    private final UiStateHelper uiStateHelper;

    /**
     * 页面观察
     */
    private DownloadStateObserver observer;

    /**
     * Registers with ListenerRegistry at construction; release is the matching unregister.
     */
    public CloudDriveOfflineDownloadRepository(ReaderBusinessController readerBookManager) {
        uiStateHelper = new UiStateHelper(readerBookManager);
        this.controller = readerBookManager;
        ListenerRegistry.register(this);
    }

    /**
     * Needs a non-null book that QuavaNexManager also knows for the current user, and passes that
     * stored book's source id with the given start and end cids.
     */
    private void preCacheRange(String startCid, String endCid, QuavaNex book) {
        if (book != null) {
            QuavaNex localBook = QuavaNexManager.getInstance().getBookForUser(book.getBookId());
            if (localBook != null) {
                String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
                // Pre-caching uses the locally stored book's source id. It does nothing if the
                // book is not known to QuavaNexManager.
                BookChapterFacade.getInstance().preCacheChapterRange(userId, localBook.getSourceBookId(), "", startCid, endCid);
            }
        }
    }

    /**
     * Always builds a type 4 record whose status comes from the caller: 1 when a download starts,
     * and 3 or 4 when it ends. The user id comes from the session service, and the chapter range
     * comes from the download entry.
     */
    private QuavaNexDownloadInfo buildDownloadInfo(QuavaNex quavaNex, @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo, int downloadStatus) {
        QuavaNexDownloadInfo info = new QuavaNexDownloadInfo();
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        info.setUserId(userId);
        info.setBookId(quavaNex.getBookId());
        info.setSourceBookId(quavaNex.getSourceBookId());
        // Type 4 matches the download type that fetchDownloadInfo puts on its single entry, so
        // onBookLoaded's lookup by that type finds records written here.
        info.setType(4);
        // 本地下载地址
        String downloadDir = NovelFileHelper.buildCachePath(info.getSourceBookId());
        // The path is the book's cache directory joined directly to a file name derived from the
        // source book id and the type set just above, so the type must be set first.
        info.setDownloadPath(downloadDir + NovelFileHelper.buildCacheFileName(info.getSourceBookId(), info.getType()));
        info.setDownloadStatus(downloadStatus);
        info.setStartCid(downloadInfo.getStartCid());
        info.setEndCid(downloadInfo.getEndCid());
        info.setNeedUnzip(0);
        return info;
    }

    /**
     * Returns silently on a missing listener or book id, and shows a network-error toast when
     * offline. Otherwise it does the lookup off the UI thread and reports the result to the
     * listener on the UI thread.
     */
    @Override
    public void onBookLoaded(@NonNull QuavaNex quavaNex, boolean isRefresh, @NonNull OfflineDownloadListener listener) {
        if (listener == null || quavaNex == null || TextUtils.isEmpty(quavaNex.getBookId())) {
            return;
        }
        // Checked before queuing any work, so no worker runs while offline.
        if (!NetworkUtil.isNetworkConnected()) {
            //无网络，提示
            listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_neterror));
            return;
        }

        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // The extra arguments are passed as zero and null; the response is either null or
                // one whole-book entry.
                OfflineDownloadResponse response = fetchDownloadInfo(quavaNex, 0, null, 0);
                if (response != null && !response.getDownloadList().isEmpty()) {
                    List<OfflineDownloadResponse.DownloadInfo> downloadList = response.getDownloadList();
                    for (OfflineDownloadResponse.DownloadInfo info : downloadList) {
                        int downloadType = info.getDownloadType();
                        // Each entry is matched to a stored record by source book id and its own
                        // download type.
                        QuavaNexDownloadInfo dbDownloadInfo = QuavaNexDownloadInfoManager.getInstance().queryBySourceBookIdAndType(quavaNex.getSourceBookId(), downloadType);
                        if (dbDownloadInfo != null) {
                            // Only a stored status of 3 counts as downloaded; a record in any
                            // other status sets false, and with no record the entry keeps its own
                            // default.
                            info.setHasDownloaded(dbDownloadInfo.getDownloadStatus() == 3);
                        }
                    }
                }
                // Both the listener callbacks and the toasts are raised on the UI thread.
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                        } else {
                            int downloadCheck = response.getDownloadCheck();
                            // Only download check 1 (whole book), the only value fetchDownloadInfo
                            // sets, leads to onDownloadInfo; anything else shows the error toast.
                            if (downloadCheck == 1) {
                                // 全本下载
                                List<OfflineDownloadResponse.DownloadInfo> downloadList = response.getDownloadList();
                                if (!downloadList.isEmpty()) {
                                    NovelLogger.log("offline_download", "defaultFetchAllDownloadUrls 全本下载");
                                    // Only the first entry is handed over, which is the single
                                    // whole-book entry fetchDownloadInfo builds.
                                    listener.onDownloadInfo(quavaNex, downloadList.get(0));
                                } else {
                                    listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                                }
                            } else {
                                // 下载失败
                                listener.showToast19(ThemeDrawables.getThemeString(R.string.novel_download_error));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The state is built on each call from UiStateHelper and not cached here.
     */
    @Override
    @NonNull
    public DownloadStateObserver.DownloadButtonState getButtonState() {
        return uiStateHelper.buildButtonState();
    }

    /**
     * Stores the observer before anything can throw, so it is kept even if building the JSON fails
     * and the exception is swallowed below.
     */
    @Override
    public void bindObserver(@NonNull QuavaNex quavaNex, DownloadStateObserver downloadStateObserver) {
        try {
            //注册观察者
            this.observer = downloadStateObserver;
            //获取书的信息
            ReadBookInfo readBookInfo = controller.getReadBookInfo();
            // The request carries the current book's id as fid and its name as file_name; the push
            // handlers later match their fid against the stored record's book id.
            final JSONObject params = new JSONObject();
            params.put("showToast", true);
            params.put("fid", readBookInfo.getBookId());
            params.put("file_name", readBookInfo.getBookName());
            // The book service call runs on the AudioThreadHelper thread, not the caller's.
            AudioThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    NovelSDKEngine.getInstance().getBookService().onJsonResult(params);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for a missing book id, missing cloud-drive info or an empty catalog. Otherwise
     * it returns a whole-book response with download check 1 and one type 4 entry.
     */
    @Override
    @Nullable
    public OfflineDownloadResponse fetchDownloadInfo(@NonNull QuavaNex quavaNex, int configType, @Nullable String cacheId, int downloadSize) {
        if (quavaNex == null || TextUtils.isEmpty(quavaNex.getBookId())) {
            return null;
        }
        // 云盘书的目录
        CloudDriveReadInfo readInfo = BookInfoFacade.getInstance()
                .getCloudDriveReadInfo(quavaNex.getUserId(), quavaNex.getBookId(), quavaNex.getSourceBookId());
        // The empty check guards the get(0) and size()-1 reads below.
        if (readInfo != null && !readInfo.catalogs.isEmpty()) {
            // 云盘 走全本下载
            OfflineDownloadResponse response = new OfflineDownloadResponse();
            response.setTitle(readInfo.bookInfo.getBookName());
            response.setDownloadCheck(1);
            List<OfflineDownloadResponse.DownloadInfo> downloadInfoList = new ArrayList<>();
            OfflineDownloadResponse.DownloadInfo downloadInfo = new OfflineDownloadResponse.DownloadInfo();
            downloadInfo.setTitle(readInfo.bookInfo.getBookName());
            // The range spans the whole catalog; for chapters a, b and c the start cid is a and
            // the end cid is c.
            downloadInfo.setStartCid(readInfo.catalogs.get(0).getChapterId());
            downloadInfo.setEndCid(readInfo.catalogs.get(readInfo.catalogs.size() - 1).getChapterId());
            downloadInfo.setDownloadType(4);
            downloadInfoList.add(downloadInfo);
            response.setDownloadList(downloadInfoList);
            return response;
        }
        return null;
    }

    /**
     * Callers get no observer update and no addListener callback from this method.
     */
    @Override
    public void startDownloadTask(@NonNull QuavaNex quavaNex, @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo, DownloadStateObserver downloadStateObserver, UiStateHelper.DownloadSource downloadSource, UiStateHelper.OnAddedCallback addListener) {
        // 云盘不支持
    }

    /**
     * 继续下载任务
     */
    @Override
    public void resumeDownloadTask(@NonNull final QuavaNex book, @NonNull final OfflineDownloadResponse.DownloadInfo downloadInfo, DownloadStateObserver observer) {
        // The guards run in order: a download already running, then no network, then an already
        // downloaded entry, which is reported as done without fetching anything.
        if (book == null || downloadInfo == null) {
            return;
        }
        // The downloading flag is set before the worker task is queued.
        if (downloading) {
            // 当前下载中
            ToastManager.getInstance().showToast(ThemeDrawables.getThemeString(R.string.novel_reader_offline_downloading), Toast.LENGTH_SHORT);
            return;
        }
        // A second start during a running download is refused before the network is checked.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ThemeDrawables.getThemeString(R.string.novel_neterror), Toast.LENGTH_SHORT);
            return;
        }
        if (downloadInfo.isHasDownloaded()) {
            NovelLogger.log("offline_download", "startDownload 已下载");
            int downloadType = downloadInfo.getDownloadType();
            // Reports status 3 at 100 of 100, the same call the worker makes on success, but
            // without writing a record.
            uiStateHelper.startDownload(downloadType, observer, 3, 100, 100, null, null);
            return;
        }

        // 云盘书的目录
        CloudDriveReadInfo readInfo = BookInfoFacade.getInstance()
                .getCloudDriveReadInfo(book.getUserId(), book.getBookId(), book.getSourceBookId());
        // The catalog is read again here rather than taken from the download entry, and the pack
        // list is built from it.
        if (readInfo != null && !readInfo.catalogs.isEmpty()) {
            // 先以下载中状态入库
            QuavaNexDownloadInfo downloadInfo2 = buildDownloadInfo(book, downloadInfo, 1);
            QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo2, null);
            // This flag makes resumeDownloadTask refuse a second start and makes addObserver
            // replay the current state. The worker clears it at the end, after the final record
            // has been queued.
            downloading = true;
            // Queued on the same single thread that onBookLoaded and onBookOpened use, so these
            // tasks run one after another.
            Threads.runInSingleThread(new Runnable() {
                @Override
                public void run() {
                    boolean downloadSuccess = true;
                    // Progress is counted against the number of catalog chapters, but it is
                    // advanced once for each returned map entry.
                    int total = readInfo.catalogs.size();
                    List<String> idList = new ArrayList<>();
                    for (BookCataLogBean catalog : readInfo.catalogs) {
                        idList.add(catalog.getChapterId());
                    }

                    // 10 个一组
                    List<String> chapterIdPacks = new ArrayList<>();
                    // Packs are cut every ten ids; 23 chapters give i = 0, 10 and 20, so packs of
                    // 10, 10 and 3 ids such as "a,b,c".
                    for (int i = 0; i < readInfo.catalogs.size(); i += 10) {
                        List<String> sublist = idList.subList(i, Math.min(i + 10, readInfo.catalogs.size()));
                        StringJoiner joiner = new StringJoiner(",");
                        for (String s : sublist) {
                            joiner.add(s);
                        }
                        chapterIdPacks.add(joiner.toString());
                    }
                    int downloadProgress = 0;
                    for (String pack : chapterIdPacks) {
                        // One request per pack; the result maps chapter id to PageInfo.
                        HashMap<String, PageInfo> chapterMap = (HashMap<String, PageInfo>) BookChapterFacade.getInstance().getCloudChapterContents(book.getUserId(), book.getBookId(), pack, book.getSourceBookId(), book.getDocId());
                        // An empty result marks the whole download as failed and stops the pack
                        // loop, while chapters saved from earlier packs stay stored.
                        if (chapterMap.isEmpty()) {
                            downloadSuccess = false;
                            break;
                        }
                        // 存数据库
                        for (Map.Entry<String, PageInfo> entry : chapterMap.entrySet()) {
                            String cid = entry.getKey();
                            // The chapter text is taken from the PageInfo's getPageTitle value.
                            String content = entry.getValue().getPageTitle();
                            // Empty text is not saved, but it still advances progress below.
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    // The UTF-8 byte length is the size the free-space check asks
                                    // for.
                                    byte[] pageInfoBytes = content.getBytes("UTF-8");
                                    boolean sdOK = false;
                                    try {
                                        String sdState = Environment.getExternalStorageState();
                                        // "mounted" is the value of Environment.MEDIA_MOUNTED; any
                                        // other state, or an exception while reading it, leaves
                                        // sdOK false.
                                        if ("mounted".equals(sdState)) {
                                            sdOK = true;
                                        }
                                    } catch (Exception e) {
                                    }

                                    // Unmounted storage or too little free space for this chapter
                                    // shows a storage-full toast, if an AdService is available,
                                    // and marks the download failed.
                                    if (!sdOK || !FileUtils.hasFreeSpace(pageInfoBytes.length)) {
                                        // 提示SD空间不足！
                                        AdService adService = ServiceLocator.get(AdService.class);
                                        if (adService != null) {
                                            adService.showToast("手机空间不足，请先清理");
                                        }
                                        downloadSuccess = false;
                                        break;
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    downloadSuccess = false;
                                    break;
                                }

                                // Saved only after the space check passes, keyed by user, book,
                                // source book, doc and chapter id.
                                BookChapterFacade.getInstance().saveChapterContent(book.getUserId(), book.getBookId(), book.getSourceBookId(), book.getDocId(), cid, content);
                            }
                            // Counts every returned entry, so with 23 chapters the first pack
                            // moves progress to 10 of 23.
                            downloadProgress++;
                            // Status 2 with the running count is sent for each entry from the
                            // worker thread.
                            uiStateHelper.startDownload(downloadInfo.getDownloadType(), observer, 2, downloadProgress, total, null, null);
                        }
                    }

                    // Both outcomes pre-cache the catalog range first, then report the outcome,
                    // then store a record with the same status.
                    if (downloadSuccess) {
                        // 预下载范围内进行预缓存
                        preCacheRange(downloadInfo.getStartCid(), downloadInfo.getEndCid(), book);
                        // Success is shown as 100 of 100 regardless of the counted progress.
                        uiStateHelper.startDownload(downloadInfo.getDownloadType(), observer, 3, 100, 100, null, null);
                        QuavaNexDownloadInfo downloadInfo2 = buildDownloadInfo(book, downloadInfo, 3);
                        QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo2, null);
                    } else {
                        // 预下载范围内进行预缓存
                        preCacheRange(downloadInfo.getStartCid(), downloadInfo.getEndCid(), book);
                        // Failure is reported as status 4 with progress 0 of 100.
                        uiStateHelper.startDownload(downloadInfo.getDownloadType(), observer, 4, 0, 100, null, null);
                        QuavaNexDownloadInfo downloadInfo2 = buildDownloadInfo(book, downloadInfo, 4);
                        QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo2, null);
                    }


                    // Cleared only at the very end, after the final record is queued, so
                    // addObserver replays progress until then.
                    downloading = false;
                }
            });
        } else {
            // No catalog means nothing can be fetched: failure is reported with a total of -1 and
            // a status 4 record is stored, while the downloading flag stays untouched.
            int downloadType = downloadInfo.getDownloadType();
            uiStateHelper.startDownload(downloadType, observer, 4, 0, -1, null, null);
            QuavaNexDownloadInfo downloadInfo2 = buildDownloadInfo(book, downloadInfo, 4);
            QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo2, null);
        }
    }

    /**
     * 移除观察者
     */
    @Override
    public void removeObserver(DownloadStateObserver observer) {
        // Only the helper's list is changed; the observer stored by bindObserver is kept.
        if (observer != null) {
            uiStateHelper.observers.remove(observer);
        }
    }

    /**
     * 添加观察者
     */
    @Override
    public void addObserver(DownloadStateObserver observer) {
        // A new observer either gets the current state replayed at once or starts the helper's
        // click handling.
        if (observer != null) {
            uiStateHelper.observers.add(observer);
            // The replay needs both a running download and a button state already built by an
            // earlier progress report.
            if (downloading && uiStateHelper.buttonState != null) {
                // 下载中时直接回传当前状态
                observer.onStateChanged(uiStateHelper.downloadStatus, uiStateHelper.buttonState);
            } else {
                // Without a running download the helper handles the observer with a null second
                // argument.
                uiStateHelper.onDownloadClick(observer, null);
            }
        }
    }

    /**
     * Binds the book to the helper, registers this instance for book-service payloads, and then
     * loads the type 5 record on the worker thread.
     */
    @Override
    public void onBookOpened(@NonNull final QuavaNex quavaNex) {
        if (TextUtils.isEmpty(quavaNex.getBookId())) {
            return;
        }
        //先绑定书籍信息
        uiStateHelper.bindBook(quavaNex);
        onBookClosed(quavaNex);

        // The payload registration is undone in release by passing null.
        NovelSDKEngine.getInstance().getBookService().onPayloadResult(this);
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                // Type 5 records are the ones onDownloadStarted writes, separate from the type 4
                // records of resumeDownloadTask.
                QuavaNexDownloadInfo downloadInfo2 = QuavaNexDownloadInfoManager.getInstance().queryBySourceBookIdAndType(quavaNex.getSourceBookId(), 5);
                // Assigned on the worker thread; the push handlers read this field later.
                downloadInfo = downloadInfo2;
                if (downloadInfo != null) {
                    // The local named bookId holds the record's start cid, and that value is what
                    // is passed on.
                    String bookId = downloadInfo.getStartCid();
                    NovelSDKEngine.getInstance().getBookService().onTextResult(bookId);
                }
            }
        });
    }

    @Override
    public void onBookClosed(@NonNull final QuavaNex mQuavaNex) {
        com.uc.application.novel.model.mechanism.Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void release() {
        // Release unregisters this instance from the listener and observer registries and drops
        // every observer, so no callbacks reach a released page.
        ListenerRegistry.unregister(this);
        uiStateHelper.observers.clear();
        // Passing null drops the payload registration made in onBookOpened.
        NovelSDKEngine.getInstance().getBookService().onPayloadResult(null);
        observer = null;
        ObserverRegistry.unregister(uiStateHelper);
    }

    /**
     * Null until onBookOpened's worker finds a type 5 record or onDownloadStarted creates one, and
     * again after a null state push.
     */
    public QuavaNexDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }


    /**
     * Acts only when the pushed book id matches the controller's current book; other books are
     * ignored.
     */
    public void onDownloadStarted(String bookId, String cid) {
        QuavaNex mQuavaNex = controller.getBook();
        if (mQuavaNex != null && TextUtils.equals(bookId, mQuavaNex.getBookId())) {
            QuavaNexDownloadInfo infoItem = new QuavaNexDownloadInfo();
            String uid = NovelSDKEngine.getInstance().getSessionService().getUserId();
            infoItem.setUserId(uid);
            infoItem.setBookId(mQuavaNex.getBookId());
            infoItem.setSourceBookId(mQuavaNex.getSourceBookId());
            // Written as a type 5 record with status 1 and only the start cid, which is what the
            // later pushes are matched against.
            infoItem.setType(5);
            infoItem.setStartCid(cid);
            infoItem.setDownloadStatus(1);
            QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(infoItem, null);
            // Replacing the field means later pushes must carry this cid as record_id to match.
            downloadInfo = infoItem;

            // Notifies the observer from bindObserver, not the helper's list, with state 1 on the
            // UI thread.
            if (observer != null) {
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        observer.onStateChanged(1, null);
                    }
                });
            }
        }
    }

    /**
     * Reads record_id, fid and state; a missing key throws a JSON exception that the outer catch
     * swallows, so nothing changes.
     */
    public void onDownloadStatePush(JSONObject object) {
        try {
            // A null payload takes the else branch, which deletes the book's stored download
            // records by source book id and clears the field.
            if (object != null) {
                String cid = object.getString("record_id");
                String bookId = object.getString("fid");
                final int state = object.getInt("state");
                // Both the book id and the start cid must match the held record; any other push is
                // ignored.
                if (downloadInfo != null && TextUtils.equals(downloadInfo.getBookId(), bookId) && TextUtils.equals(downloadInfo.getStartCid(), cid)) {
                    // State 3 maps to status 3 (done); every other state is stored as 1
                    // (downloading).
                    if (state == 3) {
                        // 下载完成
                        downloadInfo.setDownloadStatus(3);
                    } else {
                        // 下载中
                        downloadInfo.setDownloadStatus(1);
                    }

                    // The reader's setting cells are rewritten on the UI thread.
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DalmeRia reader = controller.getReader();
                            ReaderLayout layout = reader.getSettingConfig();
                            GarreMexView settingView = (GarreMexView) reader.getSettingView();
                            // Needs a layout with groups and a non-empty cell list; otherwise no
                            // view is touched.
                            if (layout != null && layout.getGroups() != null) {
                                List<ReaderCell> cells = layout.getGroups().getCells();
                                if (cells != null && cells.size() > 0) {
                                    for (ReaderCell cell : cells) {
                                        // Cells with view type 121 are hidden and retitled as
                                        // downloaded or downloading, following the pushed state.
                                        if (cell.viewType == 121) {
                                            cell.visible = false;
                                            if (state == 3) {
                                                cell.title = "已下载";
                                                cell.minHeight = R.color.R_CO_33;
                                            } else {
                                                cell.title = "下载中";
                                            }
                                        }
                                        // Called for every cell in the list, not only the retitled
                                        // ones.
                                        settingView.setTopViewConfig(cell);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // 无数据时删除下载记录
                QuavaNexDownloadInfoManager.getInstance().deleteBySourceBookId(downloadInfo.getSourceBookId());
                downloadInfo = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Marks the matching held record as done and tells the bound observer state 3; unlike the
     * state push, it leaves the reader's setting cells alone.
     */
    public void onDownloadFinishPush(JSONObject object) {
        try {
            String cid = object.getString("record_id");
            String bookId = object.getString("fid");
            // Matches the same way as the state push: book id against fid, start cid against
            // record_id.
            if (downloadInfo != null && TextUtils.equals(downloadInfo.getBookId(), bookId) && TextUtils.equals(downloadInfo.getStartCid(), cid)) {
                downloadInfo.setDownloadStatus(3);
                // Without an observer from bindObserver only the in-memory status changes; no
                // record is written here.
                if (observer != null) {
                    Threads.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            observer.onStateChanged(3, null);
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }
}
