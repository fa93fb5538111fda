/*
 * Entry point for uploading a resource to OSS as a cold RxJava pipeline that is started at once
 * and shared. uploadToOss chooses one of four flows from filePath, the URL kind, aiBizType, a CMS
 * switch and needBasicInfo. The longest flow chains local file checks, a token request, the upload
 * itself through AIOssAuthorizationPoster, a backup step and a callback step, then caches the
 * result. Two static maps keep finished responses by URL, with the img_info query removed, and
 * URLs by ws_gid, so later lookups can reuse an upload. The returned observable replays nothing:
 * subscribers share one run and get only what is emitted after they join.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.operators.observable.ObservablePublish;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.files.FileUtils2;
import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import cms.CmsConfig;

/**
 * 功能：Oss上传管理，框架实现
 */
public class AIOssUploadManager {

    /**
     * Key is the URL with its img_info query parameter removed, so URLs differing only in img_info
     * share one entry.
     */
    private static final Map<String, AIOssCallbackResponse> responseCache = new HashMap<>();

    /**
     * Maps a ws_gid back to the URL it was uploaded from; cloud drive URLs are never added.
     */
    private static final Map<String, String> urlByGidCache = new HashMap<>();

    /**
     * Strips img_info the same way as putCachedResponse so lookups match stored keys; returns null
     * when nothing was cached.
     */
    public static AIOssCallbackResponse getCachedResponse(String url) {
        String noQueryUrl = URLUtil.removeQueryParameter(url, "img_info");
        return responseCache.get(noQueryUrl);
    }

    public static String getUrlByGid(String wsGid) {
        return urlByGidCache.get(wsGid);
    }

    /**
     * 将上传完成的结果放入缓存
     */
    public static void putCachedResponse(String url, AIOssCallbackResponse response) {
        String noQueryUrl = URLUtil.removeQueryParameter(url, "img_info");
        responseCache.put(noQueryUrl, response);
    }

    /**
     * 缓存上传的资源信息
     */
    public static AIOssCallbackResponse cacheCallbackResponse(String url, ProgressListener listener, AIOssCallbackResponse response) {
        // Caches only responses that have data with a non-empty ws_gid; others are passed through
        // uncached.
        if (response != null && response.data != null && StringUtils2.isNotEmpty(response.data.ws_gid)) {
            putCachedResponse(url, response);
            if (!URLUtil.isCloudDriveUrl(url)) {
                urlByGidCache.put(response.data.ws_gid, url);
            }
        }
        // Final report of progress 1 with state 2 and an empty map, sent whether or not the
        // response was cached.
        if (listener != null) {
            float progress = 1;
            HashMap<String, Object> otherParams = new HashMap<>();
            listener.onProgress(progress, 2, otherParams);
        }
        return response;
    }

    /**
     * 上传Oss
     *
     * @param appId        鉴权ID
     * @param aiBizType    业务类型
     * @param bizType      业务小类，如：ai_image下的canvas
     * @param filePath     上传文件的存储位置
     * @param url          上传资源地址
     * @param objectKey    文件存储的唯一id 不填则自动生成
     * @param contentMd5   文件校验信息 不填则自动生成
     * @param fileType     文件类别   不填则自动生成
     * @param extraInfo    文件扩展名 不填则从url解析
     * @param enableAuth   开启鉴权
     * @param partSize     分片尺寸（KB） 不大于0时按1024处理
     * @param progressListener 进度监听
     * @param needBasicInfo  沉淀数据开关
     * @return 上传回调结果
     */
    public static io.reactivex.Observable<AIOssCallbackResponse> uploadToOss(@Nullable String appId,
                                                             @NonNull String aiBizType,
                                                             @NonNull String bizType,
                                                             @Nullable String filePath,
                                                             @NonNull String url,
                                                             @Nullable String objectKey,
                                                             @Nullable String contentMd5,
                                                             @Nullable String fileType,
                                                             @Nullable String extraInfo,
                                                             boolean enableAuth,
                                                             int partSize,
                                                             @Nullable ProgressListener progressListener,
                                                             boolean needBasicInfo) {
        // One metrics object with four fresh timers is shared by every step of whichever flow is
        // built, so each step can time its own phase.
        UploadMetrics context = new UploadMetrics();
        context.chunkStat = new TimingStat();
        context.initStat = new TimingStat();
        context.uploadStat = new TimingStat();
        context.completeStat = new TimingStat();
        io.reactivex.Observable proxy;
        // A non-empty filePath or a cloud drive URL takes the first branch, where needBasicInfo
        // picks BookStatParams or BookInfoTask; each is given a 120 s timeout and runs on the
        // default executor.
        if (!TextUtils.isEmpty(filePath) || URLUtil.isCloudDriveUrl(url)) {
            if (TextUtils.isEmpty(extraInfo)) {
                // With no extension given, it is taken from the URL.
                extraInfo = FileUtils2.getFileExtension(url);
            }
            String fileName = objectKey;
            if (TextUtils.isEmpty(objectKey)) {
                // Without an objectKey a random name is made: a UUID with its dashes removed plus
                // "." and the extension, for example "3f2a…9c.png".
                fileName = UUID.randomUUID().toString().replace("-", "") + "." + extraInfo;
            }
            // An explicit fileType wins; otherwise the upper-cased extension ("png" becomes
            // "PNG"); otherwise "IMAGE" for ai_image; otherwise the empty fileType itself.
            String uploadFileType = StringUtils2.isEmpty(fileType) ?
                    StringUtils2.isNotEmpty(extraInfo) ?
                            extraInfo.toUpperCase() : "ai_image".equals(aiBizType) ?
                            "IMAGE" : fileType : fileType;
            if (needBasicInfo) {
                proxy = io.reactivex.Observable.create(new BookStatParams(new ClickThrottle(), context, appId, filePath, url, fileName, uploadFileType, bizType, aiBizType))
                        .timeout(120000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            } else {
                proxy = io.reactivex.Observable.create(new BookInfoTask(new ClickThrottle(), context, appId, filePath, url, fileName, uploadFileType, bizType, aiBizType))
                        .timeout(120000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            }
        } else {
            // With no local path, ai_image uploads use AttachmentComponent when the CMS switch is
            // on (default off).
            if ("ai_image".equals(aiBizType) && CmsConfig.getBoolean("cms_ai_studio_oss_v2_enable", false)) {
                proxy = io.reactivex.Observable.create(new AttachmentComponent(new ClickThrottle(), url, context, appId, aiBizType, bizType, objectKey))
                        .timeout(120000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
            } else {
                // Fallback chain in which the URL string itself is treated as the local file path
                // by UploadInfoBuilder; its FileInfo2 feeds the token request, the token feeds the
                // upload, and the upload result feeds BackupDevice. concatMap keeps the steps
                // strictly in order.
                proxy = io.reactivex.Observable.just(url)
                        .map(new UploadInfoBuilder(contentMd5, url, objectKey, fileType, context))
                        .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(10), false))
                        .concatMap(new io.reactivex.functions.Function() {
                            @Override
                            public Object apply(Object obj) throws Exception {
                                FileInfo2 fileInfo = (FileInfo2) obj;
                                // Each created step, here the token request, gets its own 120 s
                                // timeout; the upload stream built below has none.
                                return io.reactivex.Observable.create(new TokenRequestTask(new ClickThrottle(), context, appId, fileInfo, enableAuth, null, aiBizType, bizType))
                                        .timeout(120000L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                            }
                        })
                        .map(new TokenProgressMapper(progressListener))
                        .concatMap(new io.reactivex.functions.Function() {
                            @Override
                            public Object apply(Object obj) throws Exception {
                                AIOssTokenResponse tokenResponse = (AIOssTokenResponse) obj;
                                io.reactivex.Observable uploadStream;
                                // Progress from the upload step is rescaled by
                                // ScaledProgressListener so it sits between the 0.1 sent after the
                                // token and the 1 sent at the end.
                                ProgressListener failed = new ScaledProgressListener(0.1F, 0.9F, progressListener);
                                // Multipart upload is used only when enableAuth is set and the CMS
                                // switch, default on, is not turned off; otherwise a single PUT is
                                // used.
                                if (enableAuth && CmsConfig.getBoolean("cms_ai_upload_file_part", true)) {
                                    AIOssAuthorizationPoster poster = new AIOssAuthorizationPoster();
                                    uploadStream = io.reactivex.Observable.create(singleEmitter -> AIOssAuthorizationPoster.uploadFileMultipart(poster, context, tokenResponse, partSize, failed, appId, singleEmitter))
                                            .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                                } else {
                                    AIOssAuthorizationPoster poster = new AIOssAuthorizationPoster();
                                    uploadStream = io.reactivex.Observable.create(singleEmitter -> AIOssAuthorizationPoster.uploadFile(poster, context, tokenResponse, failed, singleEmitter))
                                            .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                                }
                                return uploadStream;
                            }
                        })
                        .map(new UploadResultMapper())
                        .concatMap(new io.reactivex.functions.Function() {
                            @Override
                            public Object apply(Object obj) throws Exception {
                                ToolPanelNavigator ossResponse = (ToolPanelNavigator) obj;
                                return io.reactivex.Observable.create(new BackupDevice(new ClickThrottle(), context, appId, ossResponse.tokenResponse, bizType, aiBizType))
                                        .timeout(120000L, TimeUnit.MILLISECONDS)
                                        .subscribeOn(new ExecutorScheduler(ThreadManager.getDefaultExecutor(), false));
                            }
                        })
                        .map(new CallbackCacheMapper(url, progressListener));
            }
        }
        // publish plus refCount makes all subscribers share one upstream run instead of uploading
        // once per subscriber.
        io.reactivex.observables.ConnectableObservable shareResult = ObservablePublish.create(proxy);
        io.reactivex.Observable sharedResult = new ObservableRefCount<>(shareResult);
        String flag = "local";
        if (URLUtil.isCloudDriveUrl(url)) {
            flag = "clouddrive";
        }
        // Subscribing here starts the upload right away, before the caller subscribes, and keeps
        // the shared run alive until it terminates; a caller that subscribes late misses items
        // already emitted.
        sharedResult.subscribe(new UploadObserver(aiBizType, bizType, flag, url, objectKey, contentMd5, fileType, context));
        return sharedResult;
    }
}
