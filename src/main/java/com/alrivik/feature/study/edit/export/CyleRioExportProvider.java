/*
 * Supplies export data for the paper pages held by the view model. It builds an asset upload
 * record with one picture record per usable page, gathers the pages' pending upload futures and
 * assembles the share info. For each page it picks an image source in order: the enhanced image
 * ("result"), then the image currently shown ("showing"), then the crop or original image
 * ("origin"). The chosen tag is reported to PaperExportStats or stored in ExportTaskData. The
 * parent folder starts as "0" with a folder name from resources, and changes only through
 * setParentFolder with a non-empty id.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.shareexport.BaseExportProvider;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import cameraparams.ConfigKeys;
import app.edit.config.ImageCache;
import result.control.PaperResultFacade;
import util.StringUtils2;

public class CyleRioExportProvider extends BaseExportProvider {
    private final String taskId;
    @NonNull
    private final CyleRioViewModel viewModel;
    @NonNull
    private final PaperResultFacade uploadManager;
    @NonNull
    private final ExportTimerController taskManager;
    @NonNull
    private final CyleRioContext context;
    private String parentId = "0";
    private String folderName = ResourceUtil.getString(R.string.sk_asset_all_folder);
    private int sourceIndex;
    /**
     * Tags naming which image supplied a page; getValue gives the lowercase string that is
     * recorded.
     */
    public enum SourceStat {
        RESULT("result"), SHOWING("showing"), ORIGIN("origin"), NULL("null");
        private final String mValue;
        SourceStat(String value){
            mValue = value;
        }
        public String getValue() {
            return mValue;
        }
    }

    public CyleRioExportProvider(@NonNull CyleRioContext context,
                                   @NonNull CyleRioViewModel controller,
                                   @NonNull ExportTimerController taskManager,
                                   @NonNull PaperResultFacade uploadManager,
                                   @NonNull String taskId) {
        this.viewModel = controller;
        this.uploadManager = uploadManager;
        this.taskManager = taskManager;
        this.context = context;
        this.taskId = taskId;
    }

    public static class AssetRecordItem {
        AssetsPictureRecord record;
        String source;
        public AssetRecordItem(AssetsPictureRecord record, String src) {
            this.record = record;
            source = src;
        }
    }

    /**
     * Prefers the crop image and falls back to the original image. It reads from the first
     * argument when that is non-null and otherwise from the second, so the second must be non-null
     * whenever the first is null.
     */
    private ImageCache.CropInfo resolveCropInfo(PaperResultPage result, PaperResultPage snapshotPage) {
        ImageCache.CropInfo cropInfo = null;
        if (result != null) {
            if (result.getCropImage() != null) {
                cropInfo = result.getCropImage();
            }
            if (cropInfo == null) {
                cropInfo = result.getOriginalImage();
            }
        } else {
            if (snapshotPage.getCropImage() != null) {
                cropInfo = snapshotPage.getCropImage();
            }
            if (cropInfo == null) {
                cropInfo = snapshotPage.getOriginalImage();
            }
        }
        return cropInfo;
    }

    @Override
    public AssetIncreaseTaskRecord createTaskRecord() {
        // The record's file name comes from the view model's file name LiveData, not from the
        // folderName field set by setParentFolder.
        String folderName = viewModel.getFileNameLive().getValue();
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(taskId);
        assetIncreaseTaskRecord.setParentId(parentId);
        assetIncreaseTaskRecord.setFileName(folderName);
        assetIncreaseTaskRecord.setUploadSource(context.getConfig(ConfigKeys.UPLOAD_SOURCE, null));

        List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();

        ArrayList<AssetsPictureRecord> recordArray = new ArrayList<>();
        List<PaperResultPage> results = CyleRioHelper.unwrapPages(pages);
        ArrayList<AssetRecordItem> statList = new ArrayList<>();
        // The stats list gets one entry per page, even a null one, while recordArray keeps only
        // pages with a record. Orders stay tied to page positions, so if page 2 is skipped the
        // orders are 1 and 3.
        for (int i = 0; i < results.size(); i++) {
            AssetRecordItem item = createAssetRecord(i, results, pages);
            if (item != null && item.record != null) {
                recordArray.add(item.record);
            }
            statList.add(item);
        }
        PaperExportStats.exportAsset(statList, context.buildBaseParams());
        ShareLogger.log("add_asset", "createAssetRecord " + recordArray.size());
        assetIncreaseTaskRecord.setPicList(buildPicList(recordArray));
        // The timer controller is notified only after the picture list is set on the record.
        taskManager.notifyDefault();
        return assetIncreaseTaskRecord;
    }

    private AssetRecordItem createAssetRecord(int i, List<PaperResultPage> results, List<PaperImagePreviewViewModel<PaperResultPage>> pages) {
        PaperResultPage snapshotPage = results.get(i);
        // A null page yields a null item; createTaskRecord still adds it to the stats list.
        if (snapshotPage == null) {
            return null;
        }
        PaperImagePreviewViewModel<PaperResultPage> vm = pages.get(i);
        PaperResultPage result = vm.getPageInfo();
        // The snapshot of the live page is preferred for the crop or original image, and the live
        // page is used when there is no snapshot.
        ImageCache.CropInfo cropInfo = resolveCropInfo(result != null ? result.getSnapshot() : null, result);
        String originUrl = cropInfo.getUrl();
        String originPath = CacheEntry2.toCachePath(cropInfo.getPath());
        String resultUrl = null;
        String resultPath = null;
        String src = null;
        ImageCache.CropInfo enhancedImage = result != null ? result.getEnhancedImage() : null;
        // An enhanced image counts only when isValid passes. Otherwise the displayed primary
        // image's display name is used as the URL and its local path as the path.
        if (enhancedImage != null && enhancedImage.isValid()) {
            src = SourceStat.RESULT.getValue();
            resultUrl = enhancedImage.getUrl();
            resultPath = CacheEntry2.toCachePath(enhancedImage.getPath());
        } else if (vm.getPrimaryImageLive().getValue() != null) {
            src = SourceStat.SHOWING.getValue();
            resultUrl = vm.getPrimaryImageLive().getValue().getDisplayName();

            resultPath = CacheEntry2.toCachePath(vm.getPrimaryImageLive().getValue().getLocalPath());
        }
        if (checkExport()) {
            if (!StringUtils2.isEmpty(resultUrl) && !resultUrl.contains(".")
                    && Pattern.compile("^http://[-]?[0-9]+$").matcher(resultUrl).matches()) {
                resultUrl = "";
            }
        }
        // A page with no origin takes the result values as its origin.
        if (TextUtils.isEmpty(originUrl) && TextUtils.isEmpty(originPath)) {
            originUrl = resultUrl;
            originPath = resultPath;
        }
        // A page with no result falls back to the origin and is tagged "origin".
        if (TextUtils.isEmpty(resultUrl) && TextUtils.isEmpty(resultPath)) {
            src = SourceStat.ORIGIN.getValue();
            resultUrl = originUrl;
            resultPath = originPath;
        }
        final boolean originUrlAbsent = TextUtils.isEmpty(originUrl) && TextUtils.isEmpty(originPath);
        final boolean resultUrlAbsent = TextUtils.isEmpty(resultUrl) && TextUtils.isEmpty(resultPath);
        // When either side is still missing, the item keeps its source tag but has no record, so
        // stats still count the page while no picture is uploaded for it.
        if (originUrlAbsent || resultUrlAbsent) {
            return new AssetRecordItem(null, src);
        }
        AssetsPictureRecord record = new AssetsPictureRecord();
        record.setOriginUrl(originUrl);
        record.setOriginPath(originPath);
        record.setResultUrl(resultUrl);
        record.setResultPath(resultPath);
        // Each picture gets a random UUID name with a .jpg suffix, and a 1-based order taken from
        // its page position.
        record.setName(UUID.randomUUID().toString() + ".jpg");
        record.setOrder(i + 1);
        return new AssetRecordItem(record, src);
    }

    private boolean checkExport() {
        // Because the default is "1", the URL check stays on unless the config sets another value;
        // the comparison ignores case.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("scan_file_check_export_url", "1"));
    }

    @Override
    public List<com.google.common.util.concurrent.ListenableFuture<Boolean>> getUploadTasks() {
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();
        // Returns null rather than an empty list when the view model has no pages.
        if (pages == null) {
            return null;
        }
        ArrayList<com.google.common.util.concurrent.ListenableFuture<Boolean>> ret = new ArrayList<>();
        List<PaperResultPage> results = CyleRioHelper.unwrapPages(pages);
        Map<PaperResultPage, com.google.common.util.concurrent.ListenableFuture<Boolean>> stats = uploadManager.getStatesFor(results);
        // Only non-null futures are kept, in the iteration order of the map returned by the
        // facade.
        for (com.google.common.util.concurrent.ListenableFuture<Boolean> stat : stats.values()) {
            if (stat != null) {
                ret.add(stat);
            }
        }
        return ret;
    }

    @Override
    public boolean isMultiPage() {
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();
        return pages != null && pages.size() > 1;
    }

    @NonNull
    @Override
    public ExportTaskData buildShareInfo() {
        ExportTaskData data = new ExportTaskData();
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = viewModel.getPaperPages();

        // Without pages, an empty ExportTaskData is returned and processShareInfo is skipped.
        if (pages != null) {
            for (PaperImagePreviewViewModel<PaperResultPage> vm : pages) {
                createShareInfo(vm, data);
            }
            data = processShareInfo(data);
        }

        return data;
    }

    /**
     * Adds exactly one pair, one name and one image for each page, so those three lists stay
     * index-aligned. Unlike createAssetRecord, it accepts an enhanced image with a non-empty path
     * and a shown image only if it has a display name. When nothing is found, it adds a (null,
     * null) pair tagged "null".
     */
    private void createShareInfo(PaperImagePreviewViewModel<PaperResultPage> vm, ExportTaskData data) {
        String path = null;
        String url = null;
        String source = SourceStat.NULL.getValue();
        ImageCache.CropInfo enhancedInfo = vm.getPageInfo().getEnhancedImage();
        PaperResultPage result = vm.getPageInfo();
        ImageCache.CropInfo originInfo = resolveCropInfo(result != null ? result.getSnapshot() : null, result);
        if (enhancedInfo != null && !TextUtils.isEmpty(enhancedInfo.getPath())) {
            path = enhancedInfo.getPath();
            url = enhancedInfo.getUrl();
            source = SourceStat.RESULT.getValue();
        } else {
            if (vm.getPrimaryImageLive().getValue() != null && vm.getPrimaryImageLive().getValue().hasDisplayName()) {
                path = vm.getPrimaryImageLive().getValue().getLocalPath();
                url = vm.getPrimaryImageLive().getValue().getDisplayName();
                source = SourceStat.SHOWING.getValue();
            } else if (originInfo != null) {
                path = originInfo.getPath();
                url = originInfo.getUrl();
                source = SourceStat.ORIGIN.getValue();
            }
        }
        Pair<String, String> value = new Pair<>(path, url);
        data.pairs.add(value);
        data.names.add(source);
        ExportTaskData.ExportImage image = new ExportTaskData.ExportImage();
        // The displayName and exportPath fields take the origin image's cache path and URL. The
        // title and path fields take the chosen image's cache path and URL.
        if (originInfo != null) {
            image.displayName = CacheEntry2.toCachePath(originInfo.getPath());
            image.exportPath = originInfo.getUrl();
        }
        image.title = CacheEntry2.toCachePath(path);
        image.path = url;
        data.images.add(image);
    }

    @Override
    public boolean hasImages() {
        // True whenever the page list exists, even if it is empty.
        return viewModel.getPaperPages() != null;
    }

    @Override
    public int getCurrentIndex() {
        // Returns -1 when the index LiveData or its value is missing.
        if (viewModel.getPageIndexLive() != null && viewModel.getPageIndexLive().getValue() != null) {
            return viewModel.getPageIndexLive().getValue();
        }
        return -1;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public List<PaperImagePreviewViewModel<PaperResultPage>> getPages() {
        return viewModel.getPaperPages();
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentFolder(String parentId, String fileName, int sourceIndex) {
        // A null or empty parentId ignores the whole call, leaving the folder name and source
        // index unchanged as well.
        if (TextUtils.isEmpty(parentId)) {
            return;
        }
        this.parentId = parentId;
        this.folderName = fileName;
        this.sourceIndex = sourceIndex;
    }
}
