/*
 * Receives the outcome of polling the Office conversion service. onResult stores each file's
 * non-empty page image URLs on the task found by file name and counts them; with none at all it
 * fails with 102, otherwise it hands the count and index to FileConverter$6 on the thread pool.
 * onError reports the service error and forwards it, and onProgress adds the query phase's share
 * to the Office progress.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.filepicker.fileconvert.request.QueryConvertResultRequest;
import com.alrivik.feature.filepicker.fileconvert.response.QueryConvertResultResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import convertmodel.AddMorePageData;

/**
 * Office 文件转换结果查询回调实现。
 */
class QueryResultCallback implements QueryConvertResultRequest.QueryConvertResultCallback {
    private final FileConverter converter;
    private final Map taskByName;
    private final FileConverter.ConvertCallback callback;

    QueryResultCallback(FileConverter converter, Map taskByName,
                         FileConverter.ConvertCallback callback) {
        this.converter = converter;
        this.taskByName = taskByName;
        this.callback = callback;
    }

    @Override
    public void onResult(@NonNull List<QueryConvertResultResponse.Data> fileList,
                          Map<String, String> business_stats) {
        if (converter.getReporter() != null) {
            converter.getReporter().onQueryResult();
        }

        int queryDataCount = 0;
        for (QueryConvertResultResponse.Data data : fileList) {
            // Files without multiData are skipped and get no image URLs; null pages and empty URLs
            // are left out and not counted.
            if (data.multiData != null) {
                ArrayList<String> urls = new ArrayList<>();
                for (QueryConvertResultResponse.Data.MultiFileData singlePageData : data.multiData) {
                    if (singlePageData != null && !TextUtils.isEmpty(singlePageData.url)) {
                        urls.add(singlePageData.url);
                        queryDataCount++;
                    }
                }
                // The key is the file name the service returned, while taskByName is keyed by
                // normalized path, so a tag is found only when the two strings match; files that
                // match no tag keep no URLs.
                AddMorePageData tag = (AddMorePageData) taskByName.get(data.fileName);
                if (tag != null) {
                    tag.imageUrls = urls;
                }
            }
        }

        // Only the total counts: one file with pages is enough to go on, even if another file
        // returned none.
        if (queryDataCount == 0) {
            if (callback != null) {
                callback.onFailure(102, "convert_office_empty", business_stats);
            }
        } else {
            // Leaves this callback's thread; the URL count, the shared index, the convert callback
            // and the stats go on to FileConverter$6.
            ThreadManager.execute(new FileConverter$6(converter, queryDataCount, taskByName, callback, business_stats));
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, Map<String, String> business_stats) {
        if (converter.getReporter() != null) {
            converter.getReporter().onQueryError(errorCode, errorMsg);
        }
        if (callback != null) {
            callback.onFailure(errorCode, errorMsg, business_stats);
        }
    }

    @Override
    public void onProgress(long completed, long total) {
        // Example: base 1333 and total 4 give 83.33 per item; completed 2 shows 1333 + 166 = 1499,
        // and completed 4 shows 1666 and stores 1666 as the new base. A total of 0 is divided as
        // 1.
        float perItemProgress = FileConverter.OFFICE_PROGRESS_WEIGHT / (total == 0 ? 1 : total);
        int progress = converter.getProgress();
        progress = progress + (int) (perItemProgress * completed);
        if (completed == total) {
            converter.setProgress((int) (converter.getProgress() + FileConverter.OFFICE_PROGRESS_WEIGHT));
        }
        converter.postProgress(progress, converter.getTotalProgress(), converter.buildProgressText());
    }
}
