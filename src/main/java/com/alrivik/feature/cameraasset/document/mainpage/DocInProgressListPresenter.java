/*
 * Turns task status records into rows for the in-progress sheet and drives its controls. Building
 * keeps tasks that are unfinished or failed, estimates a progress percentage for each, records the
 * failed ones for retry-all, and toggles the view's retry button and subtitle. bindList must run
 * first, because it creates the adapter that onTaskListUpdated and markPendingItems write into.
 * Retries go through one shared RetryTracker, remember task ids as pending so their rows are
 * marked, and ask the main presenter to refresh when each answer arrives.
 */
package com.alrivik.feature.cameraasset.document.mainpage;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.cameraasset.document.data.DocTaskStatusResult;
import com.alrivik.feature.cameraasset.document.request.DocRetryRequest;
import com.alrivik.feature.cameraasset.document.request.DocUploadRequest;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import docimport.ImportStats;
import docimport.RetryTracker;

public class DocInProgressListPresenter implements DocInProgressPresenter, NetworkStateListener {
    private DocInProgressView view;
    private MainPageDocPresenter mainPresenter;
    private List<DocInProgressItem> displayItems;
    /**
     * Holds (taskId, fileName) pairs for failed rows, rebuilt from scratch on every build.
     */
    private ArrayList<Pair<String, String>> failedTasks;
    /**
     * Ids are only ever added here, so a task retried once keeps showing as pending on later
     * rebuilds for as long as it still comes back failed.
     */
    private ArrayList<String> pendingIds = new ArrayList<String>();
    private RetryTracker progressTracker;
    private DocInProgressAdapter listAdapter;

    public DocInProgressListPresenter(MainPageDocPresenter mainPresenter, DocInProgressView view) {
        this.mainPresenter = mainPresenter;
        this.view = view;
        progressTracker = new RetryTracker();
    }

    @Override
    public void onTaskListUpdated(List<DocTaskStatusResult.Data> dataList) {
        List<DocInProgressItem> result = buildItems(dataList);
        listAdapter.setItems(result);
    }

    private List<DocInProgressItem> buildItems(List<DocTaskStatusResult.Data> dataList) {
        List<DocInProgressItem> tempDisplayData = new ArrayList<DocInProgressItem>();
        // Starts true and flips to false at the first kept row that has not failed, so retry-all
        // shows only when every listed row failed.
        boolean shouldShowBottomButton = true;
        boolean hasFailedTask = false;
        failedTasks = new ArrayList<Pair<String, String>>();
        for (DocTaskStatusResult.Data item : dataList) {
            // A completed task is dropped unless it also failed.
            if (!item.isCompleted() || item.isFailed()) {
                DocInProgressItem data = new DocInProgressItem();
                data.retry = item.isRetry();
                data.failed = item.isFailed();
                if (!data.failed) {
                    shouldShowBottomButton = false;
                } else {
                    hasFailedTask = true;
                }
                data.message = item.getMessage();
                data.fileName = item.getFileName();
                data.taskId = item.getTaskId();
                if (item.getSourceUrl() != null && !item.getSourceUrl().isEmpty()) {
                    data.sourceUrl = item.getSourceUrl().get(0);
                }
                if (data.failed) {
                    failedTasks.add(new Pair<String, String> (data.taskId, data.fileName));
                    // Restores the pending mark on failed tasks that were already retried.
                    if (pendingIds != null && !pendingIds.isEmpty()) {
                        for (String id : pendingIds) {
                            if (StringUtils2.isEqual(id, data.taskId)) {
                                data.pending = true;
                                break;
                            }
                        }
                    }
                }
                // 按文件大小给出基础进度，再按已用时间占预估时间的比例补足剩余进度
                long readyTime = item.getNowTime() - item.getCreateTime();
                long needToWaitTime = item.getEstimatedTime() * 1000L;
                int preProgress = 0;
                // Larger files get a smaller head start: 20 above 30MB, 40 above 10MB and 60
                // otherwise, plus the size mod 25 (0 to 24); a size of 0 gives 0. For example,
                // 15728640 bytes gives 40 + 15 = 55, and with 30000ms elapsed and a 90s estimate
                // the rest is 30000 / 120000 * 45 = 11.25, truncated to 11, for a progress of 66.
                if (item.getInFileSize() > 0) {
                    if (item.getInFileSize() > 1024 * 1024 * 30) {
                        preProgress = (20 + (int) (item.getInFileSize() % 25));
                    } else if (item.getInFileSize() > 1024 * 1024 * 10) {
                        preProgress = (40 + (int) (item.getInFileSize() % 25));
                    } else {
                        preProgress = (60 + (int) (item.getInFileSize() % 25));
                    }
                }
                // If elapsed time and the estimate are both 0, the float division gives NaN, which
                // casts to 0.
                int progressRest = (int) (readyTime * 1.0f / (readyTime + needToWaitTime) * (100 - preProgress));
                data.progress = progressRest + preProgress;
                tempDisplayData.add(data);
            }
        }
        // Retry-all needs at least one row, and every row must have failed; the list's bottom
        // margin follows the button.
        if (shouldShowBottomButton && !tempDisplayData.isEmpty()) {
            ((DocInProgressContainerView) view).setBottomButtonVisible(true);
        } else {
            ((DocInProgressContainerView) view).setBottomButtonVisible(false);
        }
        ((DocInProgressContainerView) view).setSubtitleVisible(hasFailedTask);
        displayItems = tempDisplayData;
        return tempDisplayData;
    }

    @Override
    public void onNetworkStateChanged(boolean hasNet, int level, int ssid, boolean isConnected) {
        if (!hasNet && ssid == 0) {
            reloadList();
        } else if (level == 0 && ssid == 0) {
            reloadList();
        }
    }

    /**
     * Despite the name, nothing is rebuilt here: the presenter detaches itself from the main
     * presenter and the list is hidden.
     */
    public void reloadList() {
        if (mainPresenter != null) {
            mainPresenter.detachInProgressList(this);
            mainPresenter.hideInProgressList();
        }
    }

    public void bindList(List<DocTaskStatusResult.Data> data) {
        List<DocInProgressItem> result = buildItems(data);
        listAdapter = new DocInProgressAdapter(result);
        listAdapter.setPresenter(this);
        view.setListAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    public void retryFailedTasks() {
        if (failedTasks != null && !failedTasks.isEmpty()) {
            for (Pair<String, String> item : failedTasks) {
                DocRetryRequest request = new DocRetryRequest();
                // Every answer, success or not, refreshes both the task list and the status, once
                // for each failed task.
                request.retry(item.first, item.second, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        mainPresenter.refreshTaskList();
                        mainPresenter.refreshTaskStatus();
                    }
                }, progressTracker);
                pendingIds.add(item.first);
            }
            // Marking runs once after all ids are queued, so the adapter is updated a single time.
            markPendingItems();
        }
        ImportStats.statRetryAllClick();
    }

    /**
     * The adapter only receives the rows again when at least one matches a pending id; rows that
     * are already marked stay marked.
     */
    private void markPendingItems() {
        boolean hasPending = false;
        if (displayItems != null && !displayItems.isEmpty()) {
            for (DocInProgressItem item : displayItems) {
                if (pendingIds != null && !pendingIds.isEmpty()) {
                    for (String id : pendingIds) {
                        if (StringUtils2.isEqual(id, item.taskId)) {
                            hasPending = true;
                            item.pending = true;
                            break;
                        }
                    }
                }
            }
        }
        if (hasPending) {
            listAdapter.setItems(displayItems);
        }
    }

    public void retryTask(String taskId, String fileName) {
        DocRetryRequest request = new DocRetryRequest();
        request.retry(taskId, fileName, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                mainPresenter.refreshTaskList();
                mainPresenter.refreshTaskStatus();
            }
        }, progressTracker);
        pendingIds.add(taskId);
        markPendingItems();
        ImportStats.statRetryClick();
    }

    /**
     * Unlike the retry methods, this does not add the id to pendingIds. The tracker is told the
     * retry started before the request is sent, and both branches of the answer end in
     * finishRetry.
     */
    public void reuploadTask(final String id, final String url, final String fileName) {
        progressTracker.startRetry(id, fileName);
        DocRetryRequest retryRequest = new DocRetryRequest();
        retryRequest.retry(id, fileName, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // Only a successful retry leads to re-uploading the source URL. The upload's
                // outcome, error code and message go to the tracker, and then the task status, but
                // not the list, is refreshed.
                if (value) {
                    final DocUploadRequest uploadRequest = new DocUploadRequest();
                    uploadRequest.upload(url, fileName, new ValueCallback<Pair<Boolean, String>>() {
                        @Override
                        public void onReceiveValue(Pair<Boolean, String> value) {
                            progressTracker.finishRetry(id, value.first, uploadRequest.getErrorCode(), value.second);
                            mainPresenter.refreshTaskStatus();
                        }
                    });
                } else {
                    // A failed retry is closed out with the retry request's error code and an
                    // empty message, and nothing is refreshed.
                    progressTracker.finishRetry(id, false, retryRequest.getErrorCode(), "");
                }
            }
        }, progressTracker);
        ImportStats.statReuploadClick();
    }
}
