/*
 * Binds download tasks to RecyclerView rows and turns row clicks into actions on the hosting
 * download page, plus statistics events. Each row is a VideoCacheItemView whose callbacks come
 * back to this adapter, which looks up the task at the row's position, casts its listener to
 * DownloadPage, calls the matching page method and then reports the click. Binding splits on the
 * task's wrapped type: video cache tasks are driven by a status string, other tasks by an integer
 * error code, and both finish by setting a cloud-save status icon. Selection is stored on each
 * task's own selected flag, while editMode only changes how rows are bound.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.DownloadTaskManager;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.normaldownload.model.FileType;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.utils.ApkIconAsync;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;


import app.download.DownloadEntryConfigs;
import app.download.DownloadFilters;
import downloadhelper.SectionTitleHelper;

import videotask.VideoCacheTask;

import mime.DownloadNameResolver;

import logging.Logger2;
import perftrace.PerfTracer;

import tsrepair.TsRepairTask;
import tsrepair.UrlUtils;

import image.DrawableCallback;

import downloadstat.StatKeys;

import ops.download.RewardManager;

import downloadsettings.CacheConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the item listener of every row view it creates, so the click callbacks below
 * run for rows of this list only.
 */
public class DownloadListViewAdapter extends RecyclerView.Adapter implements VideoCacheItemListener {
    private Context context;
    /**
     * Holds the list reference passed to setItems, not a copy, so changes the caller makes to that
     * list show up here.
     */
    private List<DownloadTask2> items;
    private List<Long> selectedTaskIds = new ArrayList<>();
    /**
     * Although typed as the empty ItemActionListener, every use casts it to DownloadPage, so the
     * object passed to setListener must be a DownloadPage or the first click throws
     * ClassCastException.
     */
    private ItemActionListener listener;
    private boolean editMode = false;
    /**
     * Task ids already sent as a fast-download exposure; the list lives as long as the adapter, so
     * an id is reported at most once even across rebinds.
     */
    private final List<Long> reportedTaskIds = new ArrayList<>();

    public DownloadListViewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Only swaps the list; nothing here notifies the RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void setItems(List<DownloadTask2> items) {
        Logger2.logItems(items);
        this.items = items;
    }

    /**
     * Static accessor that hands out the live list, not a copy.
     */
    static List<DownloadTask2> getItems(DownloadListViewAdapter adapter) {
        return adapter.items;
    }

    /**
     * Sends one BUTTON_CLICK event built from the task's stats map with the given button_name and
     * the current filter parameters added; a null task sends nothing.
     */
    private void reportClick(DownloadTask2 task, String name) {
        if (task == null) {
            return;
        }
        Map<String, String> stats = task.toStatsMap();
        stats.put("button_name", name);
        DownloadFilters.INSTANCE.putFilterParams(stats);
        StatAgent.onEvent(StatKeys.BUTTON_CLICK, stats);
    }

    /**
     * The fromButton flag picks between the action button and the row body, and report is the
     * click name, which most branches overwrite before the final reportClick. For example, a
     * completed non-video task tapped on the body whose file exists and has no recorded mime type
     * gets one guessed from its path, is opened, and is reported as "main_item". This can run on
     * the thread used by ThreadManager.execute or TsRepairTask, so some page calls are posted to
     * the UI thread explicitly.
     */
    private void openItem(DownloadTask2 downloadTask, boolean fromButton, String report) {
        if (downloadTask.isCompleted()) {
            // On a completed task the button shows the "more" menu if the file is still on disk,
            // otherwise the page's missing-file handling.
            if (fromButton) {
                if (DeviceInfo3.INSTANCE.isFileExist(downloadTask.getSourceUrl())) {
                    DownloadPage page = (DownloadPage) listener;
                    ThreadManager.runOnUiThread(() -> page.onMore(downloadTask));
                } else {
                    ((DownloadPage) listener).onFileNotExist(downloadTask);
                }
                report = "more";
            } else {
                // Video cache tasks are opened through the page's video cache viewer before any
                // file-existence check.
                if (downloadTask.getWrappedTask(VideoCacheTask.class) != null) {
                    ((DownloadPage) listener).openVideoCache(downloadTask);
                } else if (DeviceInfo3.INSTANCE.isFileExist(downloadTask.getSourceUrl())) {
                    app.downloader.DownloadTask2 task = downloadTask.getWrappedTask(app.downloader.DownloadTask2.class);
                    if (task != null) {
                        // 任务未记录类型时按文件路径推断
                        String mimeType = TextUtils.isEmpty(task.getMimeType())
                                ? DownloadNameResolver.getInstance().getMimeTypeFromPath(downloadTask.getSourceUrl())
                                : task.getMimeType();
                        ((DownloadPage) listener).openFile(downloadTask.getSourceUrl(), mimeType);
                    }
                    HashMap<String, String> stats = StatAgent.createParams();
                    StatAgent.onCategoryEvent(StatDef.Priority.IMPORTANT, "download", "click_open", stats);
                } else {
                    ((DownloadPage) listener).onFileNotExist(downloadTask);
                }
                report = "main_item";
            }
        } else if (!downloadTask.isRunning() && !downloadTask.isWaiting()) {
            // Reached when the task is neither completed, running nor waiting. If it is also
            // neither failed nor paused, the only action is the converting toast, and the caller's
            // report name is kept.
            if (!downloadTask.isFailed() && !downloadTask.isPaused()) {
                if (downloadTask.isConverting()) {
                    ToastManager
                            .getInstance()
                            .showToast(ResourceUtil.getString(R.string.video_download_converting_mp4_tip), Toast.LENGTH_SHORT);
                }
            } else {
                // Tapping the row body of a failed or paused task does nothing and sends no click
                // event.
                if (!fromButton) {
                    return;
                }
                report = downloadTask.isFailed() ? "restart" : "continue";
                // With the wifi-only setting on and no wifi, the page is asked to show the mobile
                // network dialog on the main looper instead of resuming.
                if (CacheConfig.isWifiOnly() && !NetworkUtil.isWifiNetwork()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((DownloadPage) listener).showMobileNetworkDialog(downloadTask);
                        }
                    });
                } else {
                    ((DownloadPage) listener).resumeTask(downloadTask);
                }
            }
        } else {
            // Running or waiting tasks react only to the button, which pauses them.
            if (!fromButton) {
                return;
            }
            VideoCacheTask videoTask = downloadTask.getWrappedTask(VideoCacheTask.class);
            report = "pause";
            if (videoTask != null) {
                ((DownloadPage) listener).pauseVideoCache(downloadTask);
            } else {
                app.downloader.DownloadTask2 task = downloadTask.getWrappedTask(app.downloader.DownloadTask2.class);
                QuarkDownloader.getInstance();
                int taskId = (int) downloadTask.getTaskId();
                // When the download manager already reports the task as pausing, a toast is shown
                // and a status change is re-announced instead of asking the page to pause again.
                if (DownloadTaskManager.getInstance().isPausing(taskId)) {
                    ToastManager
                            .getInstance()
                            .showToast(ResourceUtil.getString(R.string.video_download_task_pausing), Toast.LENGTH_SHORT);
                    task.notifyStatusChanged();
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                        @Override
                        public void run() {
                            ((DownloadPage) listener).pauseTask(downloadTask);
                        }
                    });
                }
                HashMap<String, String> stats = StatAgent.createParams();
                StatAgent.onCategoryEvent(StatDef.Priority.IMPORTANT, "download", "pause", stats);
            }
        }
        reportClick(downloadTask, report);
    }

    @Override
    public void onStatusButtonClick(int position, Object object, View viewClicked, VideoCacheItemView.StatusType status) {
        // The position must be in range, since items.get runs before the null checks.
        DownloadTask2 downloadTask = this.items.get(position);
        if (this.listener == null || downloadTask == null) {
            return;
        }
        String name = "";
        // The three high-speed statuses take this branch only while the task is incomplete; any
        // other status, or a completed task, falls through to the cloud upload.
        if (!downloadTask.isCompleted() && (status == VideoCacheItemView.StatusType.CLOUD_SAVE_IDLE_HIGH_DOWN
                || status == VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD
                || status == VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_ING)) {

            // For the idle and reward-ad statuses, a video task whose status is "convert_started"
            // only gets the converting toast and returns without reporting a click.
            if (status != VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_ING) {
                // 检测转码状态
                VideoCacheTask videoTask = downloadTask.getWrappedTask(VideoCacheTask.class);
                if (null != videoTask) {
                    String convertStatus = videoTask.getStatus();
                    if ("convert_started".equals(convertStatus)) {
                        ToastManager
                                .getInstance()
                                .showToast(ResourceUtil.getString(R.string.video_download_converting_mp4_tip), Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // The ING status calls no page method, so it reports a click with an empty button
            // name.
            if (status == VideoCacheItemView.StatusType.CLOUD_SAVE_IDLE_HIGH_DOWN) {
                ((DownloadPage) listener).handleTaskTransfer(downloadTask);
                name = "fast_download";
            } else if (status == VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD) {
                ((DownloadPage) listener).handleTaskClick(downloadTask);
                name = "adfast_download";
            }
        } else {
            // The button name depends on isOpenable, but uploadToCloud is called in both cases.
            name = downloadTask.isOpenable() ? "saved_goto" : "save_clouddrive";
            ((DownloadPage) listener).uploadToCloud(downloadTask);
        }
        reportClick(downloadTask, name);
    }

    @Override
    public void onOpenItem(int position, Object object, View viewClicked, boolean isDownloading, String report) {
        // The isDownloading argument is passed on to openItem as its fromButton flag.
        DownloadTask2 downloadTask = this.items.get(position);
        if (this.listener == null || downloadTask == null) {
            return;
        }
        Runnable task = () -> openItem(downloadTask, isDownloading, report);
        VideoCacheTask videoCacheTask = downloadTask.getWrappedTask(VideoCacheTask.class);
        // Video tasks run openItem inline unless their status is "ts_failed" with ade code
        // "ade701" and the file has a parent directory. In that case a TsRepairTask over that
        // directory gets the total and downloaded byte counts and the open runnable. Non-video
        // tasks always go through ThreadManager.execute.
        if (videoCacheTask != null) {
            File file = new File(downloadTask.getSourceUrl());
            String filePath = file.getParent();
            if (!TextUtils.isEmpty(filePath) && "ts_failed".equals(videoCacheTask.getStatus())
                    && "ade701".equals(videoCacheTask.getAdeCode())) {
                // ade701 失败的任务先交给 TsRepairTask 处理，再执行打开
                ThreadManager.execute(new TsRepairTask(filePath, downloadTask.getTotalBytes(), downloadTask.getDownloadedBytes(), false, task));
            } else {
                task.run();
            }
        } else {
            ThreadManager.execute(task);
        }
    }

    @Override
    public void onPrimaryButtonClick(int position, Object object, View viewClicked) {
        // Outside edit mode, the primary button selects the row and asks the page to start editing
        // with that task.
        if (listener != null && !editMode) {
            setItemSelected(object, true, position);
            if (position >= 0 && position < items.size()) {
                DownloadTask2 item = items.get(position);
                ((DownloadPage) listener).onEditRequested(item);
                Map<String, String> stats = item.toStatsMap();
                String buttonName = "normal";
                // The PRIMARY_CLICK event says "fast_download" when isLordeRa is true and "normal"
                // otherwise.
                if (item.isLordeRa()) {
                    buttonName = "fast_download";
                }
                stats.put("button_name", buttonName);
                DownloadFilters.INSTANCE.putFilterParams(stats);
                StatAgent.onEvent(StatKeys.PRIMARY_CLICK, stats);
            }
        }
    }

    /**
     * Positions outside the list are ignored with no event. Inside it, the page handles the task,
     * and reportClick still runs with a null item, where it sends nothing.
     */
    public void onItemClick(int position) {
        if (position >= 0 && position < items.size()) {
            DownloadTask2 item = items.get(position);
            if (listener != null && item != null) {
                ((DownloadPage) listener).handleTaskAction(item);
            }
            if (item != null) {
                VideoCacheTask videoCacheTask = item.getWrappedTask(VideoCacheTask.class);
                if (null != videoCacheTask) {
                    // Video tasks send two events from one map: TASK_CLICK with url and name, then
                    // TASK_CACHE_STAT, which also has status_finish ("1" when completed) and
                    // cache_type.
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("url", item.getDownloadUrl());
                    stat.put("name", item.getFileName());
                    StatAgent.onEvent(StatKeys.TASK_CLICK, stat);
                    stat.put("status_finish", item.isCompleted() ? "1" : "0");

                    stat.put("cache_type", String.valueOf(videoCacheTask.getCacheType()));
                    StatAgent.onEvent(StatKeys.TASK_CACHE_STAT, stat);
                }
            }
            reportClick(item, "main_item");
        }
    }

    /**
     * Counts selected flags across the list; true only for exactly one, so a null list or zero or
     * two selected all give false.
     */
    public boolean isSingleItemSelected() {
        if (items == null) {
            return false;
        }
        int size = 0;
        for (DownloadTask2 item : items) {
            if (item.isSelected()) {
                size ++;
            }
        }
        return size == 1;
    }

    /**
     * The listener is told even when the slot is null, and then it gets a null task; the position
     * is not range-checked.
     */
    public void setItemSelected(Object object, boolean isSelected, int position) {
        DownloadTask2 item = items.get(position);
        if (item != null) {
            item.setSelected(isSelected);
        }
        if (listener != null) {
            ((DownloadPage) listener).onTaskSelectChanged(item, isSelected);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
    }

    @Override
    public int getItemCount() {
        // Assumes items is non-null; setItems with null would make this throw.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes VideoViewHolder instances.
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        DownloadTask2 downloadTask = items.get(position);
        System.currentTimeMillis();
        // PerfTracer begin, marks and end under the "download" key bracket each binding step so
        // each step's time can be traced separately.
        PerfTracer.begin("download");
        videoHolder.bindItem(downloadTask, position);
        videoHolder.setItemEnabled(true);
        PerfTracer.mark("download", "bind");
        // In edit mode the row's checkbox shows the task's selected flag; otherwise the row leaves
        // select mode.
        if (editMode) {
            videoHolder.setCheckedState(downloadTask.isSelected());
        } else {
            videoHolder.resetView();
        }
        VideoCacheTask videoCacheTask = downloadTask.getWrappedTask(VideoCacheTask.class);
        if (videoCacheTask != null) {
            if (ReleaseConfig.isDevRelease()) {
                videoCacheTask.getDownloadedBytes();
                videoCacheTask.getDoneTsCount();
                videoCacheTask.getTotalTsCount();
            }
            // Only cache type 3 shows the play button. updateProgress runs afterwards and hides it
            // again once the status is "ts_successed".
            videoHolder.setPlayButtonVisible(videoCacheTask.getCacheType() == 3);
            videoHolder.updateProgress(downloadTask);
            PerfTracer.mark("download", "video-update-progress");
            videoHolder.updateStatusIcon(downloadTask);
            PerfTracer.mark("download", "video-update-icon-status");
            // Every video cache row uses the MP4 type icon whatever the real file is.
            videoHolder.setIcon(FileType.getDrawable("MP4"));
        } else {
            app.downloader.DownloadTask2 task = downloadTask.getWrappedTask(app.downloader.DownloadTask2.class);
            if (task != null) {
                int errorCode = task.getErrorCode();
                if (ReleaseConfig.isDevRelease()) {
                    task.getFileName();
                    task.getSoFarBytes();
                    task.getTotalBytes();
                    task.getLastModified();
                }
                videoHolder.setPlayButtonVisible(false);
                String ext = downloadTask.getFormat();
                // A finished apk (error code -3) skips the generic type icon, because
                // updateDownloadProgress then loads the apk's own icon and the generic one would
                // replace it.
                if (!"apk".equalsIgnoreCase(ext) || errorCode != -3) {
                    videoHolder.setIcon(FileType.getDrawable(ext));
                }
                PerfTracer.mark("download", "web-setdrawable");
                // The holder gets a fresh wrapper from ofNormalTask rather than the list item,
                // plus the list item's byte counts, and its format as the last argument.
                videoHolder.updateDownloadProgress(DownloadTask2.ofNormalTask(task), errorCode,
                        downloadTask.getDownloadedBytes(), downloadTask.getTotalBytes(), downloadTask.getFileSize(), ext);
                PerfTracer.mark("download", "web-update-progress");
                videoHolder.updateStatusIcon(downloadTask);
                PerfTracer.mark("download", "web-update-icon-status");
            }
        }
        System.currentTimeMillis();
        PerfTracer.end("download", "end");
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one view type and one view class; registering the adapter as the listener
        // routes the row's clicks to the callbacks above.
        VideoCacheItemView view = new VideoCacheItemView(context, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        view.setListener(this);
        return new VideoViewHolder(view, this);
    }

    /**
     * Wraps one row view and keeps a reference back to the adapter, which reportLordeRaShown and
     * loadApkIcon need for its items, context and reported ids.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private VideoCacheItemView itemView;

        private DownloadListViewAdapter adapter;

        public VideoViewHolder(VideoCacheItemView itemView, @NonNull DownloadListViewAdapter adapter) {
            super(itemView);
            this.itemView = itemView;
            // This value is replaced on every bind by the task's isResumable result.
            this.itemView.setIsVideoCache(true);
            this.adapter = adapter;
        }

        public Drawable getIconDrawable() {
            return itemView.getImageIconDrawable();
        }

        public void resetView() {
            itemView.resetSelectMode();
        }

        public void setItemEnabled(boolean enabled) {
            itemView.setEnable(enabled);
        }

        /**
         * The section title, built from the creation time, is shown only when the task is
         * selected. The stored position is what loadApkIcon later uses to find the task, and the
         * view's tag points back to this holder.
         */
        public void bindItem(DownloadTask2 downloadTask, int position) {
            itemView.setTitle(downloadTask.getFileName());
            itemView.setPosition(position);
            boolean isSelected = downloadTask.isSelected();
            itemView.setCanShowSectionTitle(isSelected);
            if (isSelected) {
                itemView.setSectionTitle(SectionTitleHelper.getSectionTitle(downloadTask.getCreateTime()));
            }
            itemView.setHighDownload(downloadTask.isLordeRa());
            itemView.setIsVideoCache(downloadTask.isResumable());
            long taskId = downloadTask.getTaskId();
            itemView.setTag(this);
        }

        public void setIcon(Drawable drawable) {
            itemView.setImageIcon(drawable);
        }

        public void setCheckedState(boolean checked) {
            itemView.enterSelectMode(checked);
        }

        /**
         * The branches are checked in order and the first match wins. For example, a task that can
         * be uploaded, has cloud save available, is incomplete and is not isLordeRa shows the idle
         * high-speed state. The same task with isLordeRa true shows high-speed downloading, as
         * does an openable isLordeRa task that has neither failed nor completed.
         */
        public void updateStatusIcon(DownloadTask2 task) {
            if (task == null) {
                return;
            }
            boolean enabled = task.canUploadToCloud();
            if (!enabled) {
                itemView.applyCloudStatus(VideoCacheItemView.StatusType.CLOUD_SAVE_DISABLE);
            } else if (task.isCloudSaveAvailable() && !task.isCompleted()) {
                if (task.isLordeRa()) {
                    itemView.setCloudHighDownloading();
                } else {
                    if (!task.isEnabled()) {
                        RewardManager instance = RewardManager.INSTANCE;
                    }
                    itemView.setCloudIdleHighDown();
                }
            } else if (task.isOpenable()) {
                if (task.isLordeRa()) {
                    if (task.isFailed() || task.isCompleted()) {
                        itemView.setCloudSaveComplete();
                    } else {
                        itemView.setCloudHighDownloading();
                    }
                } else {
                    itemView.setCloudSaveComplete();
                }
            } else if (task.canResume()) {
                itemView.setCloudSaving();
            } else if (task.isRemovable()) {
                itemView.setCloudSaveQueued();
            } else if (task.canRetry()) {
                itemView.setCloudSaveFail();
            } else {
                itemView.setCloudSaveIdle();
            }
            // Runs after every status update; reportLordeRaShown reports each task id at most
            // once.
            adapter.reportLordeRaShown(task);
        }

        public void setPlayButtonVisible(boolean isVisible) {
            itemView.setPlayingButtonVisibility(isVisible);
        }

        /**
         * Only video cache tasks with a non-empty status string change the row; a status not
         * listed below leaves the row as it was.
         */
        public void updateProgress(DownloadTask2 item) {
            VideoCacheTask videoCacheTask = item.getWrappedTask(VideoCacheTask.class);
            if (videoCacheTask == null) {
                return;
            }
            String status = videoCacheTask.getStatus();
            if (TextUtils.isEmpty(status)) {
                return;
            }
            // The value from getFileSize is what this method shows as the per-second speed.
            long speed = item.getFileSize();
            if (TextUtils.isEmpty(status)) {
                return;
            }
            if (status.equals("init")) {
                itemView.setDownloadPreparing();
                itemView.setProgress(0f);
                itemView.setTextProgress(buildProgressText(videoCacheTask));
            } else if (status.equals("ts_downloading")) {
                itemView.startDownloading();
                itemView.setProgress(item.getProgress() * 100);
                itemView.setTextProgress(buildProgressText(videoCacheTask));
                // With cache type 1 and a zero speed value, the fixed caching text replaces the
                // speed; otherwise the formatted value gets a "/s" suffix.
                if (videoCacheTask.getCacheType() == 1 && speed == 0) {
                    itemView.setSpeedText("正在缓存");
                } else {
                    itemView.setSpeedText(UrlUtils.formatSpeed(speed) + "/s");
                }
            } else if (status.equals("ts_paused")) {
                itemView.setDownloadPaused();
                itemView.setProgress(item.getProgress() * 100);
                itemView.setTextProgress(buildProgressText(videoCacheTask));
            } else if (status.equals("ts_successed")) {
                itemView.setDownloadComplete(item);
                StringBuilder progressText = new StringBuilder();
                // On success the size text is followed by four spaces and the task's tail text
                // when isShowTail is set, or else by the entry name when that is non-empty.
                if (videoCacheTask.isShowTail()) {
                    progressText.append(buildProgressText(videoCacheTask))
                            .append("    ").append(videoCacheTask.getTailText());
                } else {
                    String entryName = DownloadEntryConfigs.INSTANCE.getEntryName2(item);
                    progressText.append(buildProgressText(videoCacheTask));
                    if (!TextUtils.isEmpty(entryName)) {
                        progressText.append("    ").append(entryName);
                    }
                }
                itemView.setTextProgress(progressText.toString());
                setPlayButtonVisible(false);
            } else if (status.equals("meata_data_failed")) {
                itemView.setDownloadFailed("连接失败");
                itemView.setProgress(0f);
                itemView.setTextProgress(buildProgressText(videoCacheTask));
            } else if (status.equals("ts_failed")) {
                itemView.setDownloadFailed("下载失败");
                itemView.setProgress(item.getProgress() * 100);
                itemView.setTextProgress(buildProgressText(videoCacheTask));
            } else if (status.equals("convert_started")) {
                itemView.setSpeedText("");
                itemView.setTextProgress(ResourceUtil.getString(R.string.video_download_converting_mp4_status));
            }
        }

        /**
         * Cache type 1 counts finished segments: mid-download it reads like "12/40  已下载" plus the
         * downloaded size, and on success just the size. Other types show downloaded over total,
         * or only the total on success, with "未知大小" when the total is zero or negative.
         */
        private String buildProgressText(VideoCacheTask item) {
            if (item == null) {
                return "";
            }
            String sizeText = "";
            if (item.getCacheType() == 1) {
                if (item.getStatus().equals("ts_successed")) {
                    sizeText = DeviceInfo3.INSTANCE.formatSize(item.getDownloadedBytes());
                } else {
                    sizeText = item.getDoneTsCount() + "/" + item.getTotalTsCount() + "  已下载" + DeviceInfo3.INSTANCE.formatSize(item.getDownloadedBytes());
                }
            } else {
                if (item.getStatus().equals("ts_successed")) {
                    long totalBytes = item.getTotalBytes();
                    sizeText = totalBytes <= 0 ? "未知大小" : DeviceInfo3.INSTANCE.formatSize(totalBytes);
                } else {
                    sizeText = buildSizeText(item.getDownloadedBytes(), item.getTotalBytes());
                }
            }

            return sizeText;
        }

        /**
         * Builds "downloaded/total" from formatted sizes, using "未知大小" for the total when it is
         * not positive, for example the formatted downloaded size followed by "/未知大小".
         */
        private String buildSizeText(long downloadedboryes, long toalbytes) {
            String totalText = toalbytes <= 0 ? "未知大小" : DeviceInfo3.INSTANCE.formatSize(toalbytes);
            return DeviceInfo3.INSTANCE.formatSize(downloadedboryes) + "/" + totalText;
        }

        /**
         * The fraction falls back to 0 when the total is zero or negative, so the division never
         * runs on an empty total. For example 25 of 100 bytes gives 0.25 and a bar value of 25.
         * Error code 3 shows downloading, -2 and -5 paused, -3 complete, -1 and 5 failed, and any
         * other code preparing. The last argument is compared with "apk"; the caller passes the
         * task's format.
         */
        public void updateDownloadProgress(DownloadTask2 downloadTask, int errorCode, long downedbytes, long totalBytes, long fileSize, String filename) {
            float progress = 0f;
            if (totalBytes <= 0) {
                progress = 0f;
            } else {
                progress = ((float) downedbytes) / totalBytes;
            }
            if (errorCode == 3) {
                itemView.startDownloading();
                itemView.setProgress(progress * 100);
                itemView.setTextProgress(buildSizeText(downedbytes, totalBytes));
                // In this case the fileSize argument is shown as the per-second speed.
                itemView.setSpeedText(DeviceInfo3.INSTANCE.formatSize(fileSize) + "/s");
            } else if (errorCode == -2 || errorCode == -5) {
                itemView.setDownloadPaused();
                itemView.setProgress(progress * 100);
                itemView.setTextProgress(buildSizeText(downedbytes, totalBytes));
            } else if (errorCode == -3) {
                itemView.setDownloadComplete(downloadTask);
                StringBuilder progressText = new StringBuilder();
                // A completed task shows only the downloaded bytes as its size, with the entry
                // name after four spaces when there is one.
                String totalText = downedbytes <= 0 ? "未知大小" : DeviceInfo3.INSTANCE.formatSize(downedbytes);
                progressText.append(totalText);
                String entryName = DownloadEntryConfigs.INSTANCE.getEntryName2(downloadTask);
                if (!TextUtils.isEmpty(entryName)) {
                    progressText.append("    ").append(entryName);
                }
                itemView.setTextProgress(progressText.toString());
                if ("apk".equalsIgnoreCase(filename)) {
                    loadApkIcon(itemView);
                }
            } else if (errorCode == -1 || errorCode == 5) {
                // Failure leaves the progress bar at its previous value and updates only the text.
                itemView.setDownloadFailed("下载失败");
                itemView.setTextProgress(buildSizeText(downedbytes, totalBytes));
            } else {
                itemView.setDownloadPreparing();
                itemView.setProgress(progress * 100);
                itemView.setTextProgress(buildSizeText(downedbytes, totalBytes));
            }
        }

        /**
         * One callback per icon view is created on first use and kept in the image view's tag, so
         * later binds reuse it. The task is re-read from the adapter at the view's stored
         * position, and positions past the end of the list skip the load.
         */
        private void loadApkIcon(VideoCacheItemView itemView) {
            if (itemView.getIconImageView().getTag() == null) {
                itemView.getIconImageView().setTag(new VideoCacheIconCallback(adapter));
            }
            DrawableCallback callback = (DrawableCallback) itemView.getIconImageView().getTag();
            if (adapter.items.size() > itemView.getPosition()) {
                DownloadTask2 t2 = adapter.items.get(itemView.getPosition());
                if (t2 != null) {
                    ApkIconAsync.getInstance().loadIcon(adapter.context, t2.getSourceUrl(),callback, itemView);
                }
            }
        }
    }

    /**
     * Only the flag changes; rows show the new mode when they are next bound.
     */
    public void enterEditMode() {
        editMode = true;
    }

    public void exitEditMode() {
        editMode = false;
    }

    /**
     * Returns a new list of selected tasks in list order; a null list gives an empty result.
     */
    public ArrayList<DownloadTask2> getSelectedItems() {
        ArrayList<DownloadTask2> selectedItems = new ArrayList<>();
        if (items != null) {
            for (DownloadTask2 item : items) {
                if (item.isSelected()) {
                    selectedItems.add(item);
                }
            }
        }
        return selectedItems;
    }

    public int getSelectedCount() {
        ArrayList<DownloadTask2> selectedItems = new ArrayList<>();
        int selectedCount = 0;
        if (items != null) {
            for (DownloadTask2 item : items) {
                if (item.isSelected()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }

    /**
     * Sets every flag directly, without calling the listener or refreshing rows, unlike
     * setItemSelected.
     */
    public void setAllSelected(boolean isSelected) {
        if (items != null) {
            for (DownloadTask2 item : items) {
                item.setSelected(isSelected);
            }
        }
    }

    /**
     * Uses indexOf, so the match goes by the task's equals, and an absent task gives -1.
     */
    public int getItemPosition(DownloadTask2 item) {
        return items.indexOf(item);
    }

    /**
     * Sends a FAST_DOWNLOAD_SHOW exposure with layout "fast_download" for incomplete,
     * cloud-save-available tasks that are not isLordeRa. The first check against reportedTaskIds
     * lets each task id through once; the lookup is a linear scan of that list.
     */
    private void reportLordeRaShown(DownloadTask2 task) {
        if (task.isCloudSaveAvailable() && !task.isCompleted() && !task.isLordeRa()) {
            RewardManager instance = RewardManager.INSTANCE;
            if (!reportedTaskIds.contains(task.getTaskId())) {
                reportedTaskIds.add(task.getTaskId());
                HashMap<String, String> hashMap = new HashMap<>(task.toStatsMap());
                hashMap.put("layout", "fast_download");
                StatAgent.onExposure(StatKeys.FAST_DOWNLOAD_SHOW, hashMap);
            }
        }
    }
}
