/*
 * Uploads the pages of an edited licence and reports the folder id and picture URLs back through a
 * callback. Callers bind a preprocessor and card, may set folder info, then call startUpload,
 * which waits on the preprocessor's session future and runs executeUpload on the ThreadManager
 * executor. executeUpload turns the session into an upload record with buildUploadRecord and takes
 * one of two paths: saving pages into the existing folder named by the folder info, or creating a
 * new identify entry. Each path sends the JSON response as a Flutter event, records stats through
 * LicenseStatHelper, then calls the callback.
 */
package com.alrivik.feature.study.main.license.model;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.handler.identify.IdentifyCreateManager;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.model.IdentifyItem;
import com.bririlin.scank.feature.asset.model.RequestParams;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.edit.LicensePhotoCommonPreProcessor;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession;
import com.alrivik.feature.study.main.license.edit.LicensePhotoPreprocessor;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.brivanix.cache.CacheEntry2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.TaskChain;
import util.StringUtils2;
import threading.AssetSaveMapper;
import threading.PictureUploadMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LicenseUploadTask {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Must be a LicensePhotoCommonPreProcessor, because startUpload and executeUpload cast it to
     * reach the session future.
     */
    private LicensePhotoPreprocessor preprocessor;
    private LicenseCard card;
    /**
     * Optional. When it is null, or lacks a folder id or URLs, executeUpload creates a new entry
     * instead of saving into a folder.
     */
    private LicenseFolderInfo folderInfo;
    
    public void setFolderInfo(LicenseFolderInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, info});
            return;
        }
        this.folderInfo = info;
    }

    public void bind(LicensePhotoPreprocessor preprocessor, LicenseCard card) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, preprocessor, card});
            return;
        }
        this.card = card;
        this.preprocessor = preprocessor;
    }

    public void startUpload(final ValueCallback<Pair<String, List<String>>> uploadCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, uploadCallback});
            return;
        }
        // The start time is taken here, so the reported cost includes waiting for the session
        // future as well as the upload.
        final long startTime = System.currentTimeMillis();
        if (preprocessor != null) {
            ((LicensePhotoCommonPreProcessor) preprocessor).getSessionFuture().addListener(() -> executeUpload(this, startTime, uploadCallback), ThreadManager.getExecutor());
            return;
        }
        // Without a preprocessor the failure is only recorded as a stat, and the callback is never
        // called.
        LicenseStatHelper.statNewLicenceFail(card, System.currentTimeMillis() - startTime, "pre process null");
    }

    public static void executeUpload(LicenseUploadTask self, final long uploadStartTime, final ValueCallback<Pair<String, List<String>>> uploadCallback) {
        final ValueCallback<Pair<String, List<String>>> callback = uploadCallback;
        try {
            LicensePhotoCommonPreProcessor commonPre = (LicensePhotoCommonPreProcessor) self.preprocessor;
            // Any exception from this get() or from the cast above falls to the catch at the end.
            LicenseEditSession session = commonPre.getSessionFuture().get();
            LicenseFolderInfo folderInfo = self.folderInfo;
            
            List<String> sourceUrls;
            // The folder path needs folder info, a non-empty folderId and a non-empty fileUrls
            // list. For example, folderId "f1" with URLs [a] takes it, while folderId "" falls
            // through to identify creation.
            if (folderInfo != null && !StringUtils2.isEmpty(folderInfo.folderId) && (sourceUrls = folderInfo.fileUrls) != null && !sourceUrls.isEmpty()) {
                AssetItem assetItem = new AssetItem();
                assetItem.setFid(folderInfo.folderId);
                
                final AssetIncreaseTaskRecord taskRecord = self.buildUploadRecord(session);
                final List<AssetsPictureRecord> picList = taskRecord.getPicList();
                final String originalSourceText = folderInfo.fileUrlsText;
                
                // Pictures are uploaded first, then the asset is saved with the original
                // comma-separated URL text. The result is delivered on the Android main thread.
                TaskChain.from(picList)
                    .then(new PictureUploadMapper(picList))
                    .then(new AssetSaveMapper(assetItem, originalSourceText, 1))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        String json = JSON.toJSONString(response);
                        FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_CameraInfoFolderSaveResult", json);

                        // URLs are read from the same record objects passed into the chain, one
                        // per page, in page order.
                        List<String> resultUrls = new ArrayList<>();
                        if (picList != null && !picList.isEmpty()) {
                            for (AssetsPictureRecord record : picList) {
                                resultUrls.add(record.getResultUrl());
                            }
                        }

                        // Outcomes here count as retakes: no folder id or no URLs is a failure
                        // carrying the response text, otherwise a success. The callback runs
                        // either way with the folder id.
                        if (StringUtils2.isEmpty(self.folderInfo.folderId) || resultUrls.isEmpty()) {
                            LicenseStatHelper.statRetakeFail(self.card, System.currentTimeMillis() - uploadStartTime, response.toString());
                        } else {
                            LicenseStatHelper.statRetakeSuccess(self.card, System.currentTimeMillis() - uploadStartTime);
                        }
                        callback.onReceiveValue(new Pair<>(self.folderInfo.folderId, resultUrls));
                    });
                return;
            }

            IdentifyCreateManager.Factory identifyManagerFactory = IdentifyCreateManager.FACTORY;
            IdentifyCreateManager identifyManager = identifyManagerFactory.getInstance();
            // The new entry uses the same kind of record as the folder path, with type 1 and
            // source "identify_license" set on the request params.
            RequestParams params = identifyManagerFactory.buildParams(self.buildUploadRecord(session));
            params.setType(1);
            params.setSource("identify_license");
            identifyManager.create(params, response2 -> {
                // Success requires both a response and its data. The callback then gets the new
                // fid and the URLs from the request's picture list; on failure it gets an empty id
                // and a null list.
                if (response2 != null && response2.getData() != null) {
                    String json = JSON.toJSONString(response2);
                    FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_CameraInfoFolderSaveResult", json);
                    List<IdentifyItem> picList = params.getPicList();
                    List<String> resultUrls = new ArrayList<>();
                    if (picList != null && !picList.isEmpty()) {
                        for (IdentifyItem item : picList) {
                            resultUrls.add(item.getUrl());
                        }
                    }
                    LicenseStatHelper.statNewLicenceSuccess(self.card, System.currentTimeMillis() - uploadStartTime, "default");
                    callback.onReceiveValue(new Pair<>(response2.getData().getFid(), resultUrls));
                } else {
                    LicenseStatHelper.statNewLicenceFail(self.card, System.currentTimeMillis() - uploadStartTime, response2 != null ? response2.toString() : "");
                    callback.onReceiveValue(new Pair<>("", null));
                }
            });
        } catch (Throwable e) {
            LicenseStatHelper.statNewLicenceFail(self.card, System.currentTimeMillis() - uploadStartTime, e.toString());
        }
    }
    
    public AssetIncreaseTaskRecord buildUploadRecord(LicenseEditSession session) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("4", new Object[]{this, session});
        }
        List<AssetsPictureRecord> pictureRecords = new ArrayList<>();
        // One picture record is made per page. Its result path starts equal to the resolved origin
        // path, it gets a random .jpg name, and its order is 1-based, so three pages get orders 1,
        // 2 and 3.
        for (int i = 0; i < session.getPages().size(); i++) {
            LicenseEditSession.LicenseImagePage page = session.getPages().get(i);
            AssetsPictureRecord record = new AssetsPictureRecord();
            record.setOriginPath(CacheEntry2.resolvePath(page.getImagePath()));
            record.setResultPath(record.getOriginPath());
            record.setName(UUID.randomUUID().toString() + ".jpg");
            record.setOrder(i + 1);
            pictureRecords.add(record);
        }

        LicenseCard license = session.getLicense();
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("identify_license");
        // The record is filed under parent "0", named after the licence category, with the licence
        // key stored in its extension JSON.
        record.setParentId("0");
        record.setFileName(license.getCategory().getName());
        JSONObject extJson = new JSONObject();
        extJson.put("licenceKey", license.getKey());
        record.addExtJson(extJson);
        record.setPicList(pictureRecords);
        return record;
    }
}
