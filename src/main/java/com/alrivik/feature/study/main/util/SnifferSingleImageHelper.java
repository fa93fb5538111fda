/*
 * Picks the newest image from the media store and decides whether to offer it as a just-taken
 * photo. A candidate is rejected if its display name contains an excluded keyword, its path has a
 * listed substring or is not a supported image, it matches the last offered path, or it is older
 * than the allowed age. Most rejections post a reporting task. An accepted path is stored in
 * memory and in PreferenceStore, so the same image is not offered twice. When the CMS analyze
 * switch is on, the image first goes through the classifier, and ClassifyCallback decides whether
 * the path or null is returned.
 */
package com.alrivik.feature.study.main.util;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import album.ImageMediaQuery;
import bitmap.BitmapLoader;
import cms.CmsConfig;
import fv2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class SnifferSingleImageHelper {

    public static boolean enabled = false;
    private static MeltaBexDetector classifier;
    /**
     * In-memory copy of the persisted last path; null means it has not been loaded from
     * PreferenceStore yet.
     */
    private static String lastSnifferPath;
    private static List<String> excludedKeywords;

    public interface ResultCallback {
        void onResult(@Nullable String path);
    }

    public static void clearLastPath() {
        // Clearing both copies matters: the next sniff reloads from the store and gets the cleared
        // value, so the previous image can be offered again.
        lastSnifferPath = null;
        PreferenceStore.putString("key_last_sniffer_path", "");
    }

    public static boolean isNameAllowed(String displayName) {
        // A missing display name passes this check; the path check still applies afterwards.
        if (displayName == null) {
            return true;
        }
        List<String> keywords = getExcludeKeywords();
        for (String keyword : keywords) {
            // The match is a case-sensitive substring check, so one keyword anywhere in the name
            // rejects the image.
            if (displayName.contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPathSupported(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return false;
        }
        // These substrings are matched case-sensitively on the original path. Only the
        // supported-image check below uses the lowercased path, so "/DCIM/IMG_1.JPG" is checked as
        // "/dcim/img_1.jpg".
        if (!fullPath.contains("quark") && !fullPath.contains("evmeza")
                && !fullPath.contains("老照片")
                && !fullPath.contains("入学照")
                && !fullPath.contains("QuarkScan")
                && !fullPath.contains("Yescan")
        ) {
            return BitmapLoader.isSupportedImage(fullPath.toLowerCase());
        }
        return false;
    }

    public static void sniffLatestImage(ResultCallback resultCallback, long cmsDiffTime) {
        // A zero or negative age limit falls back to the CMS value, which defaults to 30000 ms.
        if (cmsDiffTime <= 0) {
            cmsDiffTime = CmsConfig.getLong("cms_camera_photo_sniffer_diff_time", 30000L);
        }
        long finalCmsDiffTime = cmsDiffTime;
        // The start time is captured before the query is posted, so the duration passed on
        // includes queueing and query time.
        long currentTimeMillis = System.currentTimeMillis();
        ValueCallback<List<FileData>> callback = files -> handleSelectedFiles(resultCallback, currentTimeMillis, finalCmsDiffTime, files);
        // The query runs through ThreadManager, and its result list goes to handleSelectedFiles
        // through the callback above.
        ThreadManager.post(() -> ImageMediaQuery.query("image", false, 0, 1, callback));
    }

    public static void handleSelectedFiles(ResultCallback resultCallback, long currentTimeMillis, long finalCmsDiffTime, List<FileData> files) {
        // With no callback there is nothing to answer, so the method returns without reporting.
        if (resultCallback == null) {
            return;
        }
        String fullPath;
        try {
            long duration = System.currentTimeMillis() - currentTimeMillis;
            if (files == null || files.isEmpty()) {
                resultCallback.onResult(null);
                return;
            }
            // Only the first entry of the result list is examined.
            FileData file = files.get(0);
            if (file == null) {
                resultCallback.onResult(null);
                return;
            }
            long modifyTime = file.getModifyTime();
            // The file's age is its modify time subtracted from the current wall-clock time, and
            // it is compared with the age limit further down.
            long diffTime = System.currentTimeMillis() - modifyTime;
            fullPath = file.getFullPath();
            String displayName = file.getDisplayName();
            if (!isNameAllowed(displayName)) {
                ThreadManager.post(new FileNameCheckTask(fullPath, displayName, duration, diffTime));
                resultCallback.onResult(null);
                return;
            }
            if (!isPathSupported(fullPath)) {
                ThreadManager.post(new FileNameCheckTask(fullPath, displayName, duration, diffTime));
                resultCallback.onResult(null);
                return;
            }
            // The persisted path is loaded only once per process; after that the in-memory copy is
            // authoritative.
            if (lastSnifferPath == null) {
                lastSnifferPath = PreferenceStore.getString("key_last_sniffer_path", "");
            }
            // The repeat check runs before the age check, so a recent photo that was already
            // offered is reported as a repeat.
            if (TextUtils.equals(lastSnifferPath, fullPath)) {
                ThreadManager.post(new FilePathRepeatTask(fullPath, displayName, duration, diffTime));
                resultCallback.onResult(null);
                return;
            }
            // Example with the 30000 ms default: a file modified 45000 ms ago is rejected, while
            // one modified 10000 ms ago goes on to the branches below.
            if (diffTime > finalCmsDiffTime) {
                ThreadManager.post(new LargeDiffTimeTask(fullPath, displayName, duration, diffTime));
                resultCallback.onResult(null);
            } else if (CmsConfig.getBoolean("cms_camera_photo_sniffer_enable_analyze", false)) {
                classifySingleImage(fullPath, duration, new ResultCallback() {
                    @Override
                    public void onResult(@Nullable String picPath) {
                        // The path is recorded whenever the classifier answers, including a null
                        // answer for UNKNOWN, so a rejected image is not analysed again.
                        lastSnifferPath = fullPath;
                        PreferenceStore.putString("key_last_sniffer_path", fullPath);
                        resultCallback.onResult(picPath);
                    }
                });
            } else {
                // With analysis off, any image passing all checks is accepted directly and becomes
                // the new last path.
                lastSnifferPath = fullPath;
                PreferenceStore.putString("key_last_sniffer_path", fullPath);
                resultCallback.onResult(fullPath);
            }
        } catch (Exception e) {}
    }

    /**
     * The classifier is fetched lazily. Engine readiness is sampled before detection starts, so
     * the report can tell whether the engine was ready beforehand. The startTime argument is the
     * query duration, which ClassifyCallback reports as its time difference.
     */
    private static void classifySingleImage(String filePath, long startTime, @NonNull ResultCallback resultCallback) {
        if (classifier == null) {
            classifier = MeltaBexDetector.getInstance();
        }
        boolean readyBefor = WamaEngine.getInstance().initComplete();
        long startBegin = System.currentTimeMillis();
        classifier.detectWhenReady(filePath, new ClassifyCallback(startBegin, startTime, readyBefor, resultCallback, filePath));
    }

    // Lazily built list of display-name keywords that exclude an image.
    private static List<String> getExcludeKeywords() {
        // The list is built once, and the resource strings are resolved at that point, so later
        // resource changes are not picked up.
        if (excludedKeywords == null) {
            excludedKeywords = new ArrayList<>();
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_94a5fd62));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_0e7c1399));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_5eaa3c8a));
            excludedKeywords.add("quark");
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_74d43db5));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9c0dbab9));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9b07c9b5));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_6650f951));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_9b297abf));
            excludedKeywords.add("evmeza");
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_a9987620));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_a468055b));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_aed0ec8c));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_3b1eda68));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_e5bd9d75));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_7d53a6a2));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_397444ff));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_948a6142));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_75cc01ee));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_c9124b3c));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_59e87d0a));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_4d53d9b9));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_16c3db8b));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_4595ba9e));
            excludedKeywords.add(ResourceUtil.getString(R.string.SnifferSingleImageHelper_340a1d24));
        }
        return excludedKeywords;
    }
}
