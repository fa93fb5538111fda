/*
 * Asks the server which offline-download options a book has and returns the parsed
 * OfflineDownloadResponse, or null when the input fails validation or the call does not succeed. A
 * remote switch, read once per instance, decides whether an extra free-download flag is sent. The
 * request runs synchronously, so the call blocks its thread until the response arrives.
 */
package com.uc.application.novel.offlinedownload.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.uc.application.novel.adapter.NovelSDKEngine;

import quark.novel.util.NovelLogger;

import app.novel.server.ServerUrls;

import network.NetworkUtils;

import locator.ServiceLocator;

public class DownloadUrlFetcher {
    /**
     * Read once when the fetcher is created, so a later change to the switch needs a new instance;
     * only the exact value "1" turns it on, and the "0" default leaves it off.
     */
    private final boolean enableFreeDownloadAll = "1".equals(ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK,"cms_novel_free_download_all_switch", "0"));


    @WorkerThread
    public @Nullable
    OfflineDownloadResponse requestDownloadUrls(@NonNull String sourceBookId,
                                                @OfflineDownloadResponse.DownloadInfo.DownloadType int downloadType,
                                                @Nullable String startSqChapterId, int chapterNum) {

        if (TextUtils.isEmpty(sourceBookId)) {
            return null;
        }
        // A range download needs both a start chapter and a positive count; for example, type 2
        // with chapterNum 0 returns null before any request is built.
        if (downloadType == OfflineDownloadResponse.DownloadInfo.DOWNLOAD_TYPE_RANGE
                && (TextUtils.isEmpty(startSqChapterId) || chapterNum <= 0)) {
            return null;
        }

        NovelLogger.log("offline_download", "离线下载参数：[sqBookId, downloadType, startSqChapterId, chapterNum]: [" + sourceBookId +
                "，" + downloadType +
                ", " + startSqChapterId +
                ", " + chapterNum + "]");

        HttpRequest2 request = NetworkUtils.createRequest(
                ServerUrls.prefixWithBaseUrl("/kkan/ucapi/bff/api/v1/chapter/downloadUrls"));

        if (enableFreeDownloadAll){
            request.addParam("canFreeDownloadType","1");
        }

        request.addParam("userId", NovelSDKEngine.getInstance().getSessionService().getUserId());
        request.addParam("bookId", sourceBookId);

        request.addParam("downloadType", String.valueOf(downloadType));
        // For range requests the check above guarantees both values, so they are always sent;
        // other types send them only when given, e.g. a full-book request (4) with a null start
        // and a count of 0 sends just userId, bookId and downloadType.
        if (downloadType == OfflineDownloadResponse.DownloadInfo.DOWNLOAD_TYPE_RANGE
                || !TextUtils.isEmpty(startSqChapterId)) {
            request.addParam("startCid", startSqChapterId);
        }
        if (downloadType == OfflineDownloadResponse.DownloadInfo.DOWNLOAD_TYPE_RANGE
                || chapterNum > 0) {
            request.addParam("chapterNum", String.valueOf(chapterNum));
        }
        final HttpResult<OfflineDownloadResponse> result = request.execute(OfflineDownloadResponse.class);

        NovelLogger.log("offline_download", "离线下载返回结果：" + result.getStatus() + ", result= " + result.getData());

        // Any non-success status yields null, so callers cannot tell a rejected request from
        // invalid input.
        return result.isSuccessStatus() ? result.getData() : null;
    }
}
