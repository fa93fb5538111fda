/*
 * Adapts a CameraJsapiShareExportHandler to the ExportInfoProvider contract, reading and writing
 * the handler's state through its static accessors. Item count and the multi-page check choose
 * among three sources in the same order: the upload source, then image content, then pages. Upload
 * tasks are built lazily and stored back on the handler, so later calls return the same list. The
 * share result comes from the first picture record for document export types and falls back to
 * ShareResultFactory. Task records take their parent id from the constructor flags.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;

import java.util.List;

import sharemodel.ShareResult;
import util.StringUtils2;
import taskid.TaskIdGenerator;

public class CameraShareExportProvider extends ExportInfoProvider {
    /**
     * Each method checks whether InstrumentAPI supports this flag for its own key, from "1" to
     * "8"; if it does, the dispatched return value replaces the whole method body.
     */
    private static transient ISurgeon $surgeonFlag;

    final CameraJsapiShareExportHandler handler;
    /**
     * When false, createRecord ignores parentId and writes "0" as the parent id.
     */
    final boolean hasParent;
    final String parentId;

    CameraShareExportProvider(CameraJsapiShareExportHandler cameraJsapiShareExportHandler, boolean hasParent, String parentId) {
        this.handler = cameraJsapiShareExportHandler;
        this.hasParent = hasParent;
        this.parentId = parentId;
    }

    @Override
    public int getItemCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue();
        }
        // A non-empty upload source takes priority over the content type. For example, an upload
        // source with content type "image" returns the source count and never looks at the image
        // list.
        if (!StringUtils2.isEmpty(CameraJsapiShareExportHandler.getUploadSource(this.handler))) {
            return CameraJsapiShareExportHandler.getSourceCount(this.handler);
        }
        if ("image".equals(CameraJsapiShareExportHandler.getContentType(this.handler))) {
            return CameraJsapiShareExportHandler.getImageList(this.handler).size();
        }
        return CameraJsapiShareExportHandler.getPageList(this.handler).size();
    }

    @Override
    public boolean hasMultiplePages() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("6", new Object[]{this})).booleanValue();
        }
        // These branches match getItemCount exactly, so this is true exactly when getItemCount
        // would return more than 1.
        if (!StringUtils2.isEmpty(CameraJsapiShareExportHandler.getUploadSource(this.handler))) {
            return CameraJsapiShareExportHandler.getSourceCount(this.handler) > 1;
        }
        if ("image".equals(CameraJsapiShareExportHandler.getContentType(this.handler))) {
            return CameraJsapiShareExportHandler.getImageList(this.handler).size() > 1;
        }
        return CameraJsapiShareExportHandler.getPageList(this.handler).size() > 1;
    }

    @Override
    public List<ListenableFuture<Boolean>> getUploadTasks() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (List) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Returns null rather than an empty list when there is no upload source, so callers must
        // handle null.
        if (StringUtils2.isEmpty(CameraJsapiShareExportHandler.getUploadSource(this.handler))) {
            return null;
        }
        // Upload tasks are created once and cached on the handler
        if (CameraJsapiShareExportHandler.getUploadTasks(this.handler) == null) {
            // The list is built only while the stored value is null; if createUploadTasks itself
            // returned null, it would run again on the next call.
            CameraJsapiShareExportHandler.setUploadTasks(this.handler, CameraJsapiShareExportHandler.createUploadTasks(this.handler, CameraJsapiShareExportHandler.getUploadSource(this.handler), CameraJsapiShareExportHandler.getExportType(this.handler)));
        }
        return CameraJsapiShareExportHandler.getUploadTasks(this.handler);
    }

    @Override
    public ShareResult getResult() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (ShareResult) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Only the five document export types qualify, and only when at least one picture record
        // exists; only the first record is read.
        if (("word".equals(CameraJsapiShareExportHandler.getExportType(this.handler)) || "excel".equals(CameraJsapiShareExportHandler.getExportType(this.handler)) || "word_restore_1".equals(CameraJsapiShareExportHandler.getExportType(this.handler)) || "pdf".equals(CameraJsapiShareExportHandler.getExportType(this.handler)) || "pdf_origin".equals(CameraJsapiShareExportHandler.getExportType(this.handler))) && !CameraJsapiShareExportHandler.getPictureRecords(this.handler).isEmpty()) {
            AssetsPictureRecord assetsPictureRecord = (AssetsPictureRecord) CameraJsapiShareExportHandler.getPictureRecords(this.handler).get(0);
            String resultUrl = assetsPictureRecord.getResultUrl();
            String resultPath = assetsPictureRecord.getResultPath();
            // Either a path or a URL is enough. With a null or empty path and a non-empty URL, the
            // result carries the URL and the empty path; if both are empty, the code falls through
            // to the default result.
            if (!TextUtils.isEmpty(resultPath) || !TextUtils.isEmpty(resultUrl)) {
                return new ShareResult(resultUrl, resultPath);
            }
        }
        return ShareResultFactory.createDefault(this);
    }

    @Override
    public boolean canExport() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
        }
        // Export is always allowed unless the dispatch above overrides it.
        return true;
    }

    @Override
    public AssetIncreaseTaskRecord createRecord() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (AssetIncreaseTaskRecord) iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // The task id is generated from the handler's current export type.
        AssetIncreaseTaskRecord assetIncreaseTaskRecord = new AssetIncreaseTaskRecord(TaskIdGenerator.generate(CameraJsapiShareExportHandler.getExportType(this.handler)));
        if (this.hasParent) {
            assetIncreaseTaskRecord.setParentId(this.parentId);
        } else {
            // "0" stands for no parent whenever hasParent is false, whatever parentId holds.
            assetIncreaseTaskRecord.setParentId("0");
        }
        assetIncreaseTaskRecord.setFileName(this.handler.mExportFileName);
        assetIncreaseTaskRecord.setPicList(toPicList(CameraJsapiShareExportHandler.getPictureRecords(this.handler)));
        // Client source is set only when non-null, so otherwise the record keeps its own default.
        if (CameraJsapiShareExportHandler.getClientSource(this.handler) != null) {
            assetIncreaseTaskRecord.setClientSource(CameraJsapiShareExportHandler.getClientSource(this.handler));
        }
        return assetIncreaseTaskRecord;
    }

    @Override
    public ExportRequest getExportRequest() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (ExportRequest) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // The request is built from export info the handler creates, with null passed as the
        // second argument.
        return createExportRequest(CameraJsapiShareExportHandler.createExportInfo(this.handler, null));
    }

    @Override
    public int getSourceType() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Integer) iSurgeon.surgeon$dispatch("7", new Object[]{this})).intValue();
        }
        return CameraJsapiShareExportHandler.getSourceType(this.handler);
    }
}
