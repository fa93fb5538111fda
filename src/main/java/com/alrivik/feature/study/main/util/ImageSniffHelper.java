/*
 * Finds a burst of recent, similar-looking photos in the media store and delivers the group
 * through a ValueCallback. sniffSimilarImages filters the newest images by name, path and age and
 * reuses per-image classes cached by ProgressListener. It classifies the rest one at a time
 * through detectScreenClass, which waits for WamaEngine initialisation and then runs
 * "screen_pre_detect" on a thumbnail. Beans are bucketed by class, and findLargestSimilarGroup
 * picks a run of beans close in time from those buckets. Static fields hold a report throttle, a
 * lazily made thumbnail size and a detection counter read by DetectResultCallback; the warm-up
 * helpers start GPU preparation when device and config allow.
 */
package com.alrivik.feature.study.main.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaInitCallback;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cpuinfo.CpuCoreCounter;
import java.util.Objects;
import sniffrecord.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageSniffHelper {
    // 图片与当前时间的最大间隔：3小时
    private static final long MAX_ELAPSED_TIME = 3 * 60 * 60 * 1000L;
    // 最新一张图片与当前时间的最大间隔：5分钟
    private static final long MAX_FIRST_IMAGE_ELAPSED_TIME = 5 * 60 * 1000L;
    /**
     * Upper bound on how many filtered images one sniff pass collects into findList.
     */
    private static final int MAX_MONITOR_IMAGE_COUNT = 30;
    /**
     * Beans whose analyse result equals this value are left out of grouping entirely.
     */
    private static final Integer SCREEN_CLASS_FALLBACK_TYPE = 2;
    // 相似组内相邻图片的最大时间间隔：1小时
    private static final long MAX_DIFF_TIME = 60 * 60 * 1000L;
    /**
     * When exactly this many images have been counted, sniffSimilarImages checks for a group and
     * may deliver an early result.
     */
    private static final int MIN_IMAGE_COUNT = 10;

    /**
     * Time of the last reported detection; detectScreenAsync uses it so task records are written
     * at most about once per 10 seconds.
     */
    private static long lastDetectTime = 0;
    /**
     * Created on first use in loadThumbnailBitmap and reused for every later thumbnail request.
     */
    private static Size thumbnailSize;
    /**
     * Incremented once per loaded thumbnail and read by DetectResultCallback into the success
     * report.
     */
    private static int sniffCount = 0;

    static int getSniffCount() {
        return sniffCount;
    }

    /**
     * Runs one classification on the shared executor and always answers through callback: -1 when
     * no bitmap loads or anything throws, otherwise whatever DetectResultCallback derives from the
     * algorithm result.
     */
    static void detectScreenAsync(final FileCopyDataBean dataBean, final ValueCallback<Integer> callback) {
        ThreadManager.getExecutor().execute(() -> {
            try {
                HashMap<String, Object> params = new HashMap<>();
                Bitmap bitmap = loadThumbnailBitmap(dataBean);
                if (bitmap == null) {
                    callback.onReceiveValue(-1);
                    return;
                }
                sniffCount++;
                boolean reportEnable = false;
                // Throttle example: with lastDetectTime at 0 s, a detection at 4 s is not
                // reported, while one at 11 s is reported and moves lastDetectTime to 11 s.
                if (System.currentTimeMillis() - lastDetectTime > 10000) {
                    lastDetectTime = System.currentTimeMillis();
                    reportEnable = true;
                }
                // Only reported runs get a task id; unreported ones pass null, and
                // DetectResultCallback then skips recording.
                String taskId = reportEnable ? WamaTaskRecordHelper.createTaskId("screen_pre_detect", "asset") : null;
                Object image = WamaEngine.getInstance().wrapBitmapToMNNCVImage(bitmap);
                params.put("_image", image);
                params.put("cache_file", WamaEngine.getInstance().getCacheFile("screen_pre_detect"));
                // OpenCL is chosen only when the engine reports the GPU ready and canUseOpenCL
                // agrees; every other case runs on CPU.
                if (WamaEngine.getInstance().isGpuReady("screen_pre_detect") && canUseOpenCL()) {
                    params.put("backend", "OPENCL");
                } else {
                    params.put("backend", "CPU");
                }
                long startTime = System.currentTimeMillis();
                WamaEngine.getInstance().runImageAlgo(
                        "screen_pre_detect", params,
                        new DetectResultCallback(startTime, reportEnable, taskId, callback)
                );
            } catch (Exception e) {
                callback.onReceiveValue(-1);
            }
        });
    }

    static void warmUpIfReady() {
        warmUpDetector();
    }

    // 引擎未初始化完成时，等初始化成功后再识别
    public static void detectScreenClass(final FileCopyDataBean dataBean, final ValueCallback<Integer> callback)  {
        // If the engine is not initialised yet, the request waits as an init callback; an init
        // error answers -1, and onStart does nothing.
        if (WamaEngine.getInstance().initComplete()) {
            ImageSniffHelper.detectScreenAsync(dataBean, callback);
        } else {
            WamaEngine.getInstance().addInitCallback(new WamaInitCallback() {
                @Override
                public void onSuccess() {
                    detectScreenAsync(dataBean, callback);
                }

                @Override
                public void onError(String error) {
                    callback.onReceiveValue(-1);
                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * True only when the CMS GPU switch is on and the hardware string contains qcom.
     */
    public static boolean canUseOpenCL() {
        return isGpuEnabled() && isQualcommDevice();
    }

    /**
     * Wraps each FileData in a FileCopyDataBean, dropping entries with an empty full path and
     * keeping the input order.
     */
    private static List<FileCopyDataBean> toCopyBeans(List<FileData> dataList) {
        ArrayList<FileCopyDataBean> copyDataBeans = new ArrayList<>();
        for (FileData d : dataList) {
            if (TextUtils.isEmpty(d.getFullPath())) continue;
            copyDataBeans.add(new FileCopyDataBean(d));
        }
        return copyDataBeans;
    }

    /**
     * Null input gives null rather than an empty list; otherwise the paths come out in list order.
     */
    public static List<String> toPathList(List<FileCopyDataBean> copyDataBeans) {
        if (copyDataBeans == null) return null;
        ArrayList<String> pathList = new ArrayList<>();
        for (FileCopyDataBean dataBean : copyDataBeans) {
            pathList.add(dataBean.getFullPath());
        }
        return pathList;
    }

    /**
     * Uses ContentResolver.loadThumbnail on Android Q and later and the legacy MINI_KIND thumbnail
     * before that. Any exception is swallowed so the full-decode fallback below still runs.
     */
    private static Bitmap loadThumbnailBitmap(FileCopyDataBean dataBean) {
        Bitmap bitmap = null;
        ContentResolver resolver = appcontext.AppContextHolder.getContentResolver();
        try {
            // On Q or later, a null resolver falls through to the legacy branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && resolver != null) {
                // The bean id serves as the media store image id when building the content URI.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dataBean.getId());
                if (thumbnailSize == null) {
                    thumbnailSize = new Size(400 * 2, 400 * 2);
                }
                bitmap = resolver.loadThumbnail(uri, thumbnailSize, null);
            } else {
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, dataBean.getId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch (Exception ignored) {
        }

        // 缩略图为空或太小，就取原图解码
        if (bitmap == null || Math.min(bitmap.getWidth(), bitmap.getHeight()) < 384) {
            // A thumbnail whose shorter side is under 384 px, such as 320x480, is replaced by
            // decoding the full file; if the result is still null, detectScreenAsync answers -1.
            bitmap = BitmapLoader.loadBitmap(dataBean.getFullPath(), 600);
        }
        return bitmap;
    }

    /**
     * Same as sniffSimilarImages, but posted to a background thread, because that method blocks
     * while each uncached image is classified.
     */
    public static void sniffSimilarImagesAsync(@NonNull final ValueCallback<FileCopyResult> callback) {
        ThreadManager.postBackground(() -> sniffSimilarImages(callback));
    }

    /**
     * Returns the screen_pre_detect module's cid, which is compared with the version stored on
     * cached beans; a null module map leaves the initial value.
     */
    public static String getAlgoVersion() {
        String algoVersion = "";
        Map<String, String> moduleInfo = WamaEngine.getInstance().getModuleInfoBy("screen_pre_detect");
        if (moduleInfo != null) {
            algoVersion = moduleInfo.get("cid");
        }
        return algoVersion;
    }

    /**
     * Failure exits hand null to callback, and most of them also record a stat with a reason
     * string. The calling thread blocks while each uncached image is classified.
     */
    public static void sniffSimilarImages(final ValueCallback<FileCopyResult> callback) {
        try {
            // An unsupported device and a disabled CMS switch (default on) both end with null and
            // no stat.
            if (!isDeviceSupported())  {
                callback.onReceiveValue(null);
                return;
            }
            // 如果返回false则不启用本方法
            boolean enableMultiImageSniff = cms.CmsConfig.getBoolean("cms_enbale_multi_image_sniffer", true);
            if (!enableMultiImageSniff) {
                callback.onReceiveValue(null);
                return;
            }
            List<FileData> allData = album.ImageMediaQuery.queryImages(0, 60);
            // An empty query is recorded under one reason covering both no data and no permission,
            // since the two are not told apart here.
            if (allData.isEmpty()) {
                stat.StatCommonParams.statSniffResult(false, "nodata_or_nopermission", 0, 0, 0, 0, true);
                callback.onReceiveValue(null);
                return;
            }
            ProgressListener progressListener = new ProgressListener(appcontext.AppContextHolder.getAppContext());

            // 相册最近图片
            List<FileCopyDataBean> copyDataBeans = toCopyBeans(allData);
            ArrayList<FileCopyDataBean> findList = new ArrayList<>();
            boolean firstOne = true;
            // Filtering pass: beans with an empty path, a disallowed name or an unsupported path
            // are skipped, and the scan stops at the first bean older than 3 hours.
            for (FileCopyDataBean bean : copyDataBeans) {
                if (TextUtils.isEmpty(bean.getFullPath())) continue;
                if (!SnifferSingleImageHelper.isNameAllowed(bean.getFileName())) continue;
                if (!SnifferSingleImageHelper.isPathSupported(bean.getFullPath())) continue;
                // 与当前时间差超过3小时，停止查找
                if (System.currentTimeMillis() - bean.getModifyTime() > MAX_ELAPSED_TIME) {
                    break;
                }
                // 最新一张图片超过5分钟直接返回
                if (firstOne) {
                    firstOne = false;
                    // Only the first bean that passes the filters is checked against the 5-minute
                    // limit; if it is older, the whole pass ends with null and no stat.
                    if (System.currentTimeMillis() - bean.getModifyTime() > MAX_FIRST_IMAGE_ELAPSED_TIME) {
                        callback.onReceiveValue(null);
                        return;
                    }
                }
                // Cached history is keyed by the bean id. Beans already shown are skipped, and a
                // cached class is reused only when its algorithm version matches the current one.
                FileCopyDataBean historyBean = progressListener.getCachedBean(String.valueOf(bean.getId()));
                if (historyBean != null) {
                    if (historyBean.isHasSniffShow()) continue;
                    if (TextUtils.equals(historyBean.getAlgoVersion(), getAlgoVersion())) {
                        bean.setAnalyseResult(historyBean.getAnalyseResult());
                    }
                }
                findList.add(bean);
                if (findList.size() >= MAX_MONITOR_IMAGE_COUNT) break;
            }
            if (findList.isEmpty()) {
                stat.StatCommonParams.statSniffResult(false, "no_suitable_image", 0, 0, 0, 0, true);
                callback.onReceiveValue(null);
                return;
            }
            long startTime = System.currentTimeMillis();
            // imageCount counts beans placed into buckets; unCacheImageCount is handed to
            // AnalyseResultCallback and reported in stats.
            AtomicInteger imageCount = new AtomicInteger(0);
            AtomicInteger unCacheImageCount = new AtomicInteger(0);
            // Maps a class value to the beans of that class, in processing order.
            HashMap<Integer, List<FileCopyDataBean>> imageGroupList = new HashMap<>();
            for (FileCopyDataBean bean : findList) {
                // 该识别结果的图片直接跳过
                if (Objects.equals(bean.getAnalyseResult(), SCREEN_CLASS_FALLBACK_TYPE)) {
                    continue;
                }
                // 时间差较大导致无法组成相似组，结束遍历
                List<FileCopyDataBean> mostImageGroup = findLargestSimilarGroup(imageGroupList);
                // Ends the pass when the current bean lies more than an hour from the last member
                // of the current best group. For example, a member at 12:00 and a bean at 10:50
                // stop it.
                if (mostImageGroup != null && !mostImageGroup.isEmpty()) {
                    FileCopyDataBean bigImageItem = mostImageGroup.get(mostImageGroup.size() - 1);
                    if (Math.abs(bigImageItem.getModifyTime() - bean.getModifyTime()) > MAX_DIFF_TIME) {
                        break;
                    }
                }
                // Checkpoint at exactly ten counted images. With no group yet, the pass gives up
                // with null and a warm-up; otherwise the group so far is delivered with the flag
                // false and saved, and the loop carries on.
                if (imageCount.get() == MIN_IMAGE_COUNT) {
                    FileCopyResult result;
                    if (mostImageGroup == null || mostImageGroup.isEmpty()) { // 前10张未找到相似组，放弃检测
                        stat.StatCommonParams.statSniffResult(false, "no_similar_image1", findList.size(), unCacheImageCount.get(),
                                0, System.currentTimeMillis() - startTime, true);
                        callback.onReceiveValue(null);
                        scheduleWarmUp(); // 再次预热
                        return;
                    }
                    stat.StatCommonParams.statSniffResult(true, "", findList.size(), unCacheImageCount.get(), mostImageGroup.size(),
                            System.currentTimeMillis() - startTime, false);
                    result = new FileCopyResult(mostImageGroup, false);
                    callback.onReceiveValue(result);
                    progressListener.saveGroup(mostImageGroup);
                }
                // A null or negative class means no usable cache, so the bean is classified now;
                // the latch passed into AnalyseResultCallback holds this thread until it is
                // counted down.
                if (bean.getAnalyseResult() == null || bean.getAnalyseResult() < 0) { // 本地无缓存
                    CountDownLatch l = new CountDownLatch(1);
                    detectScreenClass(bean, new AnalyseResultCallback(
                            bean, imageGroupList, progressListener, unCacheImageCount, imageCount, l));
                    l.await();
                } else {
                    // A cached class goes straight into its bucket and counts toward imageCount.
                    List<FileCopyDataBean> sameModelBeans = imageGroupList.get(bean.getAnalyseResult());
                    if (sameModelBeans == null) sameModelBeans = new ArrayList<>();
                    sameModelBeans.add(bean);
                    imageGroupList.put(bean.getAnalyseResult(), sameModelBeans);
                    imageCount.getAndIncrement();
                }
            }
            scheduleWarmUp(); // 再次预热
            // After warm-up is scheduled, an empty bucket map and a map with no run of two or more
            // beans each end with null under different stat reasons.
            if (imageGroupList.isEmpty()) {
                stat.StatCommonParams.statSniffResult(false, "no_similar_image2", findList.size(),
                        unCacheImageCount.get(), 0, System.currentTimeMillis() - startTime, true);
                callback.onReceiveValue(null);
                return;
            }
            List<FileCopyDataBean> mostImageGroup = findLargestSimilarGroup(imageGroupList);
            if (mostImageGroup == null) {
                stat.StatCommonParams.statSniffResult(false, "no_similar_image3", findList.size(), unCacheImageCount.get(), 0, System.currentTimeMillis() - startTime, true);
                callback.onReceiveValue(null);
                return;
            }
            // The final group is delivered with the flag true and saved to the history cache, then
            // recorded as a success.
            FileCopyResult result = new FileCopyResult(mostImageGroup, true);
            callback.onReceiveValue(result);
            progressListener.saveGroup(mostImageGroup);
            stat.StatCommonParams.statSniffResult(true, "", findList.size(), unCacheImageCount.get(), mostImageGroup.size(),
                    System.currentTimeMillis() - startTime, true);
        } catch (Exception e) {
            // Any exception, including an interrupted latch wait, schedules warm-up and answers
            // null.
            scheduleWarmUp(); // 再次预热
            callback.onReceiveValue(null);
        }
    }

    /**
     * For each bucket of two or more beans, walks adjacent pairs in bucket order and collects the
     * first run whose neighbours are at most an hour apart. A gap before the run is skipped, and a
     * gap after it ends that bucket. Among buckets, the run whose first bean has the latest modify
     * time wins, not the longest; ties keep the earlier key in map order, and null means no run
     * formed. Example: times 10:00, 9:30, 7:00 give the run 10:00, 9:30, which beats a run
     * starting at 8:00.
     */
    private static List<FileCopyDataBean> findLargestSimilarGroup(Map<Integer, List<FileCopyDataBean>> imageGroupList) {
        long findIndex = -1;
        List<FileCopyDataBean> mostImageGroup = null;
        Set<Integer> keySet = imageGroupList.keySet();
        for (Integer key : keySet) {
            if (imageGroupList.get(key) == null || imageGroupList.get(key).size() < 2) continue;
            List<FileCopyDataBean> imageItems = new ArrayList<>();
            List<FileCopyDataBean> dataBeans = imageGroupList.get(key);
            for (int i = 1; i < dataBeans.size(); i++) {
                FileCopyDataBean beforeImageItem = dataBeans.get(i - 1);
                FileCopyDataBean afterImageItem = dataBeans.get(i);
                if (Math.abs(afterImageItem.getModifyTime() - beforeImageItem.getModifyTime()) > MAX_DIFF_TIME) {
                    if (!imageItems.isEmpty()) break; // 已有分组时遇到大间隔即结束
                    continue;
                }
                // The contains checks keep a bean that belongs to two consecutive pairs from being
                // added twice.
                if (!imageItems.contains(beforeImageItem)) {
                    imageItems.add(beforeImageItem);
                }
                if (!imageItems.contains(afterImageItem)) {
                    imageItems.add(afterImageItem);
                }
            }
            if (imageItems.size() >= 2 && imageItems.get(0).getModifyTime() > findIndex) {
                findIndex = imageItems.get(0).getModifyTime();
                mostImageGroup = imageItems;
            }
        }
        return mostImageGroup;
    }

    public static boolean isGpuEnabled() {
        // The CMS value defaults to 1, so GPU use is on unless the config holds something other
        // than 1, compared case-insensitively.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_screen_pre_detect_use_gpu", "1"));
    }

    public static boolean isDeviceSupported() {
        if (!SystemUtil.isDeviceCapable()) return false;
        int cores = CpuCoreCounter.getCoreCount();
        // Requires at least three cores.
        return cores > 2;
    }

    /**
     * Starts GpuWarmupRunnable on the executor only when the GPU is not ready yet, module
     * resources are present, the device is Qualcomm, the CMS switch is on and the local setting
     * (default true) allows it; otherwise it returns silently.
     */
    private static void warmUpDetector() {
        if (WamaEngine.getInstance().isGpuReady("screen_pre_detect")) return;
        if (!WamaEngine.getInstance().moduleResourceReady("screen_pre_detect")) return;
        if (!isQualcommDevice()) return;
        if (!isGpuEnabled()) return;
        if (!SettingFlags.getBoolean("camera_screen_pre_use_gpu", true)) return;
        ThreadManager.getExecutor().execute(new GpuWarmupRunnable());
    }

    public static boolean isQualcommDevice() {
        return util.StringUtils2.contains(Build.HARDWARE, "qcom");
    }

    /**
     * Warms up now if the engine is initialised, otherwise once init succeeds; an init error skips
     * warm-up.
     */
    public static void scheduleWarmUp() {
        if (WamaEngine.getInstance().initComplete()) {
            warmUpDetector();
        } else {
            WamaEngine.getInstance().addInitCallback(new WamaInitCallback() {
                @Override
                public void onSuccess() {
                    warmUpIfReady();
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onStart() {
                }
            });
        }
    }
}
