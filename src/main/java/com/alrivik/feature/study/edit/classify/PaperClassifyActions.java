/*
 * Turns a page's classification into a follow-up action: opening a web page, a universal result
 * window, a license-photo camera, a document or medical query, or table extraction.
 * classifyWithConfig finds the config for the ClassifyInfo's classify value and passes a filled
 * ClassifyRequest to that config's handler. The static methods are the concrete actions. Every
 * method first checks $surgeonFlag with its own id and, when that id is supported, returns the
 * dispatched outcome instead of running its body. In their own bodies the static actions return a
 * fresh ClassifyResult, and only openWebUrl with action 1 sets closeWindow on it.
 */
package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.cameraasset.util.CameraAssetHelper;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import cameraparams.CameraParamKeys;

import camera.tab.CameraTabRegistry;

import classifytask.ClassifyInfo;
import classifytask.ModelCallback;
import classifytask.WordOcrCallback;

import app.camera.contract.UrlEncodeUtil;

import app.edit.config.ImageCache;

import logging.Logger2;

import messaging.MessageBus;

import app.study.process.CameraOnlineConfig;
import app.study.process.ExcelUploadSession;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

import util.StringUtils2;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class PaperClassifyActions {
    // Hotfix hook: when set, calls are dispatched to a patched implementation.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Edit-screen view model placed into every ClassifyRequest as request.viewModel; it is
     * separate from the preview view model that classifyWithConfig receives, which goes into
     * request.model.
     */
    @NonNull
    private final CyleRioViewModel viewModel;
    /**
     * Edit context copied into each ClassifyRequest as request.context.
     */
    @NonNull
    private final CyleRioContext context;
    public PaperClassifyActions(@NonNull CyleRioContext context, @NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
        this.context = context;
    }

    /**
     * A null info, or a classify value with no registered config, yields an empty result with
     * closeWindow false. Otherwise the config handler's result is returned unchanged. The
     * parameter viewModel shadows the field, which is why the request reads this.viewModel for the
     * edit model.
     */
    @NonNull
    public PaperClassifyHandler.ClassifyResult classifyWithConfig(
        ClassifyInfo info, PaperImagePreviewViewModel<PaperResultPage> viewModel,
        int position, CyleRioWindowManager windowManager
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("1", new Object[]{this, info, viewModel, position, windowManager});
        }
        if (info == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        PaperClassifyConfigProvider.ClassifyConfig config = PaperClassifyConfigProvider.findConfig(info.getClassify());
        if (config == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        PaperClassifyConfigProvider.ClassifyRequest request = new PaperClassifyConfigProvider.ClassifyRequest();
        request.context = context;
        request.viewModel = this.viewModel;
        request.position = position;
        request.info = info;
        request.model = viewModel;
        request.manager = windowManager;
        return config.getHandler().handle(request);
    }

    /**
     * Opens the info's url as a business page through JSApiBizHandler.openPage, and returns early
     * with an empty result when the url is null. Action 1 sets closeWindow on the result. If
     * building the JSON or opening the page throws, the error is logged and an empty result is
     * returned, so closeWindow stays false even for action 1.
     */
    public static PaperClassifyHandler.ClassifyResult openWebUrl(@NonNull ClassifyInfo classifyInfo, int action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("6", new Object[]{classifyInfo, action});
        }
        String url = classifyInfo.getUrl();
        if (url == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("url", url);
            obj.put("loadFrom", "camera");
            // The fixed uc_biz_str option string is added only for urls that pass isValidUrl and
            // do not already contain that key, so a value the url already carries is not
            // overridden by a second one.
            if (StringUtils2.isValidUrl(url) && !url.contains("uc_biz_str")) {
                obj.put("uc_biz_str", "OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401%7cqk_enable_gesture%3afalse");
            }
            obj.put("window_type", "biz");
            // The close request for the top study camera window is posted before the page is
            // opened.
            MessageBus.getInstance().post(MessageDef.MSG_CLOSE_CURRENT_TOP_STUDY_CAMERA_WINDOW);
            JSApiBizHandler.openPage(obj);
            PaperClassifyHandler.ClassifyResult result = new PaperClassifyHandler.ClassifyResult();
            if (action == 1) {
                result.closeWindow = true;
            }
            return result;
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * Looks up cacheKey in the cache store and gives up only when there is neither an entry nor a
     * url. The builder always targets the UNIVERSAL tab and carries payload as the source value.
     * Example: entry missing and url "/a.jpg" sets the source path to "/a.jpg"; with an entry
     * present the url is ignored.
     */
    public static PaperClassifyHandler.ClassifyResult openUniversalResult(String cacheKey, String url, String payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("5", new Object[]{cacheKey, url, payload});
        }
        CacheEntry2 entry = CacheManager.getInstance().getStore().getEntry(cacheKey);
        if (entry == null && TextUtils.isEmpty(url)) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        CameraResultState.ResultConfigProvider builder = new CameraResultState.ResultConfigProvider()
            .setCacheEntry(entry).setTab(CameraSubTabID.UNIVERSAL)
            .withConfig(StudyCameraWindowConfig.qcMode, "normal")
            .withConfig(CameraParamKeys.modeKey, "photo")
            .withConfig(CameraParamKeys.enableKey, true)
            .withConfig(CameraParamKeys.styleKey, "default")
            .withConfig(CameraParamKeys.sourceKey, payload)
            .withConfig(CameraParamKeys.flagKey, true)
        ;
        if (entry == null) {
            builder.setSourcePath(url);
        }
        // The builder itself is the message object, so the receiver reads the cache entry or
        // source path from it.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW, 0, 0, builder);
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * Opens the study camera window with the default tab list, edit mode and the LICENSE_PHOTO
     * tab/subtab pair preselected, with payload as the source. The window params turn auto-close
     * off and keep-alive on. It always returns an empty result.
     */
    public static PaperClassifyHandler.ClassifyResult openLicensePhoto(String payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("7", new Object[]{payload});
        }
        CameraTabConfig.Builder tabConfigBuilder = new CameraTabConfig.Builder();
        tabConfigBuilder.setTabs(CameraTabRegistry.getDefaultTabs());
        StudyCameraWindowConfig.StudyCameraWindowConfigBuilder builder = new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
            .withTabConfig(tabConfigBuilder.build())
            .withValue(CameraParamKeys.sourceKey, payload)
            .withValue(StudyCameraWindowConfig.qcMode, "normal")
            .withValue(CameraParamKeys.modeKey, "edit")
            .withValue(CameraParamKeys.tabKey, new Pair<>(CameraSubTabID.LICENSE_PHOTO.getTab(), CameraSubTabID.LICENSE_PHOTO.getSubTab()));
        StudyWindowParams windowParams = new StudyWindowParams
            .StudyWindowParamsBuilder()
            .withValue(StudyWindowParams.autoCloseKey, false)
            .withValue(StudyWindowParams.keepAliveKey, true)
            .build();
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, new StudyWindowController.OpenRequest(builder.build(), windowParams));
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * The page's display name is used both as the cache lookup key and as the url sent to the
     * query. A null view model or primary page, or a missing cache entry together with an empty
     * local path, returns early. Missing crop info just sends null origin and crop paths.
     */
    public static PaperClassifyHandler.ClassifyResult queryDocument(PaperImagePreviewViewModel<PaperResultPage> viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("2", new Object[]{viewModel});
        }
        if (viewModel == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        PaperPage2 pageV2 = viewModel.getPrimaryImageLive().getValue();
        if (pageV2 == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        String url = pageV2.getDisplayName();
        String path = pageV2.getLocalPath();
        CacheEntry2 entry = CacheManager.getInstance().getStore().getEntry(url);
        if (entry == null && TextUtils.isEmpty(path)) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        ImageCache.CropInfo info = viewModel.getPageInfo().getCropImage();
        String origin;
        String crop;
        if (info != null) {
            origin = info.getOriginPath();
            crop = info.getCropPath();
        } else {
            origin = null;
            crop = null;
        }
        // A second $surgeonFlag check, with id "4", can replace only the query call, while the
        // page and crop lookups above still run normally.
        ISurgeon querySurgeon = $surgeonFlag;
        if (InstrumentAPI.support(querySurgeon, "4")) {
            querySurgeon.surgeon$dispatch("4", new Object[]{url, path, origin, crop, "scan_document_query"});
        } else {
            new CameraAssetHelper().query(CameraAssetHelper.buildParams(url, path, origin, crop), "scan_document_query");
        }
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * Unlike queryDocument, this passes origin and crop as the first pair of buildParams as well
     * as the origin/crop pair, so no display name or local path is involved.
     */
    public static void sendCameraQuery(@Nullable String origin, @Nullable String crop, String eventSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{origin, crop, eventSource});
            return;
        }
        CameraAssetHelper helper = new CameraAssetHelper();
        helper.query(CameraAssetHelper.buildParams(origin, crop, origin, crop), eventSource);
    }

    /**
     * The image path is the page's local path, or the crop path when that is empty; with neither,
     * nothing opens. The path is URL-encoded into the checkListUrl parameter, and the page loads
     * through LOAD_URL with pageType 1.
     */
    public static PaperClassifyHandler.ClassifyResult openMedicalQuery(PaperImagePreviewViewModel<PaperResultPage> viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("10", new Object[]{viewModel});
        }
        if (viewModel == null || viewModel.getPrimaryImageLive().getValue() == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        PaperPage2 pageV2 = viewModel.getPrimaryImageLive().getValue();
        String path = pageV2 != null ? pageV2.getLocalPath() : null;
        if (TextUtils.isEmpty(path)) {
            ImageCache.CropInfo info = viewModel.getPageInfo().getCropImage();
            path = info != null ? info.getCropPath() : null;
        }
        if (TextUtils.isEmpty(path)) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        // With no CMS value (default null) or an empty one, the built-in url below is used
        // instead.
        String url = CMSService.getInstance().getParamConfig("cd_scan_doc_query_medical_open_url", null);
        if (TextUtils.isEmpty(url)) {
            url = "https://medicine.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&entry=saomiaowang";
        }
        url = URLUtil.appendParam(url, "checkListUrl", UrlEncodeUtil.encode(path), true);
        WebWindowParams params = new WebWindowParams();
        params.pageType = 1;
        params.url = url;
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params);
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * When EditResultManager.isEnabled() is true, this only resets the edit model's table LiveData
     * to null. Otherwise it extracts the table using the session id, the page id as source, the
     * biz id and a ModelCallback bound to the edit view model. A null preview model or page
     * returns before either branch.
     */
    public static PaperClassifyHandler.ClassifyResult checkTableResult(
        CyleRioContext context,
        CyleRioViewModel viewModel,
        PaperImagePreviewViewModel<PaperResultPage> viewModelV2
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (PaperClassifyHandler.ClassifyResult) surgeon.surgeon$dispatch("8", new Object[]{context, viewModel, viewModelV2});
        }
        if (viewModelV2 == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        PaperPage2 pageV2 = viewModelV2.getPrimaryImageLive().getValue();
        if (pageV2 == null) {
            return new PaperClassifyHandler.ClassifyResult();
        }
        if (EditResultManager.isEnabled()) {
            viewModel.getTableLive().setValue(null);
        } else {
            String url = pageV2.getDisplayName();
            String path = pageV2.getLocalPath();
            String sessionId = context.getSessionId();
            String sourceId = viewModelV2.getPageInfo().getId();
            String bizType = context.getBizId();
            extractTable(sessionId, sourceId, bizType, url, path, new ModelCallback(viewModel));
        }
        return new PaperClassifyHandler.ClassifyResult();
    }

    /**
     * Two paths, chosen by CameraOnlineConfig.isOnlineTableEnabled(). The online path opens an
     * Excel upload session's result window for one page, whose image is the cache key of url and
     * whose title is path; the callback is never used there, and an empty url does not stop it.
     * The offline path starts a WordOcrTask only when url or path is non-empty.
     */
    public static void extractTable(String session, String source, String bizType, String url, String path, ValueCallback<String> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{session, source, bizType, url, path, callback});
            return;
        }
        if (CameraOnlineConfig.isOnlineTableEnabled()) {
            ExcelUploadSession uploadSession = new ExcelUploadSession("table").setTabName("default");
            String cacheKey = CacheEntry2.cacheKeyOf(url);
            PaperPageNode pageNode = new PaperPageNode("edit");
            pageNode.setFileImage(new ImageSource(cacheKey));
            pageNode.setTitle(path);
            uploadSession.addPage(pageNode);
            uploadSession.openResultWindow();
        } else {
            WordOcrTask task = new WordOcrTask();
            HashMap<String, String> param = new HashMap<>();
            param.put("session_id", session);
            param.put("source_id", source);
            // The same array object is passed for both rate arguments of recognizeWithTag.
            float[] rate = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
            if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(path)) {
                if (callback != null) {
                    // A progress text reaches the callback before recognition starts, and only on
                    // the offline path. Later results arrive through the WordOcrCallback that
                    // wraps the same callback.
                    callback.onReceiveValue("正在提取表格");
                }
                // One random UUID serves as both the task id and the recognition tag.
                String uuid = UUID.randomUUID().toString();
                task.setTaskId(uuid);
                task.recognizeWithTag(uuid,
                    1, 0, 0, url, path, false, rate, rate,
                    new WordOcrCallback(callback), param, bizType, false, null, null, null,
                    0, "table",
                    "camera_word_entryscan");
            }
        }
    }

}
