/*
 * Presents the download page: merges the downloader's normal tasks and the database's video cache
 * tasks into one sorted list of DownloadTask2 wrappers, and turns item actions (rename, open,
 * share, convert, redownload) into downloader, video dispatcher, dialog and MessageBus calls. Once
 * setEditMode(true) registers the presenter, the DownloadListener2 and Loader callbacks report
 * task changes. Progress-only changes are gathered in pendingUpdateTasks and flushed once per
 * interval by FixedIntervalUpdateRunnable on backgroundHandler; all other changes reach the view
 * at once. That map and updateScheduled are shared across threads under the presenter's own
 * monitor. Storage usage reaches the view through the FileStorageUsageMonitor listener, which
 * showEmptyView drops.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.HttpUrl;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.clouddrive.LordeRaManager;
import com.alrivik.feature.downloadpage.dialog.CreateDownloadTaskCallback;
import com.alrivik.feature.downloadpage.dialog.CreateDownloadTaskDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.feature.downloadpage.normaldownload.view.utils.FileStorageUsageMonitor;
import com.alrivik.feature.downloadpage.videocache.VideoCacheManager;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.video.cache.coredlevent.VideoCacheDownloadStateChangeListener;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.StoragePermissionRunnable;
import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher;
import com.alrivik.feature.video.cache.download.VideoDownloadEntranceProxy;
import com.alrivik.office.OfficeFileUtil;
import com.alrivik.office.OfficeProxy;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.CommonProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import appcontext.AppContextHolder;
import appcore.UpdateHandler;

import app.clipboard.ClipboardHelper;

import cms.CmsConfig;

import convert.ConvertManager;

import app.downloader.DownloadListener2;

import downloadsettings.CacheConfig;

import downloadstat.StatKeys;

import lordera.dialog.LordeRaWarnDialog;


import filetype.FileTypeHelper;

import app.files.FileUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import messaging.MessageBus;
import messaging.NotificationCenter;

import app.dialog.ConfirmNetworkDialog;

import videodownload.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ops.download.RewardManager;

import app.request.DeeplinkRouter;

import app.share6.ShareParams;

import message.MessageBundle;

import storage.StorageSpaceUtil;

import taskcheck.TaskFileChecker;

import util.StringUtils2;

import urlutil.MediaTypeUtil;

import downloadconfig.DownloadPaths;

import m3u8.loader.Loader;

import playback.CacheStatus;
import playback.CacheStatusExtra;

import videotask.VideoCacheTask;

public class DownloadPagePresenter implements DownloadPageView, FileStorageUsageMonitor.Listener, Loader, DownloadListener2, CreateDownloadTaskCallback {
    /**
     * Read once when the class loads; it only gates the debug Log.e calls and is exposed through
     * isDevRelease.
     */
    private static final boolean devRelease = ReleaseConfig.isDevRelease();
    /**
     * Holds the latest snapshot per task id until the next batched flush. A newer update for the
     * same id replaces the older one, so a flush carries at most one entry per task. It is read
     * and written only inside synchronized blocks on the presenter.
     */
    private final HashMap<Long, DownloadTask2> pendingUpdateTasks = new HashMap<>();
    private DownloadPageViewHost view;
    /**
     * Singleton downloader; the static getDownloader accessor hands it to helper classes in this
     * package.
     */
    private QuarkDownloader downloader = QuarkDownloader.getInstance();
    private VideoDownloadDispatcher videoCacheDownloader;
    private WindowManager2 windowManager;
    /**
     * Static, so every presenter instance shares it: only the first loadTaskList call since the
     * class loaded repairs video tasks recorded by another process.
     */
    private static boolean firstLoad = true;
    /**
     * True from the moment updateRunnable is posted until it starts running; scheduleUpdate uses
     * it to post at most one flush per interval.
     */
    private boolean updateScheduled;
    private final UpdateHandler backgroundHandler;
    private final FixedIntervalUpdateRunnable updateRunnable;
    /**
     * Selects which of the two batching modes scheduleUpdate uses; it is fixed at construction
     * from CMS and defaults to true.
     */
    private boolean fixProgressUpdate = false;
    /**
     * Task ids that wrapTask marks as enabled on the wrapped video task.
     */
    private final HashSet<Long> pendingIds = new HashSet<>();

    public DownloadPagePresenter(DownloadPageViewHost view, WindowManager2 windowManager) {
        this.view = view;
        this.windowManager = windowManager;
        videoCacheDownloader = new VideoDownloadDispatcher();
        backgroundHandler = new UpdateHandler("DownloadPagePresenter");
        updateRunnable = new FixedIntervalUpdateRunnable();
        // The CMS value is read only here, so a later config change affects only presenters built
        // afterwards.
        fixProgressUpdate = CmsConfig.getBoolean("cms_qk_dl_fix_progress_update_slow_issue", true);
        // Without a view there is nothing to show storage usage on, so the presenter does not
        // register as a storage listener.
        if (view != null) {
            FileStorageUsageMonitor.getInstance().addListener(this);
        }
    }


    @NonNull
    private DownloadTask2 wrapTask(VideoCacheTask task) {
        // Each call builds a fresh wrapper, so the enabled flag is applied here from pendingIds
        // rather than carried over from an earlier wrapper.
        DownloadTask2 wrapped = DownloadTask2.ofVideoTask(task);
        if (pendingIds.contains(wrapped.getTaskId())) {
            wrapped.setEnabled(true);
        }
        return wrapped;
    }

    /**
     * Opens the file conversion page through DeeplinkRouter. The task's source URL, size, name,
     * target type and page title go into a map, which Gson serialises to JSON and which is then
     * URL-encoded into the qk_params value so that braces, quotes and spaces survive inside the
     * link.
     */
    private void openConvertPage(DownloadTask2 task, Constant.ConvertType type, String name) {
        Map<String, Object> param = new HashMap<>();
        param.put("filePath", task.getSourceUrl());
        param.put("fileSize", String.valueOf(task.getTotalBytes()));
        param.put("fileName", task.getFileName());
        param.put("targetType", type);
        param.put("pageTitle", name);
        Map<String, String> statParams = new HashMap<>();
        statParams.put("source", "download_filelist_selected");
        param.put("statParams", statParams);
        Map<String, Object> flutterViewMode = new HashMap<>();
        flutterViewMode.put("immerse", true);
        param.put("flutter_view_mode", flutterViewMode);

        String paramEncode = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            paramEncode = URLEncoder.encode(new Gson().toJson(param), "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }

        String url = "http://www.browser.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/convert_file&qk_params=" + paramEncode;
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);
    }

    // Collects progress updates and flushes them to the view at most once per second.
    private void scheduleUpdate(DownloadTask2 task) {
        // In the default mode every update is stored, and only the first one after a flush posts
        // the runnable 1000 ms ahead. In the other mode, the call that posts the runnable does not
        // store its own task; only calls arriving while a flush is pending are stored. Example:
        // updates for A, B and C within one second produce a flush of A, B and C in the first
        // mode, but only B and C in the second.
        synchronized (this) {
            if (fixProgressUpdate) {
                pendingUpdateTasks.put(task.getTaskId(), task);
                if (!updateScheduled) {
                    // Clearing any queued copy before posting keeps at most one instance of
                    // updateRunnable on the handler, even if updateScheduled and the handler queue
                    // disagree.
                    backgroundHandler.removeCallbacks(updateRunnable);
                    backgroundHandler.postDelayed(updateRunnable, 1000);
                    updateScheduled = true;
                }
            } else if (!updateScheduled) {
                backgroundHandler.removeCallbacks(updateRunnable);
                backgroundHandler.postDelayed(updateRunnable, 1000);
                updateScheduled = true;
            } else {
                pendingUpdateTasks.put(task.getTaskId(), task);
            }
        }
    }

    /**
     * Runs on backgroundHandler's thread. It takes the batch under the presenter's lock and then
     * calls the view outside it, so view work never blocks threads that are calling
     * scheduleUpdate.
     */
    private class FixedIntervalUpdateRunnable implements Runnable {
        @Override
        public void run() {
            ArrayList<DownloadTask2> list;
            synchronized (DownloadPagePresenter.this) {
                if (devRelease) {
                    Log.e("DownloadPagePresenter", "updateData at mPendingUpdateTasks:" + pendingUpdateTasks.size());
                }
                // Copying, clearing and resetting updateScheduled happen in one locked block. Any
                // update arriving afterwards therefore lands in a new batch and posts a new run,
                // and none is lost between the snapshot and the clear.
                list = new ArrayList<>(pendingUpdateTasks.values());
                Collections.sort(list, new DescendingTaskComparator());
                updateScheduled = false;
                pendingUpdateTasks.clear();
            }
            if (devRelease) {
                Log.e("DownloadPagePresenter", "updateData at: " + SystemClock.uptimeMillis() / 1000 + "s, " + list.size());
            }
            // An empty batch, which the second scheduleUpdate mode can produce, makes no view
            // call.
            if (!list.isEmpty()) {
                // false marks a batched progress refresh; notifyUpdateImmediately2 passes true for
                // immediate changes.
                view.onTasksChanged(false, list.toArray(new DownloadTask2[0]));
            }
        }
    }

    /**
     * Pushes the given tasks to the view at once on the caller's thread. Their ids are first
     * dropped from the pending batch, so a later flush cannot overwrite this fresh state with an
     * older progress snapshot of the same task. Called with no tasks, it still calls the view with
     * an empty array.
     */
    private void notifyUpdateImmediately2(DownloadTask2... updatedTasks) {
        synchronized (this) {
            for (DownloadTask2 task : updatedTasks) {
                pendingUpdateTasks.remove(task.getTaskId());
            }
        }
        if (devRelease) {
            Log.e("DownloadPagePresenter", "notifyUpdateImmediately() at: " + SystemClock.uptimeMillis() / 1000 + "s, " + updatedTasks.length);
        }
        view.onTasksChanged(true, updatedTasks);
    }

    /**
     * A video cache task is restarted in the background by startWithUrl under serverName, and the
     * method returns; name is used only in the stat events. For a downloader task, the record is
     * deleted and the file is moved into the download directory as serverName. On success, a new
     * task is built from the old task's settings with the new path. Any other wrapped type, or a
     * null task2, does nothing.
     */
    @Override
    public void onItemRename(DownloadTask2 task2, String name, String serverName) {
        if (task2 != null) {
            VideoCacheTask videoCacheTask = task2.getWrappedTask(VideoCacheTask.class);
            if (videoCacheTask != null) {
                ThreadManager.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        videoCacheDownloader.startWithUrl(videoCacheTask, serverName);
                    }
                });
                return;
            }
        }

        if (task2 != null) {
            app.downloader.DownloadTask2 wrapped = task2.getWrappedTask(app.downloader.DownloadTask2.class);
            // The downloader's own tasks carry the fields the recreated task is built from.
            QuarkDownloader.Task task = wrapped instanceof QuarkDownloader.Task ? (QuarkDownloader.Task) wrapped : null;
            if (task != null) {
                // The old start offset is kept so it can be handed to the new task through
                // updateTask.
                long startOffset = task.getStartOffset();
                int downloadId = task.getId();
                downloader.deleteTask(downloadId, false);
                // The renamed file always lands in the current download directory, even if the old
                // file lived elsewhere.
                String path = StorageSpaceUtil.getDownloadDirectory() + File.separator + serverName;
                File old = new File(task.getFilePath());
                File newFile = new File(path);

                // Any file already at the target path is removed first, so the renamed file
                // replaces it.
                if (newFile.exists()) {
                    newFile.delete();
                }
                // File.renameTo reports failure through its return value rather than an exception,
                // and that value selects the branch below.
                boolean renameSuccess = old.renameTo(newFile);
                DownloadPageViewHost view = this.view;
                if (renameSuccess) {
                    DownloadTaskParams.DownloadTaskParamsBuilder builder =
                            new DownloadTaskParams.DownloadTaskParamsBuilder();
                    builder.setUrl(task.getUrl());
                    builder.setFilePath(path);
                    builder.setFileName(serverName);
                    builder.setOriginUrl(task.getOriginalUrl());
                    builder.setMimeType(task.getMimeType());
                    builder.setTitle(task.getTitle());
                    builder.setThreadCount(task.getThreadCount());
                    builder.setTotalSize(task.getTotalSize());
                    builder.setResumable(task.isResumable());
                    builder.setSilent(task.isSilent());
                    builder.setCreateTime(task.getCreateTime());
                    builder.setStatParams(task.getStatParams());
                    builder.setSourceType(task.getSourceType());
                    builder.setCloudParentId(task.getCloudParentId());
                    builder.setCloudUid(task.getCloudUid());
                    builder.setCloudFid(task.getCloudFid());
                    // Every setting of the old task is copied except the path and file name, which
                    // become the renamed ones. The cloud uid, fid and parent id are carried over
                    // unchanged.
                    app.downloader.DownloadTask2 newTask = downloader.createTask(builder.build());
                    int downloadId2 = newTask.getId();
                    String newUrl = newTask.getUrl();
                    String newPath = newTask.getFilePath();
                    // Hands the new task its own id, URL and path together with the start offset
                    // saved from the old task.
                    downloader.updateTask(downloadId2, newUrl, newPath, startOffset);
                    // The list is reloaded on both outcomes because the old record was already
                    // deleted before the rename was tried.
                    view.reloadData();
                    HashMap<String, String> uts = StatAgent.buildParams("rename_old", name, "rename_new", serverName);
                    StatAgent.onCustomEvent(StatDef.Priority.IMPORTANT, "download", "rename_succ", uts);
                } else {
                    ToastManager.getInstance().showToast(R.string.download_rename_fail, Toast.LENGTH_SHORT);
                    view.reloadData();
                    HashMap<String, String> uts = StatAgent.buildParams("rename_old", name, "rename_new", serverName);
                    StatAgent.onCustomEvent(StatDef.Priority.IMPORTANT, "download", "rename_fail", uts);
                }
            }
        }
    }


    /**
     * Debounce shared by the download entry, the settings entry, image opening and archive
     * opening. It returns true, without updating the stored time, when less than 0.8 s
     * (800,000,000 ns) has passed since the last accepted action. Example: an action accepted at 0
     * s makes a call at 0.5 s return true; a call at 0.9 s returns false and becomes the new
     * reference. nanoTime is monotonic, so wall-clock changes do not affect it.
     */
    private boolean isDuplicateAction() {
        final long now = System.nanoTime();
        if (now - lastActionTime < 800_000_000L) return true;
        lastActionTime = now;
        return false;
    }


    /**
     * Time of the last accepted action in System.nanoTime units, shared by every caller of
     * isDuplicateAction.
     */
    private long lastActionTime;

    /**
     * Opens the conversion page for the chosen target type, then logs START_CONVERT with the file
     * name, its extension and the tool name. A null task does nothing.
     */
    @Override
    public void convertItem(DownloadTask2 task2, Constant.ConvertType type, String name) {
        if (task2 != null) {
            openConvertPage(task2, type, name);
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("title", task2.getFileName());
            statMap.put("format", FileUtils2.getExtension(task2.getFileName(), false));
            statMap.put("tool_name", name);
            StatAgent.onEventWithParams(StatKeys.START_CONVERT, statMap);
        }
    }

    /**
     * The downloader task is checked first: it gets downloader.deleteTask with the selected flag,
     * its selected state is cleared in NormalDownloadManager, and the method returns. A video
     * cache task instead goes to saveVideoCache with the same flag, and its selected state is
     * cleared in VideoCacheManager.
     */
    @Override
    public void setItemSelected(DownloadTask2 task2, boolean selected) {
        if (task2 != null) {
            app.downloader.DownloadTask2 task = task2.getWrappedTask(app.downloader.DownloadTask2.class);
            if (task != null) {
                downloader.deleteTask(task.getId(), selected);
                NormalDownloadManager.getInstance().setSelected(task2.getDownloadUrl(), false);
                return;
            }
        }

        if (task2 != null) {
            VideoCacheTask task = task2.getWrappedTask(VideoCacheTask.class);
            if (task != null) {
                saveVideoCache(task, selected);
                VideoCacheManager.getInstance().setSelected(task2.getDownloadUrl(), false);
            }
        }
    }

    /**
     * Returns true, after a long toast, when the downloader already has a file at path or when
     * path is empty. An empty path picks the download_rename_not_null message; a path that is
     * already taken picks download_rename_warn. isFileExist is called even for an empty path
     * because it comes first in the condition.
     */
    @Override
    public boolean hasTask(String path) {
        boolean hasExist = downloader.isFileExist(path) || StringUtils2.isEmpty(path);
        if (hasExist) {
            int warnRes = R.string.download_rename_not_null;
            if (StringUtils2.isNotEmpty(path)) {
                warnRes = R.string.download_rename_warn;
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(warnRes), Toast.LENGTH_LONG);
        }
        return hasExist;
    }

    /**
     * Unfinished isLordeRa tasks whose save path does not match the signed-in uid stop here.
     * Without a uid, the user is sent to log in and removeItem runs again afterwards; with a uid,
     * the task goes to onItemShare. task2 must not be null, since it is dereferenced at once.
     */
    @Override
    public void removeItem(DownloadTask2 task2) {
        String uid = AccountManager.getInstance().getUid();
        if (!task2.isCompleted() && task2.isLordeRa() && !TextUtils.equals(uid, task2.getSavePath())) {
            if (TextUtils.isEmpty(uid)) {
                SaveToManager.loginThenRun(AccountDefine.LoginSource.FAST_DOWNLOAD, AccountDefine.BindSource.FAST_DOWNLOAD, () -> removeItem(task2));
            } else {
                onItemShare(task2);
            }
            return;
        }
        VideoCacheTask task = task2.getWrappedTask(VideoCacheTask.class);
        if (task != null) {
            // Only a finished video whose file path is empty or gone stops here: the missing-file
            // dialog is shown on the UI thread and the rest of the method is skipped. This test
            // ignores case, while the convert cleanup below matches the status exactly.
            if ("ts_successed".equalsIgnoreCase(task.getStatus())) {
                String filePath = task.getFilePath();
                if (StringUtils2.isEmpty(filePath) || !FileUtils2.isPathExists(filePath)) {
                    ThreadManager.runOnUiThread(() -> showFileMissingDialog(task));
                    StatAgent.onExposure(StatKeys.PLAY_FILE_MISSING);
                    return;
                }
            }
            // Any other video task goes to onTaskClick in the background; downloader tasks get no
            // action in this method.
            ThreadManager.runInBackground(() -> videoCacheDownloader.onTaskClick(task));
            if ("ts_successed".equals(task.getStatus())) {
                // Conversion work queued for the finished file is dropped by its path.
                ConvertManager.getInstance().removeConvertTask(task.getFilePath());
            }
        }
    }

    /**
     * The downloader query is asynchronous; its result list and the observer go to loadTaskList,
     * which adds the video tasks and delivers the merged list on the UI thread.
     */
    @Override
    public void observeItems(Observer<List<DownloadTask2>> observer) {
        QuarkDownloader.TaskListCallback downloaderObserver = list -> loadTaskList(this, observer, list);
        downloader.queryAll(true, downloaderObserver);
    }

    /**
     * Builds the merged list: downloader tasks wrapped with ofNormalTask come first, then every
     * video cache task from the database wrapped by the presenter. The list is sorted by
     * DownloadTimeComparator and handed to observer.onChanged on the UI thread. A null list adds
     * no downloader tasks, and null entries from either source are skipped.
     */
    public static void loadTaskList(DownloadPagePresenter presenter, Observer<List<DownloadTask2>> observer, List<? extends app.downloader.DownloadTask2> list) {
        List<DownloadTask2> temp = new ArrayList<>();
        if (list != null) {
            // Iterating over a copy keeps the loop independent of later changes to the
            // downloader's list.
            for (app.downloader.DownloadTask2 webTask : new CopyOnWriteArrayList<>(list)) {
                if (webTask == null) {
                    continue;
                }
                temp.add(DownloadTask2.ofNormalTask(webTask));
            }
        }
        for (VideoCacheTask task : VideoCacheDatabaseManager.getInstance().getAllTasks()) {
            if (task == null) {
                continue;
            }
            // On the first load only, a video task recorded under a different process id cannot be
            // running in this process. A downloading task is therefore set to paused on the task
            // object, and a task in convert_started is cancelled through the dispatcher. Tasks
            // owned by this process keep their stored state.
            if (firstLoad && task.getOwnerPid() != android.os.Process.myPid()) {
                if ("ts_downloading".equals(task.getStatus())) {
                    task.setStatus("ts_paused");
                } else if ("convert_started".equals(task.getStatus())) {
                    presenter.videoCacheDownloader.cancel(task);
                }
            }
            temp.add(presenter.wrapTask(task));
        }
        // Cleared after the first pass, so later loads show such states unchanged.
        firstLoad = false;
        Collections.sort(temp, new DownloadTimeComparator());
        // A separate reference is what the lambda posted to the UI thread captures.
        List<DownloadTask2> result = temp;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> observer.onChanged(result));
    }


    /**
     * Everything runs on the UI thread. LordeRaWarnDialog is shown first; on confirm, a completed
     * task only gets a toast. A video task goes through a network check given its offset and size,
     * then requests storage permission through LordeRaManager. A downloader task goes through the
     * mobile data warning with a LordeRaTask, which carries the format, page URL and download URL
     * read before the dialog opened.
     */
    @Override
    public void onItemShare(DownloadTask2 task) {
        ThreadManager.runOnUiThread(() -> {
            String format = task.getFormat();
            String url = task.getPageUrl();
            String picUrl = task.getDownloadUrl();
            LordeRaWarnDialog.show(windowManager.getContext(), task, () -> {
                if (task.isCompleted()) {
                    ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, Toast.LENGTH_LONG);
                    return;
                }
                VideoCacheTask videoCacheTask = task.getWrappedTask(VideoCacheTask.class);
                if (videoCacheTask != null) {
                    // For type 1 the alternate offset and size are passed to the network check;
                    // for any other type the plain offset and size are used.
                    boolean isM3u8NotHls = videoCacheTask.getType() == 1;
                    long offset = isM3u8NotHls ? videoCacheTask.getAltOffset() : videoCacheTask.getOffset();
                    long size = isM3u8NotHls ? videoCacheTask.getAltSize() : videoCacheTask.getSize();
                    UrlUtils.runWithNetworkCheck(windowManager.getContext(), false, offset, size, () -> {
                        // Completion is checked again because this callback is a separate step
                        // that can run after the earlier check.
                        if (task.isCompleted()) {
                            ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, Toast.LENGTH_LONG);
                            return;
                        }
                        LordeRaManager.requestStoragePermission(windowManager.getContext(),
                            videoCacheTask.getTitle(), videoCacheTask.getUrl(), videoCacheTask.getReferer(), videoCacheTask.getPageUrl(),
                            false, "video_cache", videoCacheTask, null);
                    });
                } else {
                    app.downloader.DownloadTask2 webTask = task.getWrappedTask(app.downloader.DownloadTask2.class);
                    if (webTask != null) {
                        ConfirmNetworkDialog.showMobileDataWarning(windowManager.getContext(),
                            new LordeRaTask(this, task, webTask, format, url, picUrl));
                    }
                }
            });
        });
    }

    /**
     * Opens the Flutter file browser at path through MSG_OPEN_FLUTTER_APP, with step-back
     * navigation disabled, immersive view mode and a fixed stat entry. If building or encoding the
     * JSON throws, the exception is logged and qk_params stays empty in the URL.
     */
    @Override
    public void showFileNotFound(String path) {
        String paramEncode = "";
        try {
            JSONObject json = new JSONObject();
            json.put("path", path);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("enableStepGoBack", false);
            json.put("expandParams", jsonObject1);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("immerse", true);

            json.put("flutter_view_mode", jsonObject2);
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("entry", "quark_download");
            json.put("statParams", jsonObject3);
            paramEncode = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        String url = "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=file_browser&qk_params=" + paramEncode;
        MessageBus.getInstance().post(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
    }

    /**
     * Routes the item to the cloud save flow. A task already saved switches to the cloud-save list
     * tab; any other task is added to the cloud through its manager. A status is then logged with
     * OPEN_TASK: 0 if saved, 3 if uploading, 1 if a downloader task's status is not -3 or a video
     * task's is not ts_successed, and 2 otherwise. Example: a downloader task at status -3 that is
     * neither saved nor uploading logs 2.
     */
    @Override
    public void openItem(DownloadTask2 task2) {
        VideoCacheTask videoTask = task2.getWrappedTask(VideoCacheTask.class);
        app.downloader.DownloadTask2 webTask = task2.getWrappedTask(app.downloader.DownloadTask2.class);
        int status = 2;
        if (webTask != null) {
            if (NormalDownloadManager.getInstance().isCloudSaved(webTask)) {
                MessageBus.getInstance().send(MessageDef.MSG_SWITCH_CLOUDSAVE_LIST_TAB);
            } else {
                NormalDownloadManager.getInstance().addToCloud(webTask);
            }
            // The state is read after the add call, so it reports what the manager holds by then
            // rather than before the add.
            if (NormalDownloadManager.getInstance().isCloudSaved(webTask)) {
                status = 0;
            } else if (NormalDownloadManager.getInstance().isUploading(webTask)) {
                status = 3;
            } else if (webTask.getStatus() != -3) {
                status = 1;
            }
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("title", task2.getFileName());
            statMap.put("format", FileUtils2.getExtension(task2.getFileName(), false));
            statMap.put("status", String.valueOf(status));
            StatAgent.onEventWithParams(StatKeys.OPEN_TASK, statMap);

            HashMap<String, String> statKeys = new HashMap<>();
            statKeys.put("scene", "download");
            StatAgent.onEventWithParams(StatKeys.OPEN_TASK_SCENE, statKeys);
        } else if (videoTask != null) {
            if (VideoCacheManager.getInstance().isCloudSaved(videoTask)) {
                MessageBus.getInstance().send(MessageDef.MSG_SWITCH_CLOUDSAVE_LIST_TAB);
            } else {
                // VideoCacheManager.addToCloud takes a list, so the single task is put into one.
                ArrayList<VideoCacheTask> tasks = new ArrayList<>();
                tasks.add(videoTask);
                VideoCacheManager.getInstance().addToCloud(tasks);
            }
            if (VideoCacheManager.getInstance().isCloudSaved(videoTask)) {
                status = 0;
            } else if (VideoCacheManager.getInstance().isUploading(videoTask)) {
                status = 3;
            } else if (!"ts_successed".equals(videoTask.getStatus())) {
                status = 1;
            }
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("title", task2.getFileName());
            statMap.put("format", FileUtils2.getExtension(task2.getFileName(), false));
            statMap.put("status", String.valueOf(status));
            StatAgent.onEventWithParams(StatKeys.OPEN_TASK, statMap);

            HashMap<String, String> statKeys = new HashMap<>();
            statKeys.put("scene", "download");
            StatAgent.onEventWithParams(StatKeys.OPEN_TASK_SCENE, statKeys);
        }
    }


    /**
     * Stops storage monitoring through showEmptyView, then sends REMOVE_DOWNLOAD on MessageBus.
     */
    @Override
    public void refreshList() {
        showEmptyView();
        MessageBus.getInstance().send(MessageDef.REMOVE_DOWNLOAD);
    }


    /**
     * Opens the cloud drive page whose URL CloudDriveConfig builds for the download entry.
     */
    @Override
    public void onClickUploadEntry() {
        MessageBus.getInstance().post(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                CloudDriveConfig.getFlutterUrl("quark_download"));
    }

    /**
     * Hands the id and flag straight to downloader.deleteTask.
     */
    @Override
    public void setTabVisible(int id, boolean selected) {
        downloader.deleteTask(id, selected);
    }

    /**
     * Debounced through isDuplicateAction. It shows the new-task dialog with this presenter as its
     * CreateDownloadTaskCallback, the CMS switch that enables the thread-count setting (off by
     * default) and the current thread count from CacheConfig.
     */
    @Override
    public void onClickDownloadEntry() {
        if (isDuplicateAction()) {
            return;
        }
        int defaultThreadCount = CacheConfig.DEFAULT_THREAD_COUNT;
        boolean openDownloadThreadSet = CmsConfig.getBoolean("cms_open_download_thread_set", false);
        int currentNum = CacheConfig.getThreadCount();
        CreateDownloadTaskDialog dlg = new CreateDownloadTaskDialog(view.getActivity(), this, openDownloadThreadSet, currentNum);
        dlg.show();
        StatAgent.onEvent(StatKeys.CREATE_TASK);
    }


    /**
     * Routes a fixed deeplink to the clean_util module through DeeplinkRouter.
     */
    @Override
    public void onClickTalvaLor() {
        String url = "http://www.browser.example?qk_biz=clean_util&qk_module=quark_info_page&src=quark_download";
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);
    }

    /**
     * Only video cache tasks react: a pausing toast appears at once, and the dispatcher pauses the
     * task on a background thread. Other tasks are ignored.
     */
    @Override
    public void showItemDetail(DownloadTask2 task2) {
        VideoCacheTask task = task2.getWrappedTask(VideoCacheTask.class);
        if (task == null) {
            return;
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_pausing), Toast.LENGTH_SHORT);
        ThreadManager.runInBackground(() -> {
            videoCacheDownloader.pause(task);
        });
    }

    /**
     * Hides the login banner when both view and banner exist, then posts DateStatRunnable to the
     * background thread and logs HIDE_BANNER.
     */
    @Override
    public void refreshLoginBanner() {
        DownloadPageViewHost view = this.view;
        if (view != null && view.getDownloadLoginBanner() != null) {
            view.getDownloadLoginBanner().setVisibility(View.GONE);
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new DateStatRunnable());
        StatAgent.onEvent(StatKeys.HIDE_BANNER);
    }


    /**
     * Opens the file at path. Pending conversion work for it is dropped, then openLocalFile tries
     * the in-app viewers. If that returns false or throws, the file is offered to other apps, and
     * a long toast appears if that fails too.
     */
    @Override
    public void showRenameResult(String path, String name) {
        try {
            ConvertManager.getInstance().removeConvertTask(path);
            if (openLocalFile(path, name)) {
                return;
            }
        } catch (Exception ignored) {

        }
        if (!ScreenUtilHelper.INSTANCE.startOpenFileToOthersApp(path, name)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns true when an in-app handler took the file. Files FileTypeHelper counts as novel or
     * unsupported go straight to the shell player at the end. The rest are tried in this order:
     * text reader, epub reader, office viewer when OfficeProxy supports it, archive preview, then
     * image browser. Example: a png that passes none of the earlier tests ends in openImageFile
     * and returns true; an unknown extension returns false.
     */
    private boolean openLocalFile(String path, String name) {
        if (!FileTypeHelper.isNovelFile(name, path) && !FileTypeHelper.isUnsupportedFile(name)) {
            // Both reader branches post the same message and differ only in novelType: 3 here and
            // 6 for epub.
            if (FileTypeHelper.isTxtFile(name, path)) {
                BaseBundle bundle = new Bundle();
                bundle.putString("filePath", path);
                bundle.putInt("novelType", 3);
                MessageBus.getInstance().post(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, bundle);
                return true;
            }
            if (StringUtils2.isSameExtension(FileUtils2.getExtension(path, false), "epub")) {
                BaseBundle bundle = new Bundle();
                bundle.putString("filePath", path);
                bundle.putInt("novelType", 6);
                MessageBus.getInstance().post(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, bundle);
                return true;
            }
            if (OfficeProxy.isSupported() && OfficeFileUtil.isOfficeFile(path)) {
                openOfficeFile(path);
                return true;
            }
            if (FileTypeHelper.isArchiveFile(name)) {
                openArchiveFile(path);
                return true;
            }
            // Only images can fall through here as not handled, which lets showRenameResult hand the
            // file to other apps.
            return openImageFile(path);
        }

        // The bundle uses numbered keys: 18 holds the path, 19 and 20 are left empty, and 97 and
        // 98 take the default cache status and extra.
        MessageBundle shellBundle = MessageBundle.obtain();
        shellBundle.put(19, "");
        shellBundle.put(20, "");
        shellBundle.put(18, path);
        shellBundle.put(97, CacheStatus.DEFAULT_STATUS);
        shellBundle.put(98, CacheStatusExtra.DEFAULT_EXTRA);
        MessageBus.getInstance().post(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100002, 0, shellBundle);
        return true;
    }

    /**
     * Returns true for a jpeg, jpe, jpg, png, bmp or gif path, compared without case, and false
     * for any other extension or an empty path. A debounced repeat still returns true, so
     * showRenameResult does not hand the image to another app.
     */
    private boolean openImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String ext = FileTypeHelper.getExtension(path);
        if (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png")
                || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("gif")) {
            if (!isDuplicateAction()) {
                try {
                    // The fixed part of the parameters is parsed from a literal, and the path is
                    // added through a one-element JSONArray, which escapes it. Parse or encoding
                    // failures are swallowed and nothing is opened.
                    JSONObject json = new JSONObject("{\"statParams\":{\"entry\":\"download\"},\"flutter_view_mode\":{\"immerse\":true}}");
                    JSONArray array = new JSONArray();
                    array.put(path);
                    json.put("files", array);
                    String encode = URLEncoder.encode(json.toString(), "UTF-8");
                    MessageBus.getInstance().post(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=image_browser&qk_params=" + encode);
                } catch (UnsupportedEncodingException | JSONException ignored) {
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Debounced in the same way as the other entry points.
     */
    private void openArchiveFile(String path) {
        if (isDuplicateAction()) {
            return;
        }
        try {
            // JSONObject.quote turns the path into an escaped JSON string literal, so quotes or
            // backslashes in a file name cannot break this hand-built JSON.
            String json = "{\"params\":{},\"statParams\":{\"entry\":\"download\"},\"archivePath\":" + JSONObject.quote(path) + ",\"flutter_view_mode\":{\"immerse\":true}}";
            String encode = URLEncoder.encode(json, "UTF-8");
            MessageBus.getInstance().post(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, "https://www.browser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=archive_preview&qk_params=" + encode);
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    /**
     * Uses the application context and tags the open with entry download; the last argument is
     * passed as null.
     */
    private void openOfficeFile(String path) {
        HashMap<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("entry", "download");
        OfficeProxy.openFile(AppContextHolder.getContext(), path, extraInfo, null);
    }

    /**
     * Returns clipboard text, not a storage path. When the first read is empty, the clipboard is
     * read once more and that second result is returned as is, so it may still be empty.
     */
    @Override
    public String getDefaultSavePath() {
        String newTaskUrl = ClipboardHelper.getInstance().getText();
        if (!StringUtils2.isNotEmpty(newTaskUrl)) {
            newTaskUrl = ClipboardHelper.getInstance().getText();
        }
        return newTaskUrl;
    }



    /**
     * Posts MSG_SHOW_PERSONAL_LOGIN_WINDOW with a four-entry list in fixed order: false, an
     * AccountDefine with the download-manage login and bind sources, the string 2, and an
     * OpenFlutterRunnable holding the banner. Then it logs SHOW_LOGIN_BANNER.
     */
    @Override
    public void setLoginBanner(DownloadLoginBanner loginBanner) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(false);
        AccountDefine define = new AccountDefine(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.DOWNLOAD_MANAGE,
                AccountDefine.BindSource.DOWNLOAD_MANAGE
        );
        params.add(define);
        params.add("2");
        params.add(new OpenFlutterRunnable(loginBanner));
        MessageBus.getInstance().post(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
        StatAgent.onEvent(StatKeys.SHOW_LOGIN_BANNER);
    }

    /**
     * Registers the window with the window manager and returns whatever addWindow returns.
     */
    @Override
    public AbsWindow attachWindow(AbsWindow window) {
        return windowManager.addWindow(window);
    }

    /**
     * Asks the window manager for the window beneath the given one.
     */
    public AbsWindow getViewBehind(AbsWindow window) {
        return windowManager.getWindowBehind(window);
    }

    /** Storage use is read again while the page is on screen. */
    public void onWindowShow() {
        FileStorageUsageMonitor.getInstance().addListener(this);
    }

    /**
     * Storage monitoring is stopped through showEmptyView before the loading indicator is
     * switched.
     */
    @Override
    public void setLoading(boolean loading) {
        showEmptyView();
        windowManager.setLoadingVisible(loading);
    }

    /**
     * Builds share parameters and posts MSG_SHARE. The launcher icon is decoded and snapshotted
     * for both the icon and the image, the share link is previewImagePath, and url serves as the
     * title and inside the formatted description. The bitmap decode runs on the calling thread and
     * needs view to be set.
     */
    @Override
    public void notifyDownloadResult(String previewImagePath, String url) {
        String previewImage = ShareSnapshot.createSnapshot(BitmapFactory.decodeResource(view.getActivity().getResources(),
            R.mipmap.ic_launcher), true);
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.setUrl(previewImagePath);
        builder.setDescription(String.format(ResourceUtil.getString(R.string.share_content_download),
            ResourceUtil.getString(R.string.app_name), url));
        builder.setTitle(url);
        builder.setIconUrl(previewImage);
        builder.setImageUrl(previewImage);
        builder.setSourceType(ShareSourceType.LINK);
        ShareParams shareParams = builder.build();
        MessageBus.getInstance().post(MessageDef.MSG_SHARE, 0, 0, shareParams);
    }

    /**
     * After this, the presenter receives no updateProgress calls until it registers again, as
     * onWindowShow does.
     */
    @Override
    public void showEmptyView() {
        FileStorageUsageMonitor.getInstance().removeListener(this);
        FileStorageUsageMonitor.getInstance().stop();
    }


    /**
     * Dialogs must be created on the Android UI thread, so handleTaskClick is posted there.
     */
    @Override
    public void onItemRedownload(DownloadTask2 task) {
        ThreadManager.runOnUiThread(() -> handleTaskClick(this, task));
    }

    /**
     * When TaskFileChecker reports the file deleted, a video task gets the missing-file dialog and
     * any other task gets a redownload confirmation whose clicks go to
     * PresenterDialogClickListener. Otherwise, the checker's tip, if there is one, appears as a
     * short toast.
     */
    public static void handleTaskClick(DownloadPagePresenter presenter, DownloadTask2 task) {
        TaskFileChecker checker = TaskFileChecker.INSTANCE;
        if (checker.isFileDeleted(task)) {
            if (task.getWrappedTask(VideoCacheTask.class) != null) {
                presenter.showFileMissingDialog(task.getWrappedTask(VideoCacheTask.class));
            } else {
                CommonProDialog dialog = new CommonProDialog(presenter.view.getActivity(), false, false);
                dialog.setDialogType(1);
                dialog.setButtonTexts(ResourceUtil.getString(R.string.download_redownload_item),
                        ResourceUtil.getString(R.string.dialog_no_text));
                dialog.setTitleText(ResourceUtil.getString(R.string.download_file_delete_redownload_item));
                dialog.setOnClickListener(new PresenterDialogClickListener(presenter, task));
                dialog.show();
            }
        } else {
            String tip = checker.getTip(task);
            if (StringUtils2.isNotEmpty(tip)) {
                ToastManager.getInstance().showToast(tip, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The task is ignored; the method only starts a reward claim with an EmptyDialogCallback.
     */
    @Override
    public void onItemOpenFolder(DownloadTask2 task) {
        RewardManager.INSTANCE.claimReward(new EmptyDialogCallback());
    }

    /**
     * Registration is what feeds load and onStateChange. Turning it on adds this presenter to the
     * video database and the downloader, and also adds the shared
     * VideoCacheDownloadStateChangeListener. Turning it off removes only this presenter from both,
     * leaving that shared listener in place.
     */
    @Override
    public void setEditMode(boolean editMode) {
        if (editMode) {
            VideoCacheDatabaseManager.getInstance().addListener(this);
            QuarkDownloader.addListener(this);
            QuarkDownloader.addListener(VideoCacheDownloadStateChangeListener.getInstance());
        } else {
            VideoCacheDatabaseManager.getInstance().removeListener(this);
            QuarkDownloader.removeListener(this);
        }
    }

    /**
     * Progress-key changes on a video task are batched through scheduleUpdate; any other keyword
     * is pushed at once. A null task still calls notifyUpdateImmediately2, which passes the view
     * an empty array.
     */
    @Override
    public void load(VideoCacheTask task, String keyWord) {
        if (task != null && TextUtils.equals(keyWord, DownloadPaths.progressKey)) {
            scheduleUpdate(wrapTask(task));
        } else if (task != null) {
            if (devRelease) {
                Log.e("DownloadPagePresenter", "onVideoTaskChange() at: " + SystemClock.uptimeMillis() / 1000 + "s, index: " + task.getIndex() + "action:" + keyWord);
            }
            notifyUpdateImmediately2(wrapTask(task));
        } else {
            notifyUpdateImmediately2();
        }
    }


    // Wraps a download task and reports the status and byte counts passed with the latest state change.
    private static class TaskOverlay extends app.downloader.DownloadTask2 {
        /**
         * The wrapped task answers every member that is not redirected to the override fields.
         * Members the overlay does not override at all run against the overlay's own superclass
         * state, not the delegate.
         */
        private app.downloader.DownloadTask2 delegate;
        /**
         * -9999 marks a value as unset. getStatus returns this field as is, even when no status
         * was set, whereas offset and total fall back to the delegate while they hold -9999.
         * Example: after setting 3, 500 and 1000, the overlay reports status 3 with 500 of 1000
         * bytes, whatever the delegate holds.
         */
        private int overrideStatus = -9999;
        private long overrideOffset = -9999;
        private long overrideTotal = -9999;

        public TaskOverlay(app.downloader.DownloadTask2 delegate) {
            this.delegate = delegate;
        }

        public void setOverrideStatus(int status) {
            this.overrideStatus = status;
        }

        public void setOverrideOffset(long offset) {
            this.overrideOffset = offset;
        }

        public void setOverrideTotal(long total) {
            this.overrideTotal = total;
        }

        @Override
        public long getSoFarBytes() {
            if (overrideOffset != -9999) {
                return overrideOffset;
            } else {
                return this.delegate.getSoFarBytes();
            }
        }

        @Override
        public int getStatus() {
            return this.overrideStatus;
        }

        @Override
        public long getTotalBytes() {
            if (overrideTotal != -9999) {
                return overrideTotal;
            } else {
                return this.delegate.getTotalBytes();
            }
        }

        @Override
        public String getTitle() {
            return this.delegate.getTitle();
        }

        @Override
        public Priority getPriority() {
            return this.delegate.getPriority();
        }

        @Override
        public String getRedirectUrl() {
            return this.delegate.getRedirectUrl();
        }

        @Override
        public long getCurrentTime() {
            return this.delegate.getCurrentTime();
        }

        @Override
        public String getETag() {
            return this.delegate.getETag();
        }

        @Override
        public int getRetryCount() {
            return this.delegate.getRetryCount();
        }

        @Override
        public void setResumable(boolean resumable) {
            this.delegate.setResumable(resumable);
        }

        @Override
        public int getErrorCode() {
            return this.delegate.getErrorCode();
        }

        @Override
        public void setTotalBytes(long totalBytes) {
            this.delegate.setTotalBytes(totalBytes);
        }

        @Override
        public void setAllowRecovery(boolean allowRecovery) {
            this.delegate.setAllowRecovery(allowRecovery);
        }

        @Override
        public ContentValues toContentValues() {
            return this.delegate.toContentValues();
        }

        @Override
        public long getStartOffset() {
            return this.delegate.getStartOffset();
        }

        @Override
        public void setUrl(String url) {
            this.delegate.setUrl(url);
        }

        @Override
        public long getContentLength() {
            return this.delegate.getContentLength();
        }

        @Override
        public String getReferer() {
            return this.delegate.getReferer();
        }

        @Override
        public void setRetryEnabled(boolean enabled) {
            this.delegate.setRetryEnabled(enabled);
        }

        @Override
        public int getMaxRetries() {
            return this.delegate.getMaxRetries();
        }

        @Override
        public String getTargetPath() {
            return this.delegate.getTargetPath();
        }

        @Override
        public String getFileName() {
            return this.delegate.getFileName();
        }

        @Override
        public String getAccept() {
            return this.delegate.getAccept();
        }

        @Override
        public String getDirectory() {
            return this.delegate.getDirectory();
        }

        @Override
        public String getMessage() {
            return this.delegate.getMessage();
        }

        @Override
        public String getMimeType() {
            return this.delegate.getMimeType();
        }

        @Override
        public Map<String, String> getHeaders() {
            return this.delegate.getHeaders();
        }

        @Override
        public void setWifiOnly(boolean wifiOnly) {
            this.delegate.setWifiOnly(wifiOnly);
        }

        @Override
        public String getCookie() {
            return this.delegate.getCookie();
        }

        @Override
        public String getUserAgent() {
            return this.delegate.getUserAgent();
        }

        @Override
        public boolean isRunning() {
            return this.delegate.isRunning();
        }

        @Override
        public String getSource() {
            return this.delegate.getSource();
        }

        @Override
        public Map<String, String> getParams() {
            return this.delegate.getParams();
        }

        @Override
        public void setMaxRetries(int maxRetries) {
            this.delegate.setMaxRetries(maxRetries);
        }

        @Override
        public Throwable getError() {
            return this.delegate.getError();
        }

        @Override
        public String getReason() {
            return this.delegate.getReason();
        }

        @Override
        public void setFileName(String key) {
            this.delegate.setFileName(key);
        }

        @Override
        public int getState() {
            return this.delegate.getState();
        }

        @Override
        public boolean isPaused() {
            return this.delegate.isPaused();
        }

        @Override
        public String getLabel() {
            return this.delegate.getLabel();
        }

        @Override
        public boolean isCompleted() {
            return this.delegate.isCompleted();
        }

        @Override
        public boolean isCancelled() {
            return this.delegate.isCancelled();
        }

        @Override
        public boolean isFailed() {
            return this.delegate.isFailed();
        }

        @Override
        public long getLastModified() {
            return this.delegate.getLastModified();
        }

        @Override
        public void start() {
            this.delegate.start();
        }

        @Override
        public String getTempPath() {
            return this.delegate.getTempPath();
        }

        @Override
        public boolean isActive() {
            return this.delegate.isActive();
        }

        @Override
        public boolean isPending() {
            return this.delegate.isPending();
        }

        @Override
        public int getProgressPercent() {
            return this.delegate.getProgressPercent();
        }

        @Override
        public void reset() {
            this.delegate.reset();
        }

        @Override
        public void setError(Throwable error) {
            this.delegate.setError(error);
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            this.delegate.setHeaders(headers);
        }

        @Override
        public void pause() {
            this.delegate.pause();
        }

        @Override
        public Integer getId() {
            return this.delegate.getId();
        }

        @Override
        public String getUrl() {
            return this.delegate.getUrl();
        }

        @Override
        public String getPath() {
            return this.delegate.getPath();
        }

        @Override
        public String getPageUrl() {
            return this.delegate.getPageUrl();
        }

        @Override
        public String getCloudDownloadUrl() {
            return this.delegate.getCloudDownloadUrl();
        }

        @Override
        public String getFilePath() {
            return this.delegate.getFilePath();
        }

        @Override
        public boolean isHidden() {
            return this.delegate.isHidden();
        }

        @Override
        public boolean isSilent() {
            return this.delegate.isSilent();
        }

        @Override
        public boolean isFileExist() {
            return this.delegate.isFileExist();
        }
    }

    /**
     * Called by FileStorageUsageMonitor while this presenter is registered; forwards used and
     * total space to the view.
     */
    @Override
    public void updateProgress(long usedSpace, long totalSpace) {
        view.updateSize(usedSpace, totalSpace);
    }

    /**
     * Creates and starts a downloader task for url. The title is a name derived from url through
     * normalizeName, sanitize and decode, falling back to the sanitized and decoded fileName when
     * that is empty; fileName itself is stored unchanged as the file name. Resumability comes from
     * CacheConfig, and the stat params mark the task as added from the download page.
     */
    public static void addDownloadTask(DownloadPagePresenter presenter, String url, String fileName, long size, int threadNum) {
        String initFileName = MediaTypeUtil.decode(MediaTypeUtil.sanitize(MediaTypeUtil.normalizeName(url, "", "", true)));
        boolean resumable = CacheConfig.isResumableEnabled();
        if (StringUtils2.isEmpty(initFileName)) {
            initFileName = MediaTypeUtil.decode(MediaTypeUtil.sanitize(fileName));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_type", "down_page");
        params.put("biz_stype", "add");
        DownloadTaskParams.DownloadTaskParamsBuilder talentBuilder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        talentBuilder.setUrl(url);
        talentBuilder.setFileName(fileName);
        talentBuilder.setOriginUrl(url);
        talentBuilder.setTitle(initFileName);
        talentBuilder.setThreadCount(threadNum);
        // A size of zero or less is stored as -1: for example, 0 becomes -1 and 2048 stays 2048.
        talentBuilder.setTotalSize(size > 0 ? size : -1);
        talentBuilder.setResumable(resumable);
        talentBuilder.setStatParams(params);
        DownloadTaskParams taskParams = talentBuilder.build();
        QuarkDownloader.getInstance().createTask(taskParams).start();
        // DownloadStateListener.INSTANCE is added again after every new task, not once.
        QuarkDownloader.addListener(DownloadStateListener.INSTANCE);
        DownloadPageViewHost view = presenter.view;
        // The selection is reset only when a view is attached.
        if (view != null) {
            view.resetSelection();
        }
    }

    /**
     * Requires both URL and file name; without either, a long toast appears and nothing starts.
     * With both, storage permission is requested; only a grant logs add_new_task_ok and creates
     * the task, and a refusal does nothing.
     */
    public void addNewTask(String fileUrl, String fileName, long fileSize, int threadNum) {
        if (!StringUtils2.isEmpty(fileUrl) && !StringUtils2.isEmpty(fileName)) {
            PermissionsUtil.requestStoragePermission(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        HashMap<String, String> uts = StatAgent.buildParams();
                        StatAgent.onCustomEvent(StatDef.Priority.IMPORTANT, "download", "add_new_task_ok", uts);
                        addDownloadTask(DownloadPagePresenter.this, fileUrl, fileName, fileSize, threadNum);
                    }
                }
            }, true, null, "Download_AddDownloadTask");
        } else {
            ToastManager.getInstance()
                    .showToast(ResourceUtil.getString(R.string.download_add_task_url_or_filename_null), Toast.LENGTH_LONG);
        }
    }


    /**
     * Always converts to PDF with a fixed page title, then logs TRANS_PDF with the file name,
     * extension and tool name. A null task does nothing.
     */
    @Override
    public void onItemMore(DownloadTask2 task2) {
        if (task2 != null) {
            openConvertPage(task2, Constant.ConvertType.PDF, "转为PDF");
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("title", task2.getFileName());
            statMap.put("format", FileUtils2.getExtension(task2.getFileName(), false));
            statMap.put("tool_name", ResourceUtil.getString(R.string.download_transpdf));
            StatAgent.onEventWithParams(StatKeys.TRANS_PDF, statMap);
        }
    }

    @Override
    public void onItemDelete(DownloadTask2 task2) {
        // Same fast-download and account gate as removeItem.
        String uid = AccountManager.getInstance().getUid();
        if (!task2.isCompleted() && task2.isLordeRa() && !TextUtils.equals(uid, task2.getSavePath())) {
            if (TextUtils.isEmpty(uid)) {
                SaveToManager.loginThenRun(AccountDefine.LoginSource.FAST_DOWNLOAD, AccountDefine.BindSource.FAST_DOWNLOAD, () -> onItemDelete(task2));
            } else {
                onItemShare(task2);
            }
            return;
        }
        // A video task is handed to SendKey on the UI thread. A downloader task has its resumable
        // flag refreshed from CacheConfig and is started again.
        VideoCacheTask videoTask = task2.getWrappedTask(VideoCacheTask.class);
        if (videoTask != null) {
            ThreadManager.runOnUiThread(new SendKey(this, videoTask));
        } else {
            app.downloader.DownloadTask2 webTask = task2.getWrappedTask(app.downloader.DownloadTask2.class);
            if (webTask != null) {
                webTask.setResumable(CacheConfig.isResumableEnabled());
                webTask.start();
            }
        }
    }

    /**
     * The first button replays the task's original URL on the shell player from a background
     * thread. The second button calls rescanVideoCache to save the old entry and download it
     * again. Callers in this class show the dialog from the UI thread.
     */
    public void showFileMissingDialog(VideoCacheTask videoCacheTask) {
        CommonProDialog dialog = new CommonProDialog(this.view.getActivity(), false, false);
        dialog.setTitleText(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_title));
        dialog.setMessageText(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_tips));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_play),
                ResourceUtil.getString(R.string.video_play_file_not_exists_dialog_redownload));
        dialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(BaseProDialog proDialog, int viewId, Object extra) {
                if (viewId == IProDialog.ID_BUTTON_YES) {
                    StatAgent.onEvent(StatKeys.PLAY_MISSING_FILE);
                    ThreadManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike openLocalFile, this bundle carries the title, the page URL,
                            // the referer under key 120 and the source URL under key 18.
                            MessageBundle shellBundle = MessageBundle.obtain();
                            shellBundle.put(19, videoCacheTask.getTitle());
                            shellBundle.put(20, videoCacheTask.getPageUrl());
                            shellBundle.put(120, videoCacheTask.getReferer());
                            shellBundle.put(18, videoCacheTask.getUrl());
                            shellBundle.put(97, CacheStatus.DEFAULT_STATUS);
                            shellBundle.put(98, CacheStatusExtra.DEFAULT_EXTRA);
                            MessageBus.getInstance().post(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100002, 0, shellBundle);
                        }
                    });
                } else if (viewId == IProDialog.ID_BUTTON_NO) {
                    rescanVideoCache(DownloadPagePresenter.this, videoCacheTask);
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Hands deleteTask(task, needSave) to the dispatcher on a background thread. With needSave
     * true, the media scanner is asked to scan the task's file and
     * N_MEDIA_STORE_VIDEO_CACHE_CHANGED is posted at once, without waiting for the background
     * call.
     */
    private void saveVideoCache(VideoCacheTask videoCacheTask, boolean needSave) {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                videoCacheDownloader.deleteTask(videoCacheTask, needSave);
            }
        });
        if (needSave) {
            MediaScannerConnection.scanFile(windowManager.getContext(), new String[]{videoCacheTask.getFilePath()}, null, null);
            NotificationCenter.getInstance().post(NotificationDef.N_MEDIA_STORE_VIDEO_CACHE_CHANGED);
        }
    }

    /**
     * Fetches url and reports, on the UI thread, a four-element array: Content-Disposition,
     * Content-Type, Content-Length and the free bytes in the download directory, in that order.
     * Any header may be null. On failure, the exception text appears as a toast and callback
     * receives null.
     */
    public void findFileInfo(String url, ValueCallback<String[]> callback) {

        // A URL that is empty, or does not start with http after trimming, returns without calling
        // callback; an https link passes because it also starts with http.
        if (TextUtils.isEmpty(url) || !(url.trim().indexOf("http") == 0)) {
            return;
        }
        // A URL that HttpUrl rejects is only logged, again without calling back.
        if (!HttpUrl.get(url).isValid()) {
            Log.e("DownloadPagePresenter", "findFileInfo invalid url:" + url);
            return;
        }
        Http.get(url).callback(new HttpSimpleCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpException e) {
                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().showToast("" + e, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                // Disk space and headers are read on the response thread; only the delivery is
                // posted to the UI thread.
                String diskSize = "" + FileUtils2.getStatFsInfo(new File(StorageSpaceUtil.getDownloadDirectory()).getPath()).available;
                String contentDisposition = httpResponse.getHeaderValue("Content-Disposition");
                String contentType = httpResponse.getHeaderValue("Content-Type");
                String contentLength = httpResponse.getHeaderValue("Content-Length");

                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onReceiveValue(new String[]{contentDisposition, contentType, contentLength, diskSize});
                        }
                    }
                });
            }
        }).enqueue();
    }


    /**
     * Shares the debounce window with the other entry points, then logs open_setting and sends
     * MSG_SHOW_DOWNLOAD_SETTING.
     */
    @Override
    public void onClickConvertEntry() {
        if (isDuplicateAction()) {
            return;
        }
        HashMap<String, String> uts = StatAgent.buildParams();
        StatAgent.onCustomEvent(StatDef.Priority.IMPORTANT, "download", "open_setting", uts);
        MessageBus.getInstance().send(MessageDef.MSG_SHOW_DOWNLOAD_SETTING);

    }

    /**
     * Pauses storage monitoring without unregistering, unlike showEmptyView, which removes the
     * listener and stops the monitor.
     */
    @Override
    public void dismissLoading() {
        FileStorageUsageMonitor.getInstance().pause();
    }

    /**
     * Every change is wrapped in a TaskOverlay, so the view sees the status, offset and total
     * passed with this callback instead of what the task object reports. Status 3 goes to the
     * one-second batch; any other status goes to the view at once. Example: many status-3 calls
     * within a second become one flush, while a move to -3 is shown immediately.
     */
    @Override
    public void onStateChange(app.downloader.DownloadTask2 task, int newStatus, long newOffset, long newTotal) {
        if (newStatus != 3) {
            if (devRelease) {
                Log.e("DownloadPagePresenter", "onWebTaskChange() at: " + SystemClock.uptimeMillis() / 1000 + "s , index: " + task.getState() + ", newStatus: " + newStatus);
            }
            TaskOverlay taskOverlay = new TaskOverlay(task);
            taskOverlay.setOverrideStatus(newStatus);
            taskOverlay.setOverrideOffset(newOffset);
            taskOverlay.setOverrideTotal(newTotal);
            notifyUpdateImmediately2(DownloadTask2.ofNormalTask(taskOverlay));
        } else {
            TaskOverlay taskOverlay = new TaskOverlay(task);
            taskOverlay.setOverrideStatus(newStatus);
            taskOverlay.setOverrideOffset(newOffset);
            taskOverlay.setOverrideTotal(newTotal);
            scheduleUpdate(DownloadTask2.ofNormalTask(taskOverlay));
        }
        // Video cache downloads reaching status -3 also post VIDEO_CACHE_COMPLETE, carrying the
        // raw task rather than the overlay.
        if (task.isVideoCache() && newStatus == -3) {
            MessageBus.getInstance().post(MessageDef.VIDEO_CACHE_COMPLETE, 0, 0, task);
        }
    }


    /**
     * Starts task id with true as the second argument, whereas ResumeTaskCallback passes false.
     */
    public void resumeTask(int id) {
        downloader.startTask(id, true);
    }

    public static boolean isDevRelease() {
        return devRelease;
    }

    /**
     * Cancels the video task through the presenter's dispatcher on the calling thread.
     */
    public static void removeVideoCache(DownloadPagePresenter presenter, VideoCacheTask videoCacheTask) {
        presenter.videoCacheDownloader.cancel(videoCacheTask);
    }

    public static WindowManager2 getWindowManager(DownloadPagePresenter presenter) {
        return presenter.windowManager;
    }

    public static DownloadPageViewHost getView(DownloadPagePresenter presenter) {
        return presenter.view;
    }

    /**
     * Package-private; ResumeTaskCallback uses it to restart tasks.
     */
    static QuarkDownloader getDownloader(DownloadPagePresenter presenter) {
        return presenter.downloader;
    }

    /**
     * Saves the old video entry through saveVideoCache(task, true). 150 ms later, on a background
     * thread, it reads the task's URL, title, referer, page URL and resolution, then runs a
     * StoragePermissionRunnable on the UI thread to start the download again. The fixed delay does
     * not wait for the background save to finish.
     */
    public static void rescanVideoCache(DownloadPagePresenter presenter, VideoCacheTask task) {
        StatAgent.onEvent(StatKeys.RESCAN_VIDEO_CACHE);
        presenter.saveVideoCache(task, true);
        ThreadManager.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                final VideoDownloadEntranceProxy proxy = VideoDownloadEntranceProxy.getInstance();
                final String url = task.getUrl();
                final String title = task.getTitle();
                final String referer = task.getReferer();
                final String pageUrl = task.getPageUrl();
                final int resolution = task.getResolution();
                ThreadManager.runOnUiThread(new StoragePermissionRunnable(proxy, url, title, referer, pageUrl, "", resolution, false, false));
            }
        }, 150L);
    }
}
