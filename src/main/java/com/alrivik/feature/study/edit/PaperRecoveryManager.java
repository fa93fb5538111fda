/*
 * Saves the pages of a scan-document session into a PaperRecoveryStore and rebuilds them as
 * PaperPageItem objects from a recorded session. Each write turns a PaperResultPage into an
 * ImageItem row, whose processData holds a PageProcessInfo encoded by the shared codec. The write
 * also produces TaskRequest rows for the original image (type "0") and the crop (type "1"), keyed
 * by image id. On recovery, the nested policy picks the images whose original file still exists,
 * recoverSession sorts them, and buildRecoveredImages decodes each row back into a page proxy. The
 * row fields written by buildImageItem and buildOcrItems must stay in step with what
 * buildRecoveredImages and parsePoints read back.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.main.recover.CameraRecoverController;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.files.FileUtils2;
import util.StringUtils2;
import logging.Logger2;
import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import recoverdata.PageProcessInfo;
import recoverdata.PageProcessInfoCodec;
import camerarecord.CameraRecord.CameraRecordInfo;
import recoverdb.TaskRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PaperRecoveryManager {

    /**
     * When InstrumentAPI.support accepts this flag for a method's key, that method forwards its
     * arguments to surgeon$dispatch and returns that result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Recovery policy: decides whether a recorded session qualifies, which of its images can be
     * restored, and which OCR request to mark as selected on the record.
     */
    public static class RecoveryQueryCallback implements PaperRecoveryStore.RecoveryPolicy {

        /**
         * Separate from the outer class's flag, so keys "1" to "4" here are independent of the
         * outer class's keys with the same text.
         */
        private static transient ISurgeon $surgeonFlag;

        /**
         * Returns false with reason "invalid session" when there is no session. Incognito or
         * private sessions are never recovered. Any other session is recovered if the last exit
         * was the edit window or the session was never exported (export time 0). The reason chosen
         * is stored in result.reason and logged together with the decision.
         */
        @Override
        public boolean shouldRecover(@NonNull PaperRecoveryStore.QueryResult result, @NonNull CameraRecordInfo recoveryInfo) {
            boolean needRecovery;
            String reason;
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "4")) {
                return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this, result, recoveryInfo})).booleanValue();
            }
            SessionItem sessionItem = recoveryInfo.getSession();
            if (sessionItem == null) {
                result.reason = "invalid session";
                return false;
            }
            boolean isLastExitInEditWindow = PaperRecoveryManager.isLastExitInEditWindow();
            boolean isIncognito = TextUtils.equals(sessionItem.getIncognitoFlag(), "1");
            boolean isPrivateMode = !isIncognito && TextUtils.equals(sessionItem.getPrivateFlag(), "1");
            if (isIncognito || isPrivateMode) {
                reason = "private or incognito mode";
                needRecovery = false;
            } else {
                // The edit-window check comes before the export check, so a session that was
                // already exported is still recovered when the last exit happened in the edit
                // window.
                if (isLastExitInEditWindow) {
                    reason = "crash in edit window";
                    needRecovery = true;
                } else if (sessionItem.getExportTime() == 0) {
                    reason = "not export";
                    needRecovery = true;
                } else {
                    reason = "has export";
                    needRecovery = false;
                }
            }
            result.reason = reason;
            ULog.i("CameraRecovery", "query last runtime recovery need_recovery=" + needRecovery + " (reason:" + reason + ") ");
            return needRecovery;
        }

        /**
         * Keeps, in their original order, the images that have a type "0" request whose path
         * FileUtils2.isPathExists accepts. Returns null when the session, OCR map or image list is
         * missing or either collection is empty. Returns an empty list when no image qualifies.
         */
        @Override
        public List<ImageItem> filterRecoverableImages(@NonNull PaperRecoveryStore.QueryResult result, @NonNull CameraRecordInfo recoveryInfo) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                return (List) iSurgeon.surgeon$dispatch("1", new Object[]{this, result, recoveryInfo});
            }
            if (recoveryInfo.getSession() == null || recoveryInfo.getOcrItemMap() == null || recoveryInfo.getAllImages() == null) {
                return null;
            }
            List<ImageItem> imageItems = recoveryInfo.getAllImages();
            if (imageItems.isEmpty()) {
                return null;
            }
            LinkedHashMap<String, List<TaskRequest>> ocrItemMap = recoveryInfo.getOcrItemMap();
            if (ocrItemMap.isEmpty()) {
                return null;
            }
            ArrayList<ImageItem> imageItemArrayList = new ArrayList<>();
            for (ImageItem imageItem : imageItems) {
                List<TaskRequest> taskRequests = ocrItemMap.get(imageItem.getImageId());
                if (taskRequests != null && !taskRequests.isEmpty()) {
                    TaskRequest sourceOcrItem = null;
                    // When several type "0" requests exist for one image, only the last one in the
                    // list is checked for an existing path.
                    for (TaskRequest ocrItem : taskRequests) {
                        if (TextUtils.equals(ocrItem.getImageType(), "0")) {
                            sourceOcrItem = ocrItem;
                        }
                    }
                    if (sourceOcrItem != null && FileUtils2.isPathExists(sourceOcrItem.getPath())) {
                        imageItemArrayList.add(imageItem);
                    }
                }
            }
            return imageItemArrayList;
        }

        /**
         * Chooses at most one TaskRequest for the whole record and stores it with
         * setSelectedOcrItem, always returning true. When nothing qualifies, the selection is set
         * to null. A null recover-image list returns before the selection is touched.
         */
        @Override
        public boolean attachBestOcrResult(@NonNull PaperRecoveryStore.QueryResult result, @NonNull CameraRecordInfo recoveryInfo) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this, result, recoveryInfo})).booleanValue();
            }
            if (recoveryInfo.getRecoverImages() == null) {
                return true;
            }
            List<ImageItem> imageItems = recoveryInfo.getRecoverImages();
            LinkedHashMap<String, List<TaskRequest>> ocrItemMap = recoveryInfo.getOcrItemMap();
            ISurgeon iSurgeon2 = $surgeonFlag;
            TaskRequest selectItem = null;
            // Key "3" can supply the selection on its own, while this method still stores whatever
            // it returns.
            if (InstrumentAPI.support(iSurgeon2, "3")) {
                selectItem = (TaskRequest) iSurgeon2.surgeon$dispatch("3", new Object[]{this, imageItems, ocrItemMap});
            } else if (imageItems != null && !imageItems.isEmpty() && ocrItemMap != null && !ocrItemMap.isEmpty()) {
                TaskRequest typeMatchItem = null;
                TaskRequest sourceOcrItem = null;
                TaskRequest cropOcrItem = null;
                // Prefer the image's own type, then the crop, then the source; the first existing file wins
                for (ImageItem imageItem : imageItems) {
                    // The three candidates are declared outside the loop, so an image with no
                    // request of some type leaves the previous image's candidate of that type in
                    // place for the checks below.
                    List<TaskRequest> requests = ocrItemMap.get(imageItem.getImageId());
                    if (requests == null || requests.isEmpty()) {
                        continue;
                    }
                    for (TaskRequest taskRequest : requests) {
                        // Types "0" and "1" are matched before the preferred type, so a preferred
                        // type of "0" or "1" never fills typeMatchItem. Within one image, a later
                        // request of the same type replaces an earlier one.
                        if (TextUtils.equals(taskRequest.getImageType(), "0")) {
                            sourceOcrItem = taskRequest;
                        } else if (TextUtils.equals(taskRequest.getImageType(), "1")) {
                            cropOcrItem = taskRequest;
                        } else if (TextUtils.equals(taskRequest.getImageType(), imageItem.getPreferredOcrType())) {
                            typeMatchItem = taskRequest;
                        }
                    }
                    if (typeMatchItem != null && FileUtils2.isPathExists(typeMatchItem.getPath())) {
                        selectItem = typeMatchItem;
                        break;
                    }
                    if (cropOcrItem != null && FileUtils2.isPathExists(cropOcrItem.getPath())) {
                        selectItem = cropOcrItem;
                        break;
                    }
                    if (sourceOcrItem != null && FileUtils2.isPathExists(sourceOcrItem.getPath())) {
                        selectItem = sourceOcrItem;
                        break;
                    }
                }
            }
            recoveryInfo.setSelectedOcrItem(selectItem);
            return true;
        }
    }

    /**
     * Returns the single instance held by SingletonHolder, which the JVM creates once on the
     * holder's first use.
     */
    public static PaperRecoveryManager getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "1") ? (PaperRecoveryManager) iSurgeon.surgeon$dispatch("1", new Object[0]) : SingletonHolder.getInstance();
    }

    /**
     * True only when the recorded last-exit page id equals the id registered for CyleRioWindow.
     * Two null ids also count as equal under TextUtils.equals.
     */
    public static boolean isLastExitInEditWindow() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[0])).booleanValue();
        }
        String editPageId = CameraRecoverController.getWindowId(CyleRioWindow.class);
        if (TextUtils.equals(editPageId, CameraRecoverController.getLastExitPage())) {
            return true;
        }
        return false;
    }

    private static class SingletonHolder {
        private static final PaperRecoveryManager instance = new PaperRecoveryManager();

        static PaperRecoveryManager getInstance() {
            return instance;
        }
    }

    /**
     * Used by recoverSession to order recoverable images before they are rebuilt, so recovered
     * pages follow its ordering.
     */
    private final Comparator<ImageItem> imageItemComparator = new ImageItemComparator();
    /**
     * Every read and write goes to the store opened for source "camera", while every row written
     * carries biz type "scan_document".
     */
    private final PaperRecoveryStore store = PaperRecoveryStore.forSource("camera");
    /**
     * Encodes PageProcessInfo into processData on write and decodes it in buildRecoveredImages;
     * both directions must use this same codec.
     */
    private final PageProcessInfoCodec codec = new PageProcessInfoCodec();

    /**
     * Copies one page into an ImageItem row. The perspective filter type goes into filterType, and
     * the page's corner points, joined through a FilterModel, go into editData; both are parsed
     * back with parsePoints. The filter config type is set to "-1" here and replaced by each
     * caller. The paper model's filter config, rotation, crop, auto-correct, classify, selection,
     * lock and recognition state is packed into processData.
     */
    private ImageItem buildImageItem(String sessionId, PaperResultPage imageItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (ImageItem) iSurgeon.surgeon$dispatch("9", new Object[]{this, sessionId, imageItem});
        }
        ImageItem item = new ImageItem();
        item.setSessionId(sessionId);
        item.setImageId(imageItem.getId());
        item.setBizType("scan_document");
        FilterModel filterModel = imageItem.getInfo().getPerspective();
        String filterType = filterModel != null ? filterModel.getFilterType() : null;
        item.setFilterType(filterType);
        PageEditState imageData = imageItem.getInfo().getPageData();
        // The FilterModel wrapper is only used to turn the corner array into its joined string
        // form.
        String imageDataJson = imageData != null ? new FilterModel(imageData.getCorners(), 0).getFilterType() : null;
        item.setEditData(imageDataJson);
        // The update time is the wall-clock time when the row is built, not when the page was
        // edited.
        item.setUpdateTime(System.currentTimeMillis());
        item.setPageIndex(imageItem.getPageIndex());
        item.setRotation(imageItem.getInfo().getRotation());
        item.setFilterConfigType(String.valueOf(-1));
        PageProcessInfo processInfo = new PageProcessInfo(imageItem.getPaperModel().getFilterConfig(), imageItem.getPaperModel().getRotation());
        processInfo.setCropState(imageItem.getPaperModel().getCropState());
        processInfo.setAutoCorrect(imageItem.getPaperModel().isAutoCorrect());
        processInfo.setClassifyInfo(imageItem.getPaperModel().getClassifyInfo());
        processInfo.setSelected(imageItem.getPaperModel().isSelected());
        processInfo.setLocked(imageItem.getPaperModel().isLocked());
        processInfo.setRecognitionArgs(imageItem.getPaperModel().getRecognitionArgs());
        String processData = this.codec.encode(processInfo);
        item.setProcessData(processData);
        return item;
    }

    /**
     * Builds up to two requests for one page: type "0" for the original image and, when a crop
     * exists, type "1". Paths are stored in CacheEntry2.encode form, which the store's getRealPath
     * maps back during recovery.
     */
    @NonNull
    private List<TaskRequest> buildOcrItems(String sessionId, PaperResultPage imageItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (List) iSurgeon.surgeon$dispatch("5", new Object[]{this, sessionId, imageItem});
        }
        ArrayList<TaskRequest> result = new ArrayList<>();
        // getOriginalImage is dereferenced with no null check, so every page passed in must have
        // an original image.
        ImageCache.CropInfo orgCropInfo = imageItem.getOriginalImage();
        String orgImageFile = orgCropInfo.getPath();
        String orgImageUrl = orgCropInfo.getUrl();
        String orgEncodeUrl = CacheEntry2.encode(orgImageFile);
        TaskRequest taskRequest = new TaskRequest();
        taskRequest.setSessionId(sessionId);
        taskRequest.setImageId(imageItem.getId());
        taskRequest.setPath(orgEncodeUrl);
        taskRequest.setUrl(orgImageUrl);
        taskRequest.setBizType("scan_document");
        taskRequest.setImageType("0");
        // The original request is kept only when its encoded path is non-empty. The crop request
        // below is also kept when only its URL is set.
        if (!TextUtils.isEmpty(taskRequest.getPath())) {
            result.add(taskRequest);
        }
        ImageCache.CropInfo cropInfo = imageItem.getCropImage();
        if (cropInfo != null) {
            String imageFile = cropInfo.getPath();
            String imageUrl = cropInfo.getUrl();
            String encodeUrl = CacheEntry2.encode(imageFile);
            TaskRequest ocrCutReq = new TaskRequest();
            ocrCutReq.setSessionId(sessionId);
            ocrCutReq.setImageId(imageItem.getId());
            ocrCutReq.setPath(encodeUrl);
            ocrCutReq.setUrl(imageUrl);
            ocrCutReq.setBizType("scan_document");
            ocrCutReq.setImageType("1");
            if (!TextUtils.isEmpty(ocrCutReq.getPath()) || !TextUtils.isEmpty(imageUrl)) {
                result.add(ocrCutReq);
            }
        }
        return result;
    }

    /**
     * Saves all given pages in one saveImages call; an empty list writes nothing. The filter
     * config type comes from the paper model's filter config, whereas updateImages reads it from
     * the page info's filter.
     */
    public void addImages(String sessionId, @NonNull List<PaperResultPage> imageItems) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, sessionId, imageItems});
        } else if (imageItems.isEmpty()) {
        } else {
            if (PaperRecoveryStore.DEBUG) {
                String.format(Locale.CHINA, "[%s] session %s add image count %d begin", "PaperRecovery", sessionId, Integer.valueOf(imageItems.size()));
            }
            ArrayList<ImageItem> addImageItemList = new ArrayList<>();
            HashMap<String, List<TaskRequest>> addOcrItemMap = new HashMap<>();
            for (PaperResultPage imageItem : imageItems) {
                ImageItem item = buildImageItem(sessionId, imageItem);
                item.setFilterConfigType("" + imageItem.getPaperModel().getFilterConfig().getType());
                List<TaskRequest> ocrItems = buildOcrItems(sessionId, imageItem);
                // A page with no OCR requests still gets an image row, but no map entry.
                if (!ocrItems.isEmpty()) {
                    addOcrItemMap.put(imageItem.getId(), ocrItems);
                }
                addImageItemList.add(item);
            }
            this.store.saveImages("scan_document", sessionId, addImageItemList, addOcrItemMap);
        }
    }

    /**
     * Hands the optional session params and the export flag to the store. An export recorded this
     * way later makes shouldRecover refuse the session unless the last exit was the edit window.
     */
    public void updateSession(String sessionId, @Nullable SessionItem.Params session, boolean exportFinish) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, sessionId, session, Boolean.valueOf(exportFinish)});
        } else {
            this.store.updateSession("scan_document", sessionId, session, exportFinish);
        }
    }

    public void removeImages(String sessionId, List<String> addImageItemList) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, sessionId, addImageItemList});
        } else {
            this.store.removeImages("scan_document", sessionId, addImageItemList);
        }
    }

    public void deleteSession(String sessionId) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            iSurgeon.surgeon$dispatch("15", new Object[]{this, sessionId});
        } else {
            this.store.deleteSession("scan_document", sessionId);
        }
    }

    /**
     * Rebuilds a page batch from a recorded session. It needs a session and a non-empty image
     * list, and looks up the policy for the session's biz type. It keeps only images with an
     * existing original file, sorts them and rebuilds them. A missing piece, an empty result or an
     * exception yields null. The finally block calls store.release on recordInfo on every path,
     * including each early return.
     */
    public PaperPageBatch recoverSession(@NonNull FilterSession filterSession, CameraRecordInfo recordInfo, PageDependencies dependencies) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (PaperPageBatch) iSurgeon.surgeon$dispatch("12", new Object[]{this, filterSession, recordInfo, dependencies});
        }
        try {
            if (recordInfo != null) {
                if (recordInfo.getSession() != null && recordInfo.getAllImages() != null && recordInfo.getAllImages().size() != 0) {
                    PaperRecoveryStore.RecoveryPolicy queryCallback = PaperRecoveryStore.getPolicy(recordInfo.getSession().getBizType());
                    if (queryCallback == null) {
                        return null;
                    }
                    // A fresh QueryResult is passed and then dropped, so any reason the policy
                    // writes is not kept.
                    List<ImageItem> recoverableItems = queryCallback.filterRecoverableImages(new PaperRecoveryStore.QueryResult(), recordInfo);
                    if (recoverableItems != null && !recoverableItems.isEmpty()) {
                        Collections.sort(recoverableItems, this.imageItemComparator);
                        // buildRecoveredImages reads this list back through getRecoverImages, so
                        // it must be stored before that call.
                        recordInfo.setRecoverImages(recoverableItems);
                        long startTime = System.currentTimeMillis();
                        recordInfo.getSession().getBizType();
                        // A batch created here is returned only when at least one page survives
                        // the rebuild.
                        PaperPageBatch batch = new PaperPageBatch(0);
                        List<PaperPageItem> result = buildRecoveredImages(filterSession, recordInfo, dependencies);
                        if (result != null) {
                            if (!result.isEmpty()) {
                                batch.setPages(result);
                                // Only a modified value of exactly "1" marks the batch modified;
                                // any other value, null included, leaves it unmodified.
                                batch.setModified(TextUtils.equals(recordInfo.getSession().modified, "1"));
                                if (PaperRecoveryStore.DEBUG) {
                                    Locale locale = Locale.CHINA;
                                    Log.e("CameraRecovery", String.format(locale, "[%s] recover session %s with %d image finish (%d)", "PaperRecovery", recordInfo.getSession().getSessionId(), Integer.valueOf(result.size()), Long.valueOf(System.currentTimeMillis() - startTime)));
                                }
                                return batch;
                            }
                        }
                        return null;
                    }
                    return null;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            Logger2.logError("", e);
            return null;
        } finally {
            this.store.release(recordInfo);
        }
    }

    /**
     * Rebuilds a page proxy for each recover image. It uses the decoded processData when present,
     * or only the row's filter config type and rotation when processData does not decode. The
     * stored corner strings become the FilterModel and the PageEditState. A page is kept only when
     * it has a type "0" request whose encoded path the store maps to a non-empty real path.
     */
    private List<PaperPageItem> buildRecoveredImages(@NonNull FilterSession session, CameraRecordInfo recordInfo, PageDependencies dependencies) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (List) iSurgeon.surgeon$dispatch("13", new Object[]{this, session, recordInfo, dependencies});
        }
        if (recordInfo != null && recordInfo.getSession() != null && recordInfo.getAllImages() != null && recordInfo.getAllImages().size() != 0) {
            List<ImageItem> imageItems = recordInfo.getRecoverImages();
            List<PaperPageItem> result = new ArrayList<>();
            // getRecoverImages is iterated without a null check, so recoverSession's
            // setRecoverImages call must run before this method.
            for (ImageItem imageItem : imageItems) {
                List<TaskRequest> taskRequests = recordInfo.getOcrItems(imageItem.getImageId());
                PaperResultPage.PaperPageProxy pageProxy = new PaperResultPage.PaperPageProxy(dependencies);
                PageProcessInfo processInfo = this.codec.decode(imageItem.getProcessData());
                if (processInfo != null) {
                    pageProxy.setLocked(processInfo.isLocked());
                    pageProxy.setSelected(processInfo.isSelected());
                    pageProxy.setAutoCorrect(processInfo.isAutoCorrect());
                    pageProxy.setCropState(processInfo.getCropState());
                    pageProxy.setRecognitionArgs(processInfo.getRecognitionArgs());
                    FilterConfig filterConfig = processInfo.getFilterConfig();
                    // A disabled config is kept as stored. An enabled config whose type the
                    // current FilterSession lacks is replaced by one of the session's current
                    // type, so an unavailable stored filter falls back to the active filter.
                    if (filterConfig != null) {
                        if (filterConfig.isDisabled()) {
                            pageProxy.setExtraInfo(filterConfig);
                        } else if (!session.hasFilter(filterConfig.getType())) {
                            filterConfig = new FilterConfig(session.getCurrentType());
                        }
                        pageProxy.setExtraInfo(filterConfig);
                    }
                    pageProxy.setClassifyInfo(processInfo.getClassifyInfo());
                } else {
                    // Rows without decodable processData lose the lock, selection, crop,
                    // auto-correct and recognition state, keeping only a filter type and the
                    // stored rotation.
                    pageProxy.setExtraInfo(new FilterConfig(StringUtils2.parseFilterType(imageItem.getFilterConfigType(), session.getCurrentType())));
                    RotationInfo rotationInfo = new RotationInfo(false, imageItem.getRotation());
                    pageProxy.setClassifyInfo(rotationInfo);
                }
                // The file path is set to the literal "recovery" instead of a file on disk.
                pageProxy.setFilePath("recovery");
                FilterModel filterModel = new FilterModel(parsePoints(imageItem.getFilterType()), 0);
                pageProxy.setModel(filterModel);
                PageEditState pageEditState = new PageEditState(parsePoints(imageItem.getEditData()));
                pageProxy.setImageData(pageEditState);
                PaperPageItem paperPageItem = new PaperPageItem(pageProxy);
                TaskRequest ocrItem = findOcrItem(taskRequests, 0);
                if (ocrItem != null) {
                    String ocrPath = ocrItem.getPath();
                    String realCategoryPath = this.store.getRealPath(ocrPath);
                    if (!TextUtils.isEmpty(realCategoryPath)) {
                        String category = ocrItem.getUrl();
                        // The original file's real path becomes the category and its request URL
                        // becomes the title.
                        pageProxy.setCategory(realCategoryPath);
                        pageProxy.setTitle(category);
                        TaskRequest cutOcrItem = findOcrItem(taskRequests, 1);
                        // When a crop request exists, its real path and URL are pushed to the
                        // document loader under this page's signature; the path is passed even if
                        // getRealPath returns empty.
                        if (cutOcrItem != null) {
                            String cutOcrPath = cutOcrItem.getPath();
                            String realCutPath = this.store.getRealPath(cutOcrPath);
                            RequestSignature signature = pageProxy.getPageInfo();
                            dependencies.getDocumentLoader().update(signature, realCutPath, cutOcrItem.getUrl());
                        }
                        result.add(paperPageItem);
                    }
                }
            }
            return result;
        }
        return null;
    }

    /** Points stored as FilterModel.getFilterType joins them (comma-separated); null when none. */
    @Nullable
    private static float[] parsePoints(String joined) {
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        // Each comma-separated part must parse as a float. For example, "0.1,0.2,0.9,0.2" gives
        // four values, while a non-numeric part throws NumberFormatException, which recoverSession
        // catches and turns into a null batch.
        String[] parts = joined.split(",");
        float[] points = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            points[i] = Float.parseFloat(parts[i]);
        }
        return points;
    }

    /**
     * Returns the first request whose image type string equals the decimal text of type, so 1
     * matches "1". Returns null for a null or empty list or when nothing matches.
     */
    @Nullable
    private TaskRequest findOcrItem(List<TaskRequest> ocrItems, @PaperImageType int type) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (TaskRequest) iSurgeon.surgeon$dispatch("14", new Object[]{this, ocrItems, Integer.valueOf(type)});
        } else if (ocrItems == null || ocrItems.isEmpty()) {
            return null;
        } else {
            String findType = "" + type;
            for (TaskRequest item : ocrItems) {
                if (TextUtils.equals(item.getImageType(), findType)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Deletes the old row by id and then saves the new page with freshly built OCR requests
     * through updateImages. These are two separate store calls, and the new row is written under
     * the new page's own id.
     */
    public void replaceImage(String sessionId, String oldItemId, PaperResultPage imageItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, sessionId, oldItemId, imageItem});
            return;
        }
        if (PaperRecoveryStore.DEBUG) {
            new StringBuilder("[PaperRecovery] session ").append(sessionId).append(" replace image ").append(oldItemId)
                    .append(" begin ");
        }
        List<String> addImageIds = Collections.singletonList(oldItemId);
        this.store.removeImages("scan_document", sessionId, addImageIds);
        updateImages(sessionId, Collections.singletonList(imageItem), true);
    }

    /**
     * Rewrites rows for the given pages in one saveImages call; a null or empty list writes
     * nothing. When needUpdateOcr is false, no OCR requests are built and an empty map is passed.
     * The filter config type comes from the page info's filter, not the paper model.
     */
    public void updateImages(String sessionId, List<PaperResultPage> imageItems, boolean needUpdateOcr) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, sessionId, imageItems, Boolean.valueOf(needUpdateOcr)});
        } else if (imageItems != null && !imageItems.isEmpty()) {
            if (PaperRecoveryStore.DEBUG) {
                String.format(Locale.CHINA, "[%s] session %s update image count %d begin", "PaperRecovery", sessionId, Integer.valueOf(imageItems.size()));
            }
            ArrayList<ImageItem> updateImageItemList = new ArrayList<>();
            HashMap<String, List<TaskRequest>> updateOcrItemMap = new HashMap<>();
            for (PaperResultPage imageItem : imageItems) {
                ImageItem item = buildImageItem(sessionId, imageItem);
                imageItem.getPaperModel().getFilterConfig();
                item.setFilterConfigType("" + imageItem.getInfo().getFilter().getType());
                List<TaskRequest> ocrItems = needUpdateOcr ? buildOcrItems(sessionId, imageItem) : null;
                if (ocrItems != null && !ocrItems.isEmpty()) {
                    updateOcrItemMap.put(imageItem.getId(), ocrItems);
                }
                updateImageItemList.add(item);
            }
            this.store.saveImages("scan_document", sessionId, updateImageItemList, updateOcrItemMap);
        }
    }

    /**
     * Writes minimal rows holding only session id, image id, biz type and page index. This
     * reorders pages without rebuilding process data or OCR requests.
     */
    public void updateImageIndex(String sessionId, List<PaperResultPage> imageItems) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, sessionId, imageItems});
        } else if (imageItems != null && !imageItems.isEmpty()) {
            if (PaperRecoveryStore.DEBUG) {
                String.format(Locale.CHINA, "[%s] session %s update image index %d begin", "PaperRecovery", sessionId, Integer.valueOf(imageItems.size()));
            }
            ArrayList<ImageItem> updateImageItemList = new ArrayList<>();
            for (PaperResultPage imageItem : imageItems) {
                ImageItem item = new ImageItem();
                item.setSessionId(sessionId);
                item.setImageId(imageItem.getId());
                item.setBizType("scan_document");
                item.setPageIndex(imageItem.getPageIndex());
                updateImageItemList.add(item);
            }
            this.store.updateImageIndex("scan_document", sessionId, updateImageItemList);
        }
    }
}
