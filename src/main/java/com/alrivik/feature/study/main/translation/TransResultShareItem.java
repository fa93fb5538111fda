/*
 * Describes the translation result as an export task, reading pages from the presenter's pre
 * manager to build the asset record, the cover, the page count and the exportable check. For each
 * page it builds one combined future from the page's processing task and translation task. Each
 * node task gets a TaskCountRunnable sharing one counter, which fills the share data once it has
 * run once per page. getFutures reduces each page's pair of results to one Boolean. The upload
 * futures are built once and cached; exportAll starts true and only setSelectAll changes it.
 */
package com.alrivik.feature.study.main.translation;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.brivanix.cache.CacheEntry2;

import cover.CoverPath;
import scene.SceneUtil;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class TransResultShareItem implements ExportTask {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Filled on the first getUploadTasks call that finds pages and returned as is afterwards. It
     * is constructed as an ArrayList, which the cast in getUploadTasks relies on.
     */
    List<ListenableFuture<List<Boolean>>> cachedTasks;
    ExportTaskData exportInfo;
    final TransResultPresenter presenter;
    private boolean exportAll = true;

    TransResultShareItem(TransResultPresenter transResultPresenter) {
        this.presenter = transResultPresenter;
        this.exportInfo = new ExportTaskData();
        this.cachedTasks = new ArrayList();
    }

    @Override
    public AssetIncreaseTaskRecord getAssetRecord() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        TransResultPresenter transResultPresenter = this.presenter;
        String fileName = TransResultPresenter.getExportFileName(transResultPresenter);
        // A record for the translate scene under parent id "0", named from the presenter's export
        // file name, with one picture entry per page in page order.
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(SceneUtil.getSceneType("translate"));
        assetIncreaseTaskRecord.setParentId("0");
        assetIncreaseTaskRecord.setFileName(fileName);
        ArrayList<AssetsPictureRecord> arrayList = new ArrayList<>();
        ArrayList<StandardImageInfo> images = TransResultPresenter.getPreManager(transResultPresenter).getImageList();
        for (int i = 0; i < images.size(); i++) {
            StandardImageInfo standardImageInfo = images.get(i);
            AssetsPictureRecord assetsPictureRecord = new AssetsPictureRecord();
            String resultPath = CacheEntry2.resolvePath(standardImageInfo.getEnhancePath());
            String originPath = CacheEntry2.resolvePath(standardImageInfo.getCropPath());
            // Fall back to the crop image, then to the source image, when a path is missing.
            if (StringUtils2.isEmpty(resultPath)) {
                if (!StringUtils2.isEmpty(originPath)) {
                    resultPath = originPath;
                } else {
                    resultPath = CacheEntry2.resolvePath(standardImageInfo.getSourcePath());
                }
            }
            // The origin path falls back straight to the source image. For example, with no
            // enhance path but a crop path, both result and origin use the crop image; with
            // neither, both use the source image.
            if (StringUtils2.isEmpty(originPath)) {
                originPath = CacheEntry2.resolvePath(standardImageInfo.getSourcePath());
            }
            assetsPictureRecord.setOriginPath(originPath);
            assetsPictureRecord.setResultPath(resultPath);
            // URLs are set only when present: the result URL from the enhance URL, and the origin
            // URL from the crop URL or, failing that, from the preview path.
            if (!StringUtils2.isEmpty(standardImageInfo.getEnhanceUrl())) {
                assetsPictureRecord.setResultUrl(standardImageInfo.getEnhanceUrl());
            }
            if (!StringUtils2.isEmpty(standardImageInfo.getCropUrl())) {
                assetsPictureRecord.setOriginUrl(standardImageInfo.getCropUrl());
            } else if (!StringUtils2.isEmpty(standardImageInfo.getPreviewPath())) {
                assetsPictureRecord.setOriginUrl(standardImageInfo.getPreviewPath());
            }
            // Each call names pictures with fresh random UUIDs, so two records for the same pages
            // carry different names. Order is 1-based, so the first page gets 1.
            assetsPictureRecord.setName(UUID.randomUUID().toString() + ".jpg");
            assetsPictureRecord.setOrder(i + 1);
            arrayList.add(assetsPictureRecord);
        }
        assetIncreaseTaskRecord.setPicList(arrayList);
        return assetIncreaseTaskRecord;
    }

    @Override
    public boolean canExport(String fileName, IExportManager.ExportResultType exportType) {
        // Ignores the file name and type; export is allowed whenever at least one page exists.
        return !TransResultPresenter.getPreManager(presenter).getImageList().isEmpty();
    }

    @Override
    public CoverPath getCoverPath() {
        ArrayList<StandardImageInfo> images = TransResultPresenter.getPreManager(presenter).getImageList();
        if (images.isEmpty()) {
            // No pages means no cover; otherwise the first page's crop path and crop URL are used.
            return null;
        }
        StandardImageInfo first = images.get(0);
        return new CoverPath(CacheEntry2.resolvePath(first.getCropPath()), first.getCropUrl());
    }

    @Override
    @NonNull
    public ExportTaskData getExportInfo() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "2") ? this.exportInfo : (ExportTaskData) surgeon.surgeon$dispatch("2", new Object[]{this});
    }

    @Override
    public int getPageCount() {
        return TransResultPresenter.getPreManager(presenter).getImageList().size();
    }

    public List<ListenableFuture<List<Boolean>>> getUploadTasks() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        List<ListenableFuture<List<Boolean>>> list = this.cachedTasks;
        // Once the list holds futures it is returned unchanged, even if pages were added since. An
        // empty page list leaves it empty, so the next call builds it again.
        if (!((ArrayList) list).isEmpty()) {
            return this.cachedTasks;
        }
        TransResultPresenter transResultPresenter = this.presenter;
        ArrayList<StandardImageInfo> images = TransResultPresenter.getPreManager(transResultPresenter).getImageList();
        int size = images.size();
        // One counter and the page count are shared by every page's TaskCountRunnable, so only the
        // run that brings the counter to the page count fills the share data.
        AtomicInteger atomicInteger = new AtomicInteger();
        for (StandardImageInfo standardImageInfo : images) {
            PaperNodeTask nodeTask = TransResultPresenter.getPreManager(transResultPresenter).getNodeTask(standardImageInfo);
            ListenableFuture<Boolean> future = TaskFutures.fromTask(TransResultPresenter.getPreManager(transResultPresenter).getTask(standardImageInfo));
            // Futures.allAsList pairs the node task future with the translation task future. It
            // completes with both results in that order and fails if either fails.
            list.add(Futures.allAsList(TaskFutures.fromNodeTask(nodeTask, new TaskCountRunnable(this, atomicInteger, size, images)), future));
        }
        return this.cachedTasks;
    }

    public boolean isCloudFolder() {
        return false;
    }

    public boolean isExportable() {
        return true;
    }

    /**
     * The flag is ignored.
     */
    public void setNeedUpload(boolean z) {
    }

    /** The futures of the pages: each one is done (true) once both tasks of its page are. */
    @Override
    public List<ListenableFuture<Boolean>> getFutures() {
        List<ListenableFuture<Boolean>> futures = new ArrayList<>();
        // Each combined list maps to true only when it is non-null and holds no FALSE: [true,
        // true] gives true and [true, false] gives false. A failed input stays failed, and
        // directExecutor runs the mapping on the completing thread.
        for (ListenableFuture<List<Boolean>> task : getUploadTasks()) {
            futures.add(Futures.transform(task, results -> results != null && !results.contains(Boolean.FALSE),
                    MoreExecutors.directExecutor()));
        }
        return futures;
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        this.exportAll = selectAll;
    }

    @Override
    public boolean isExportAll() {
        return exportAll;
    }
}
