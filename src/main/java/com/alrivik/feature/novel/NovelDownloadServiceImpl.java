/*
 * Starts new novel book downloads on QuarkDownloader and resumes existing ones, keeping each
 * stored QuavaNexDownloadInfo status in step with the task's state. onRequest builds task
 * parameters and a new record from a DownloadRequest, while onResult finds an active record by
 * source book id and restarts its task. Both attach a DownloadListener2 that sends downloader
 * states to the suspend, fail and unzip helpers. Those helpers do their store and file work on a
 * ThreadManager worker, then pass the outcome to notifyStateChange, which calls the listener on
 * the UI thread. Most methods and callbacks first ask InstrumentAPI whether a handler is
 * registered under their key; if one is, their arguments go to $surgeonFlag's dispatch and the
 * local body is skipped.
 */
package com.alrivik.feature.novel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.util.base.system.StorageUtils;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import download.DownloadRequest;
import download.DownloadProgressListener;

import auth.sms.CallbackHandler;

import com.alrivik.ui.resource.ResourceUtil;

import app.archive.ZipArchiver;

import app.files.FileUtils2;

import storage.AudioBinderInterface;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

/**
 * Runs novel book downloads through QuarkDownloader. It keeps the stored QuavaNexDownloadInfo
 * status in step with downloader states and reports each change to a DownloadProgressListener.
 */
public class NovelDownloadServiceImpl implements CallbackHandler {
    /**
     * Read at the top of the class's methods. Each anonymous Runnable and listener below declares
     * its own field with this name, which shadows this one inside that class and is checked with
     * key "1".
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * The check is strict: with 500 bytes available and a size of 500 it returns false. If
     * getStoragePath throws, the path stays empty and that path is checked instead.
     */
    public boolean hasEnoughSpace(long size) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "10")) {
            return (Boolean) $surgeon.surgeon$dispatch("10", new Object[]{this, Long.valueOf(size)});
        }
        String cachePath = "";
        try {
            cachePath = AudioBinderInterface.getStoragePath();
        } catch (Exception e) {
            // keep the empty path when the storage path is unavailable
        }
        return StorageUtils.getStorageInfo(cachePath).availableSize > size;
    }

    /**
     * Either deletes the book file and record (deleteBook) or stores status 4, then reports 4 with
     * the given sizes, all on a worker thread. Nothing happens without a callback, because
     * notifyStateChange dereferences it. downloadInfo may be null (onRequest with a null request);
     * the update and delete helpers then do nothing.
     */
    private void failDownload(final boolean deleteBook, final QuavaNexDownloadInfo downloadInfo, final DownloadProgressListener callback, final long downloadSize, final long totalSize) {
        ISurgeon $surgeon = $surgeonFlag;
        if (!InstrumentAPI.support($surgeon, "8")) {
            if (callback != null) {
                ThreadManager.execute(new Runnable() {
                    private static transient ISurgeon $surgeonFlag;

                    public void run() {
                        ISurgeon $surgeon = $surgeonFlag;
                        if (InstrumentAPI.support($surgeon, "1")) {
                            $surgeon.surgeon$dispatch("1", new Object[]{this});
                            return;
                        }
                        // deleteBook is true only on the resume path in onResult, so a failed
                        // resume removes the file and record, while a failed new download keeps
                        // the record with status 4.
                        if (deleteBook) {
                            NovelDownloadServiceImpl.deleteDownloadedBook(NovelDownloadServiceImpl.this, downloadInfo);
                        } else {
                            NovelDownloadServiceImpl.updateDownloadStatus(NovelDownloadServiceImpl.this, 4, downloadInfo);
                        }
                        NovelDownloadServiceImpl.notifyStateChange(NovelDownloadServiceImpl.this, callback, 4, downloadSize, totalSize);
                    }
                });
                return;
            }
            return;
        }
        $surgeon.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(deleteBook), downloadInfo, callback, Long.valueOf(downloadSize), Long.valueOf(totalSize)});
    }

    /**
     * Sets the status on the passed object right away, but the store is written asynchronously
     * with no completion callback. A null record or one with an empty source book id is ignored,
     * so no status is stored for it.
     */
    static void updateDownloadStatus(NovelDownloadServiceImpl novelDownloadServiceImpl, int status, QuavaNexDownloadInfo quavaNexDownloadInfo) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "9")) {
            $surgeon.surgeon$dispatch("9", new Object[]{novelDownloadServiceImpl, Integer.valueOf(status), quavaNexDownloadInfo});
        } else if (quavaNexDownloadInfo != null && !TextUtils.isEmpty(quavaNexDownloadInfo.getSourceBookId())) {
            quavaNexDownloadInfo.setDownloadStatus(status);
            QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(quavaNexDownloadInfo, null);
        }
    }

    /**
     * Deletes the file at the cache path that getQuavaNexPath derives from the record's source
     * book id and type, then removes the stored record matching that id and type. Does nothing for
     * a null record or an empty source book id.
     */
    static void deleteDownloadedBook(NovelDownloadServiceImpl novelDownloadServiceImpl, QuavaNexDownloadInfo quavaNexDownloadInfo) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "12")) {
            $surgeon.surgeon$dispatch("12", new Object[]{novelDownloadServiceImpl, quavaNexDownloadInfo});
        } else if (quavaNexDownloadInfo != null && !TextUtils.isEmpty(quavaNexDownloadInfo.getSourceBookId())) {
            FileUtils2.deletePath(getQuavaNexPath(novelDownloadServiceImpl, quavaNexDownloadInfo));
            QuavaNexDownloadInfoManager.getInstance().deleteBySourceBookIdAndType(quavaNexDownloadInfo.getSourceBookId(), quavaNexDownloadInfo.getType());
        }
    }

    /**
     * Resumes the download for bookId, doing all lookup and checks on a worker thread rather than
     * the caller's.
     */
    @Override
    public void onResult(final String bookId, final DownloadProgressListener callback) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "2")) {
            $surgeon.surgeon$dispatch("2", new Object[]{this, bookId, callback});
        } else {
            ThreadManager.execute(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon $surgeon = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon, "1")) {
                        $surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    final QuavaNexDownloadInfo downloadInfo = QuavaNexDownloadInfoManager.getInstance().findActiveBySourceBookId(bookId);
                    // Nothing is done when no active record exists for the id or its stored status
                    // is already 3, the value the unzip helper writes on success.
                    if (downloadInfo != null && downloadInfo.getDownloadStatus() != 3) {
                        // The space check uses the size saved in the record. The toast is posted
                        // to the UI thread because this code runs on a worker, and the task is not
                        // restarted.
                        if (!NovelDownloadServiceImpl.this.hasEnoughSpace(downloadInfo.getDownloadSize())) {
                            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                private static transient ISurgeon $surgeonFlag;

                                public void run() {
                                    ISurgeon $surgeon = $surgeonFlag;
                                    if (InstrumentAPI.support($surgeon, "1")) {
                                        $surgeon.surgeon$dispatch("1", new Object[]{this});
                                        return;
                                    }
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_download_no_enough_space), 0);
                                }
                            });
                            return;
                        }
                        // The listener is attached only if the downloader still has a task for the
                        // stored id, but startTask is called either way.
                        int taskId = downloadInfo.getTaskId();
                        DownloadTask2 downloadTask = QuarkDownloader.getInstance().getTask(taskId);
                        if (downloadTask != null) {
                            downloadTask.setStateListener(new DownloadListener2() {
                                private static transient ISurgeon $surgeonFlag;

                                @Override
                                public void onStateChange(DownloadTask2 task, int state, long downloadSize, long totalSize) {
                                    ISurgeon $surgeon = $surgeonFlag;
                                    if (InstrumentAPI.support($surgeon, "1")) {
                                        $surgeon.surgeon$dispatch("1", new Object[]{this, task, Integer.valueOf(state), Long.valueOf(downloadSize), Long.valueOf(totalSize)});
                                        return;
                                    }
                                    // State -3 goes to unzipping, -1 to failure with deletion, and
                                    // 3 to the suspended status; any other state is ignored.
                                    if (state != -3) {
                                        if (state != -1) {
                                            if (state == 3) {
                                                NovelDownloadServiceImpl.markDownloadSuspended(NovelDownloadServiceImpl.this, downloadInfo, callback, downloadSize, totalSize);
                                            }
                                        } else {
                                            NovelDownloadServiceImpl.failAndMaybeDelete(NovelDownloadServiceImpl.this, true, downloadInfo, callback, downloadSize, totalSize);
                                        }
                                    } else {
                                        NovelDownloadServiceImpl.unzipDownloadedBook(NovelDownloadServiceImpl.this, downloadInfo, callback, downloadSize, totalSize);
                                    }
                                }
                            });
                        }
                        QuarkDownloader.getInstance().startTask(taskId, false);
                    }
                }
            });
        }
    }

    /**
     * Creates a downloader task for the request's book, builds its record, and wires task states
     * to the status helpers.
     */
    @Override
    public void onRequest(@NonNull DownloadRequest request, final DownloadProgressListener callback) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "1")) {
            $surgeon.surgeon$dispatch("1", new Object[]{this, request, callback});
        } else if (request == null) {
            if (callback != null) {
                failDownload(false, null, callback, 0, -1);
            }
        } else {
            DownloadRequest.BookInfo quavaNex = request.bookInfo;
            // Unlike onResult, the toast is shown on the calling thread, and no task or record is
            // created.
            if (!hasEnoughSpace(quavaNex.downloadSize)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_download_no_enough_space), 0);
                return;
            }
            // Tags the task for statistics under the novel business type and content subtype.
            HashMap<String, String> map = new HashMap<>();
            map.put("biz_type", "novel");
            map.put("biz_stype", "novel_content");
            DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
            builder.setUrl(quavaNex.downloadUrl);
            builder.setName(null);
            builder.setOriginUrl(quavaNex.downloadUrl);
            // The file path is the book's directory plus file name, the same string
            // getDownloadInfo stores as the record's download path.
            builder.setFilePath(getQuavaNexPath(this, request));
            builder.setPriority(Priority.HIGH);
            builder.setAutoStart(true);
            builder.setShowNotification(false);
            builder.setCreateTime(System.currentTimeMillis());
            builder.setStatParams(map);
            DownloadTaskParams downloadTaskParams = builder.build();
            // The record exists before the task so the new task id can be copied into it.
            // setTaskId only changes the object; the store is first written by the status-1 update
            // below.
            final QuavaNexDownloadInfo downloadInfo = getDownloadInfo(this, request);
            DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(downloadTaskParams);
            downloadInfo.setTaskId(downloadTask.getId());
            downloadTask.setStateListener(new DownloadListener2() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onStateChange(DownloadTask2 task, int state, long downloadSize, long totalSize) {
                    ISurgeon $surgeon = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon, "1")) {
                        $surgeon.surgeon$dispatch("1", new Object[]{this, task, Integer.valueOf(state), Long.valueOf(downloadSize), Long.valueOf(totalSize)});
                        return;
                    }
                    task.getState();
                    // Same routing as in onResult, except failure passes false, so the record is
                    // kept and marked with status 4 instead of deleted.
                    if (state != -3) {
                        if (state != -1) {
                            if (state == 3) {
                                NovelDownloadServiceImpl.markDownloadSuspended(NovelDownloadServiceImpl.this, downloadInfo, callback, downloadSize, totalSize);
                            }
                        } else {
                            NovelDownloadServiceImpl.failAndMaybeDelete(NovelDownloadServiceImpl.this, false, downloadInfo, callback, downloadSize, totalSize);
                        }
                    } else {
                        NovelDownloadServiceImpl.unzipDownloadedBook(NovelDownloadServiceImpl.this, downloadInfo, callback, downloadSize, totalSize);
                    }
                }
            });
            downloadTask.reset();
            // Once the task is set up, status 1 is stored and reported with size 0 and total -1.
            // This runs only when a callback is given, so without one the new record is never
            // written here.
            $surgeon = $surgeonFlag;
            if (InstrumentAPI.support($surgeon, "4")) {
                $surgeon.surgeon$dispatch("4", new Object[]{this, downloadInfo, callback, 0L, -1L});
            } else if (callback != null) {
                ThreadManager.execute(new Runnable() {
                    private static transient ISurgeon $surgeonFlag;

                    public void run() {
                        ISurgeon $surgeon = $surgeonFlag;
                        if (InstrumentAPI.support($surgeon, "1")) {
                            $surgeon.surgeon$dispatch("1", new Object[]{this});
                            return;
                        }
                        NovelDownloadServiceImpl.updateDownloadStatus(NovelDownloadServiceImpl.this, 1, downloadInfo);
                        NovelDownloadServiceImpl.notifyStateChange(NovelDownloadServiceImpl.this, callback, 1, 0L, -1L);
                    }
                });
            }
        }
    }

    /**
     * Gives the anonymous listeners a static entry to the private failDownload. It has no dispatch
     * check of its own; failDownload makes one.
     */
    static void failAndMaybeDelete(NovelDownloadServiceImpl novelDownloadServiceImpl, boolean deleteBook, QuavaNexDownloadInfo quavaNexDownloadInfo, DownloadProgressListener downloadProgressListener, long downloadSize, long totalSize) {
        novelDownloadServiceImpl.failDownload(deleteBook, quavaNexDownloadInfo, downloadProgressListener, downloadSize, totalSize);
    }

    /**
     * Handles a finished download on a worker thread: optionally extracts the archive, then stores
     * and reports status 3. Like the other helpers, it does nothing without a callback.
     */
    static void unzipDownloadedBook(final NovelDownloadServiceImpl impl, final QuavaNexDownloadInfo downloadInfo, final DownloadProgressListener callback, final long downloadSize, final long totalSize) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "6")) {
            $surgeon.surgeon$dispatch("6", new Object[]{impl, downloadInfo, callback, Long.valueOf(downloadSize), Long.valueOf(totalSize)});
        } else if (callback != null) {
            ThreadManager.execute(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon $surgeon = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon, "1")) {
                        $surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    // This is the same path getQuavaNexPath builds from the record, so a later
                    // delete targets this file.
                    String bookPath = NovelFileHelper.buildCachePath(downloadInfo.getSourceBookId()) + NovelFileHelper.buildCacheFileName(downloadInfo.getSourceBookId(), downloadInfo.getType());
                    try {
                        // When the record needs unzipping, status 5 is stored and reported first.
                        // The archive is then extracted into the content directory for the current
                        // session user and the source book id, and deleted afterwards.
                        if (downloadInfo.isNeedUnzip()) {
                            NovelDownloadServiceImpl.updateDownloadStatus(impl, 5, downloadInfo);
                            NovelDownloadServiceImpl.notifyStateChange(impl, callback, 5, downloadSize, totalSize);
                            String sourceBookId = downloadInfo.getSourceBookId();
                            String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
                            ZipArchiver.extractAll(bookPath, BookChapterFacade.getInstance().getContentPath(userId, sourceBookId));
                            FileUtils2.deletePath(bookPath);
                        }
                        NovelDownloadServiceImpl.updateDownloadStatus(impl, 3, downloadInfo);
                        NovelDownloadServiceImpl.notifyStateChange(impl, callback, 3, downloadSize, totalSize);
                    } catch (Exception e) {
                        NovelDownloadServiceImpl.deleteDownloadedBook(impl, downloadInfo);
                        DownloadProgressListener downloadProgressListener = callback;
                        NovelDownloadServiceImpl.notifyStateChange(impl, downloadProgressListener, 4, downloadSize, totalSize);
                    }
                }
            });
        }
    }

    /**
     * Stores status 2 and reports it with the current sizes on a worker thread; it does nothing
     * when there is no callback to notify.
     */
    static void markDownloadSuspended(final NovelDownloadServiceImpl impl, final QuavaNexDownloadInfo downloadInfo, final DownloadProgressListener callback, final long downloadSize, final long totalSize) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "5")) {
            $surgeon.surgeon$dispatch("5", new Object[]{impl, downloadInfo, callback, Long.valueOf(downloadSize), Long.valueOf(totalSize)});
        } else if (callback != null) {
            ThreadManager.execute(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon $surgeon = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon, "1")) {
                        $surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    NovelDownloadServiceImpl.updateDownloadStatus(impl, 2, downloadInfo);
                    NovelDownloadServiceImpl.notifyStateChange(impl, callback, 2, downloadSize, totalSize);
                }
            });
        }
    }

    /**
     * Builds an unsaved record from the request's book info, taking the user id from the current
     * session. It starts with status -1 and needUnzip 0, and onRequest's status-1 update is what
     * first stores it.
     */
    private static QuavaNexDownloadInfo getDownloadInfo(NovelDownloadServiceImpl novelDownloadServiceImpl, DownloadRequest accountSwitchAction) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "3")) {
            return (QuavaNexDownloadInfo) $surgeon.surgeon$dispatch("3", new Object[]{novelDownloadServiceImpl, accountSwitchAction});
        }
        DownloadRequest.BookInfo quavaNex = accountSwitchAction.bookInfo;
        QuavaNexDownloadInfo downloadInfo = new QuavaNexDownloadInfo();
        downloadInfo.setUserId(NovelSDKEngine.getInstance().getSessionService().getUserId());
        downloadInfo.setBookId(quavaNex.bookId);
        downloadInfo.setSourceBookId(quavaNex.sourceBookId);
        downloadInfo.setType(quavaNex.type);
        downloadInfo.setDownloadSize(quavaNex.downloadSize);
        downloadInfo.setDownloadUrl(quavaNex.downloadUrl);
        // The directory and file name are joined without adding a separator. For example, "/a/b/"
        // + "c.zip" gives "/a/b/c.zip", so the directory must end with one. This matches the task
        // path built by getQuavaNexPath.
        downloadInfo.setDownloadPath(quavaNex.downloadDir + quavaNex.fileName);
        downloadInfo.setDownloadStatus(-1);
        downloadInfo.setStartCid(quavaNex.startCid);
        downloadInfo.setEndCid(quavaNex.endCid);
        downloadInfo.setNeedUnzip(0);
        return downloadInfo;
    }

    /**
     * Calls the listener on the UI thread with the status and sizes. callback must not be null,
     * and every caller shown checks this first.
     */
    static void notifyStateChange(NovelDownloadServiceImpl impl, final DownloadProgressListener callback, final int downloadStatus, final long downloadSize, final long totalSize) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "7")) {
            $surgeon.surgeon$dispatch("7", new Object[]{impl, callback, Integer.valueOf(downloadStatus), Long.valueOf(downloadSize), Long.valueOf(totalSize)});
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                public void run() {
                    ISurgeon $surgeon = $surgeonFlag;
                    if (InstrumentAPI.support($surgeon, "1")) {
                        $surgeon.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    callback.onDownloadStateChange(downloadStatus, downloadSize, totalSize);
                }
            });
        }
    }

    /**
     * Builds the task file path from the request. Since the local path starts as null, the result
     * is always downloadDir + fileName.
     */
    private static String getQuavaNexPath(NovelDownloadServiceImpl novelDownloadServiceImpl, DownloadRequest accountSwitchAction) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "13")) {
            return (String) $surgeon.surgeon$dispatch("13", new Object[]{novelDownloadServiceImpl, accountSwitchAction});
        }
        DownloadRequest.BookInfo quavaNex = accountSwitchAction.bookInfo;
        String bookPath = null;
        // no explicit path is given, so build it from the book's directory and file name
        if (TextUtils.isEmpty(bookPath)) {
            bookPath = quavaNex.downloadDir + quavaNex.fileName;
        }
        return bookPath;
    }

    /**
     * Used for the file removed by deleteDownloadedBook: the cache directory for the source book
     * id plus a file name from that id and the type. An empty source book id gives "", and no
     * NovelFileHelper call is made.
     */
    private static String getQuavaNexPath(NovelDownloadServiceImpl novelDownloadServiceImpl, QuavaNexDownloadInfo quavaNexDownloadInfo) {
        ISurgeon $surgeon = $surgeonFlag;
        if (InstrumentAPI.support($surgeon, "11")) {
            return (String) $surgeon.surgeon$dispatch("11", new Object[]{novelDownloadServiceImpl, quavaNexDownloadInfo});
        } else if (TextUtils.isEmpty(quavaNexDownloadInfo.getSourceBookId())) {
            return "";
        } else {
            return NovelFileHelper.buildCachePath(quavaNexDownloadInfo.getSourceBookId()) + NovelFileHelper.buildCacheFileName(quavaNexDownloadInfo.getSourceBookId(), quavaNexDownloadInfo.getType());
        }
    }
}
