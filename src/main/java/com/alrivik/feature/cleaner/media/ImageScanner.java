/*
 * Scans a prepared map of images for screenshots, duplicate groups and similar images, and reports
 * progress and totals to StatManager. start resets the state, classifies screenshots by path on a
 * worker thread, and loads a native library. Once it loads, a processor is built from remotely
 * fetched config and given every image path, with a 60-second force-stop task as a cap. Progress
 * comes back through ImageScanListener into updateGroups and updateSimilar, which map paths to
 * items through pathIndex and send interim reports at most once per second. A complete update or
 * the force-stop sends the final results, and the getters hand out the live maps.
 */
package com.alrivik.feature.cleaner.media;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cleaner.scan.ScannerHelper;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.upipe.processor.IProcessor;
import com.alrivik.upipe.processor.UPipeProcessor;
import com.ucweb.common.util.thread.ThreadManager;

import imagescan.AccountSwitchAction;

import app.cache.clean.StatReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cleaner.CleanerUtil;
import app.cleaner.ScanTypes;

import weakref.CollectionUtils;

import app.cleanerui.CleanerItemGroup;

import cleanstate.StatManager;

import appcontext.AppContextHolder;

import util.StringUtils2;

import libload.TorraVelHelper;

public class ImageScanner {

    /**
     * Keyed by the group type from the scan, so a later group of the same type replaces the
     * earlier list. Insertion order is kept for the takeFirst preview.
     */
    private final LinkedHashMap<Integer, List<CleanerItemGroup>> groupsByType = new LinkedHashMap<>();
    /**
     * Keyed by item group id and rebuilt from scratch on each similar update.
     */
    private final HashMap<String, CleanerItemGroup> similarImages = new HashMap<>();
    private final HashMap<String, CleanerItemGroup> screenshots = new HashMap<>();

    private final HashMap<String, CleanerItemGroup> allImages;
    /**
     * Maps each image path to its item so that the paths returned by the scan can be resolved; if
     * two items share a path, the later one wins.
     */
    private final HashMap<String, CleanerItemGroup> pathIndex = new HashMap<>();

    private IProcessor<AccountSwitchAction.ScanRequest> processor;
    private boolean stopped = false;
    private long startTime;
    private long lastGroupUpdateTime;
    private long lastSimilarUpdateTime;
    /**
     * Number of groups at the last preview; while it is below 4, updateGroups keeps sending
     * preview lists.
     */
    private int lastResultCount;

    /**
     * allImages is kept by reference, not copied. Every value must have a non-null group, or
     * building pathIndex throws.
     */
    public ImageScanner(HashMap<String, CleanerItemGroup> allImages) {
        this.allImages = allImages;
        if (allImages != null && allImages.size() > 0) {
            for (Map.Entry<String, CleanerItemGroup> entry : allImages.entrySet()) {
                pathIndex.put(entry.getValue().group.path, entry.getValue());
            }
        }
    }

    // 找出截屏
    private void classifyScreenshots() {
        long startTime = System.currentTimeMillis();
        if (allImages == null || allImages.size() == 0) {
            return;
        }
        for (CleanerItemGroup item : allImages.values()) {
            if (item == null || item.group == null) {
                continue;
            }
            String title = item.group.path;
            if (title == null) {
                continue;
            }
            // Case-insensitive substring match on the full path; for example
            // /DCIM/Screenshots/a.png matches.
            if (title.toLowerCase().contains("screenshot")) {
                screenshots.put(item.group.id, item);
            }
        }
        if (!screenshots.isEmpty()) {
            // Shows the newest four; min() handles shorter lists, so two screenshots give a
            // preview of two.
            List<CleanerItemGroup> top4 = CleanerUtil.sortedByTimeDesc(screenshots);
            top4 = top4.subList(0, Math.min(top4.size(), 4));
            StatManager.getInstance().updatePreviewList(0, ScanTypes.screenshotType, top4);
        }
        // Sent with complete=true even when nothing matched, reporting 0 bytes and a count of 0.
        StatManager.getInstance().updateResult(0, ScanTypes.screenshotType, CleanerUtil.sumSizes(screenshots.values()), screenshots.size(), true);
        long time = System.currentTimeMillis() - startTime;
        StatReporter.reportScanTime(time, ScanTypes.screenshotType);
    }

    private void initProcessor() {
        // Built once per run; later calls return early until the processor has been released.
        if (processor != null && !stopped) {
            return;
        }
        AccountSwitchAction.CMSStoreSingleton config = new AccountSwitchAction.CMSStoreSingleton();
        config.setCacheDir(AppContextHolder.getAppContext().getCacheDir().getAbsolutePath());
        // Thread count comes from the remote key clean_scan_thread_num, with "2" as the default;
        // an unparsable value or any throwable sets it to 0.
        String threadNumStr = CMSService.getInstance().getParamConfig("clean_scan_thread_num", "2");
        if (!StringUtils2.isEmpty(threadNumStr)) {
            try {
                config.setThreadNum(StringUtils2.parseInt(threadNumStr, 0));
            } catch (Throwable e) {
                config.setThreadNum(0);
            }
        } else {
            config.setThreadNum(0);
        }
        // 相似度
        ScannerHelper.SimilarityConfig similarity = null;
        String similarStr = CMSService.getInstance().getParamConfig("clean_similarity", "{\"enable\":true}");
        if (!TextUtils.isEmpty(similarStr)) {
            similarity = JSON.parseObject(similarStr, ScannerHelper.SimilarityConfig.class);
        }
        if (similarity != null) {
            config.setSimilarityEnable(similarity.enable);
            // Thresholds are applied only when they are positive, so a missing or zero value keeps
            // whatever the config object already holds. The default JSON string only turns the
            // feature on.
            if (similarity.similarity_threshold > 0) {
                config.setSimilarityThreshold(similarity.similarity_threshold);
            }
            if (similarity.similarity_shot_threshold > 0) {
                config.setSimilarityShotThreshold(similarity.similarity_shot_threshold);
            }
        }
        // 长截图
        ScannerHelper.LongShotConfig longShot = null;
        String longShotStr = CMSService.getInstance().getParamConfig("clean_long_shot", "{\"enable\":true}");
        if (!TextUtils.isEmpty(longShotStr)) {
            longShot = JSON.parseObject(longShotStr, ScannerHelper.LongShotConfig.class);
        }
        if (longShot != null) {
            config.setLongShotEnable(longShot.enable);
            if (longShot.threshold > 0) {
                config.setLongShotThreshold(longShot.threshold);
            }
        }
        // 模糊
        ScannerHelper.LowQualityConfig lowQuality = null;
        String lowQualityStr = CMSService.getInstance().getParamConfig("clean_low_quality", "{\"enable\":true}");
        if (!TextUtils.isEmpty(lowQualityStr)) {
            lowQuality = JSON.parseObject(lowQualityStr, ScannerHelper.LowQualityConfig.class);
        }
        if (lowQuality != null) {
            config.setLowQualityEnable(lowQuality.enable);
            if (lowQuality.threshold > 0) {
                config.setLowQualityThreshold(lowQuality.threshold);
            }
        }
        // 初始化代理
        ULog.d("MediaClean.Image", "ImageScanner() config: " + config.toString());
        AccountSwitchAction queryWrapper = new AccountSwitchAction(AppContextHolder.getAppContext());
        queryWrapper.setConfig(config);
        // The listener is attached before build, so every update from this processor comes back to
        // this scanner.
        queryWrapper.setListener(new ImageScanListener(this));
        processor = queryWrapper.build();
        // Clearing stopped here is what allows stopProcessor to release this new processor.
        stopped = false;
    }

    private void startProcessor() {
        ThreadManager.execute(() -> {
            AccountSwitchAction.ScanRequest scanRequest = AccountSwitchAction.ScanRequest.create();
            // The request is built on the worker thread from every image, using its path, size and
            // modification time.
            for (CleanerItemGroup item : allImages.values()) {
                scanRequest.add(item.group.path, item.size, item.modifiedTime);
            }
            // 开始任务
            ((UPipeProcessor) processor).process(scanRequest);
        });
        // Caps the scan at 60 * 1000 ms. If the scan completes first, this task is not removed
        // here; when it fires, stopProcessor does nothing, and the final results are reported
        // again.
        ThreadManager.postDelayed(2, forceStopTask, 60 * 1000);
    }

    /**
     * Returns null for null or empty input and drops paths missing from pathIndex, so the list it
     * returns may be empty.
     */
    private List<CleanerItemGroup> resolveImages(List<String> paths) {
        if (CollectionUtils.isEmpty(paths)) {
            return null;
        }
        ArrayList<CleanerItemGroup> list = new ArrayList<>();
        for (String path : paths) {
            CleanerItemGroup item = pathIndex.get(path);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Stop and release run at most once per processor, because stopped is reset only when
     * initProcessor builds a new one.
     */
    void stopProcessor() {
        // Any throwable from stop or release is absorbed. stopped is already true by then, so the
        // call is not repeated.
        try {
            if (processor != null && !stopped) {
                stopped = true;
                ((UPipeProcessor) processor).stop();
                ((UPipeProcessor) processor).release();
            }
        } catch (Throwable e) {
        }
    }

    void updateGroups(AccountSwitchAction.ScanUpdate scanUpdate) {
        List<AccountSwitchAction.ScanGroup> groups = scanUpdate.getGroups();
        boolean complete = scanUpdate.isComplete();
        // A complete update reports the totals gathered so far and returns, so any groups carried
        // on that update are not merged.
        if (complete) {
            StatManager.getInstance().updateResult(0, 0, CleanerUtil.sumGroupSizes(groupsByType), groupsByType.size(), true);
            StatReporter.reportScanTime(System.currentTimeMillis() - startTime, 0);
            return;
        }
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }
        // Previews continue until one has been sent with at least 4 groups. Example: a preview at
        // 3 groups leaves the next update in preview mode, while a preview at 5 switches later
        // updates to totals only.
        boolean firstHand = lastResultCount < 4;
        if (!CollectionUtils.isEmpty(groups)) {
            for (AccountSwitchAction.ScanGroup group : groups) {
                int type = group.getType();
                List<CleanerItemGroup> list = resolveImages(group.getPaths());
                if (!CollectionUtils.isEmpty(list)) {
                    groupsByType.put(type, list);
                }
            }
        }
        if (firstHand) {
            long now = System.currentTimeMillis();
            // Throttled to once per 1000 ms; lastGroupUpdateTime starts at 0, so the first
            // non-empty update always passes.
            if (!groupsByType.isEmpty() && now - lastGroupUpdateTime > 1000) {
                lastGroupUpdateTime = now;
                StatManager.getInstance().updatePreviewList(0, 0, CleanerUtil.takeFirst(groupsByType, 6));
                StatManager.getInstance().updateResult(0, 0, CleanerUtil.sumGroupSizes(groupsByType), groupsByType.size(), false);
                lastResultCount = groupsByType.size();
            }
        } else {
            long now = System.currentTimeMillis();
            if (now - lastGroupUpdateTime > 1000) {
                lastGroupUpdateTime = now;
                StatManager.getInstance().updateResult(0, 0, CleanerUtil.sumGroupSizes(groupsByType), groupsByType.size(), false);
            }
        }
    }

    void updateSimilar(AccountSwitchAction.ScanUpdate scanUpdate) {
        AccountSwitchAction.ScanGroup similarGroup = scanUpdate.getSimilarGroup();
        boolean complete = scanUpdate.isComplete();
        if (complete) {
            StatManager.getInstance().updateResult(0, ScanTypes.similarType, CleanerUtil.sumSizes(similarImages.values()), similarImages.size(), true);
            StatReporter.reportScanTime(System.currentTimeMillis() - startTime, ScanTypes.similarType);
            return;
        }
        // similarGroup is dereferenced without a check, so every update must carry one.
        if (CollectionUtils.isEmpty(similarGroup.getPaths())) {
            return;
        }
        // Decided before replacement: the first batch that resolves sends a preview at once, with
        // no throttle and no result. If a batch resolves to nothing, the map stays empty and the
        // next batch still counts as the first.
        boolean firstHand = similarImages.isEmpty();
        List<CleanerItemGroup> items = resolveImages(similarGroup.getPaths());
        if (!CollectionUtils.isEmpty(items)) {
            // Cleared and refilled, so each batch replaces the similar set rather than adding to
            // it.
            similarImages.clear();
            for (CleanerItemGroup item : items) {
                similarImages.put(item.group.id, item);
            }
        }
        if (firstHand) {
            lastSimilarUpdateTime = System.currentTimeMillis();
            StatManager.getInstance().updatePreviewMap(0, ScanTypes.similarType, similarImages);
        } else {
            long now = System.currentTimeMillis();
            if (now - lastSimilarUpdateTime > 1000) {
                lastSimilarUpdateTime = now;
                StatManager.getInstance().updateResult(0, ScanTypes.similarType, CleanerUtil.sumSizes(similarImages.values()), similarImages.size(), false);
            }
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
        // With no images, all three categories are reported complete with zero size and count, and
        // no scan runs.
        if (allImages == null || allImages.size() <= 0) {
            StatManager.getInstance().updateResult(0, ScanTypes.screenshotType, 0, 0, true);
            StatManager.getInstance().updateResult(0, ScanTypes.similarType, 0, 0, true);
            StatManager.getInstance().updateResult(0, 0, 0, 0, true);
            return;
        }
        // Cancels a force-stop still pending from an earlier run before the state is reset.
        ThreadManager.removeRunnable(forceStopTask);
        lastGroupUpdateTime = 0;
        lastSimilarUpdateTime = 0;
        groupsByType.clear();
        similarImages.clear();
        screenshots.clear();
        // 找截屏
        ThreadManager.execute(this::classifyScreenshots);
        // 启动so扫描
        TorraVelHelper.load(new TorraVelLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                // 初始化代理
                initProcessor();
                // 开始扫描
                startProcessor();
            }

            @Override
            public void onLoadFail(String error) {
                // On a load failure the force-stop runs at once, marking groups and similar images
                // complete with whatever they hold, which is empty after the reset.
                ThreadManager.postDelayed(2, forceStopTask, 0);
            }
        });
    }

    /**
     * Reports only groups and similar images; screenshots are reported by classifyScreenshots.
     */
    private final Runnable forceStopTask = new Runnable() {
        @Override
        public void run() {
            stopProcessor();
            StatManager.getInstance().updateResult(0, 0, CleanerUtil.sumGroupSizes(groupsByType), groupsByType.size(), true);
            StatManager.getInstance().updateResult(0, ScanTypes.similarType, CleanerUtil.sumSizes(similarImages.values()), similarImages.size(), true);
            ULog.d("MediaClean.Image", "scanned image force stop: total=" + allImages.size()
                    + ", repeated=" + groupsByType.size()
                    + ", lowQuality=" + similarImages.size()
                    + ", screenShot=" + screenshots.size()
            );
        }
    };

    /**
     * These getters return the live maps, which the scan callbacks keep changing.
     */
    public HashMap<String, CleanerItemGroup> getSimilarImages() {
        return similarImages;
    }

    public LinkedHashMap<Integer, List<CleanerItemGroup>> getGroups() {
        return groupsByType;
    }

    public HashMap<String, CleanerItemGroup> getScreenshots() {
        return screenshots;
    }
}
