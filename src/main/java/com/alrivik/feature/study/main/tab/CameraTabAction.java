/*
 * Routes bottom-menu clicks from BottomMenuVModel to pickers and web pages. The constructor
 * subscribes forever to each click event. The static helpers then read the current sub tab and CMS
 * settings, build WebWindowParams or a parameter map, and send the result over MessageBus as
 * LOAD_URL or MSG_PICK_COMMON_FILE. Study and history URLs come from the first matching CMS item,
 * with fixed or CMS-param fallbacks. Album picks go to pickerCallback first and reach the built-in
 * pickers only when it declines.
 */
package com.alrivik.feature.study.main.tab;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.filepicker.camera.file.FilePickerStatHelper;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.StudyItemCmsData;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.ai.VqaClickStat;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.wximport.WxImportUtils;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import com.alrivik.feature.study.edit.CyleRioHelper;
import liveevent.ClickCallback;
import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;
import cameraparams.CameraParamKeys;
import stats.CameraStatsReporter;
import jsapi.JsApiCallback;
import messaging.MessageBus;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class CameraTabAction extends ImagePickerActionHandler {

    /**
     * The same BottomMenuVModel instance the constructor subscribes to; importDocuments reads the
     * max count and the pick result callback from it.
     */
    private final BottomMenuVModel bottomMenuViewModel;

    public CameraTabAction(BaseContext host) {
        // host comes from the base handler and is set first, because every observer and static
        // helper below reads it.
        this.host = host;

        // History window
        host.getViewModel(BottomMenuVModel.class).getRecentScanClick().observeEventForever(event -> openHistoryIfAvailable(this, host, event));

        // Fetched after the history subscription; the lambdas below reach it through this field.
        bottomMenuViewModel = host.getViewModel(BottomMenuVModel.class);
        // Open picker
        bottomMenuViewModel.getPickAlbumClick().observeEventForever(event -> {
            // pickerCallback gets the first chance; the built-in pickers open only if it is absent
            // or returns false.
            if (pickerCallback == null || !pickerCallback.onMenuAction(event)) {
                Map<Object, Object> extra = event.get(CameraEventHub.StudyMainEvent.EXTRA_PARAMS, null);
                final BottomMenuVModel bottomMenuViewModel = this.bottomMenuViewModel;
                int maxSelectCount = bottomMenuViewModel.getMaxCount();
                // A max count below 1 disables picking, exactly 1 opens the default single picker,
                // and more opens the multi picker. For example, 9 gives a picker limited to 9 that
                // uses the view model's multi-select flag.
                if (maxSelectCount >= 1) {
                    CameraSubTabID subTabID = this.host.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
                    if (maxSelectCount > 1) {
                        openImagePicker(maxSelectCount, subTabID, bottomMenuViewModel.isMultiSelect(), extra);
                    } else {
                        openDefaultImagePicker(subTabID, extra);
                    }
                }
            }
        });
        // Import documents
        bottomMenuViewModel.getPickFileClick().observeEventForever(event -> importDocuments(this, event));
        // PdfResultObserver handles the results the file picker returns through the same callback
        // that importDocuments puts in its params.
        bottomMenuViewModel.getPickResultCallback().observeEventForever(new PdfResultObserver(this));

        bottomMenuViewModel.getAllToolsClick().observeEventForever(new ToolsHomeObserver());

        // Study and history pages
        bottomMenuViewModel.getStudyToolsClick().observeEventForever(event -> openStudyUrl(this, event));
        bottomMenuViewModel.getStudyHistoryClick().observeEventForever(event -> openHistoryUrl(this, event));

        bottomMenuViewModel.getAiHistoryClick().observeEventForever(event -> openAiVqaHistory(this, event));
    }

    public static void openStudyUrl(CameraTabAction action, CameraEventHub.StudyMainEvent event) {
        CameraSubTabID subTabID = action.host.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
        CMSData<StudyItemCmsData> config = CMSService.getInstance().getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData.class);

        String studyUrl = null;
        // The first CMS item whose funcIds is empty, or contains the current unique tab id as a
        // substring, supplies the URL. List order decides, so an item with empty funcIds shadows
        // every item after it.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            for (StudyItemCmsData data : config.getBizDataList()) {
                if (TextUtils.isEmpty(data.funcIds)) {
                    studyUrl = data.studyUrl;
                    break;
                }
                if (data.funcIds.contains(subTabID.getUniqueTabId())) {
                    studyUrl = data.studyUrl;
                    break;
                }
            }
        }
        // Falls back to a fixed study home URL when no item matched or the matched item had no
        // URL.
        if (TextUtils.isEmpty(studyUrl)) {
            studyUrl = "https://app.example/api/rest?method=learning_mode.home&format=html&schema=v2&uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401&entry=xiangji_xuexishenqi&webCompassApp=true&new=2#/";
        }
        final WebWindowParams params = new WebWindowParams();
        // The URL is carried in the tabId field of the LOAD_URL message.
        params.tabId = studyUrl;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    public static void importDocuments(CameraTabAction action, Boolean enabled) {
        // Only a non-null true event opens the picker; null or false does nothing.
        if (enabled != null && enabled) {
            final BottomMenuVModel bottomMenuViewModel = action.bottomMenuViewModel;
            int maxSelectCount = bottomMenuViewModel.getMaxCount();
            // A max count below 1 means no document may be picked, so no message is sent.
            if (maxSelectCount < 1) {
                return;
            }
            final BaseContext host = action.host;
            CameraSubTabID subTabID = host.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
            String entry = host.getCameraConfig().getConfigValue(CameraParamKeys.ENTRY, "default");
            ClickCallback<List<CacheEntry2.CacheEntry>> callBackWrapper = bottomMenuViewModel.getPickResultCallback();
            HashMap<String, Object> params = new HashMap<>();
            // Under the callback key the picker gets the ClickCallback that PdfResultObserver,
            // subscribed in the constructor, listens on.
            params.put("callback", callBackWrapper);
            params.put("maxCount", maxSelectCount);
            params.put("entry", entry);
            params.put("subTabID", subTabID);
            // Each flag is false when subTabID is null. wx import also needs both the unique tab
            // id and the sub tab not to be disabled, and image import follows the same rule.
            params.put("wxImportEnable", subTabID != null && !WxImportUtils.isWxImportDisabled(subTabID.getUniqueTabId()) && !WxImportUtils.isWxImportDisabled(subTabID.getSubTab()));
            // pdfUpload is true only on the PDF sub tab, compared by unique tab id.
            params.put("pdfUpload", subTabID != null && StringUtils2.isEqual(subTabID.getUniqueTabId(), CameraSubTabID.PDF.getUniqueTabId()));
            params.put("imgImportEnable", subTabID != null && !WxImportUtils.isImageImportDisabled(subTabID.getUniqueTabId()) && !WxImportUtils.isImageImportDisabled(subTabID.getSubTab()));

            MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params);
            // Entry and sub tab are set on FilePickerStatHelper before the click event is sent
            // with its stat params.
            FilePickerStatHelper.setEntry(entry);
            FilePickerStatHelper.setSubTab(subTabID);
            StatAgent.onEvent(StatEvent.ofBasic(
                    "page_visual_camera", "import_documents_click",
                    StrUtil.concat4("visual", "camera", "import_documents", "click")), FilePickerStatHelper.getStatParams());
        }
    }

    public static void openHistoryUrl(CameraTabAction action, CameraEventHub.StudyMainEvent event) {
        CameraSubTabID subTabID = action.host.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
        CMSData<StudyItemCmsData> config = CMSService.getInstance().getDataConfig("cms_study_camera_recently_main_config", StudyItemCmsData.class);

        String historyUrl = null;
        // Same first-match rule as openStudyUrl, but reads historyUrl.
        if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
            for (StudyItemCmsData data : config.getBizDataList()) {
                if (TextUtils.isEmpty(data.funcIds)) {
                    historyUrl = data.historyUrl;
                    break;
                }
                if (data.funcIds.contains(subTabID.getUniqueTabId())) {
                    historyUrl = data.historyUrl;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(historyUrl)) {
            // The fallback takes the CMS history URL param, defaulting to
            // CameraTabManager.getHistoryUrl(), and appends qc_type=native and a camera_entry of
            // the study topic tab.
            historyUrl = URLUtil.addParam(CMSService.getInstance().getParamConfig("cd_study_camera_history_url", CameraTabManager.getHistoryUrl()), "qc_type", "native", true);
            historyUrl = URLUtil.addParam(historyUrl, "camera_entry", CameraSubTabID.STUDY_TOPIC.getTab(), true);
        }

        final WebWindowParams params = new WebWindowParams();
        params.tabId = historyUrl;
        params.pageType = 1;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    public static void openAiVqaHistory(CameraTabAction action, CameraEventHub.StudyMainEvent event) {
        // Login is required only when the CMS switch equals "1"; the default is "0".
        boolean needLogin = "1".equals(CMSService.getInstance().getParamConfig("cms_camera_aivqa_history_need_login", "0"));
        Runnable jumpToHistory = () -> type.vqa.report.ShowHistoryAction.jumpToHistoryPage(action.getHistoryUrl());
        if (needLogin) {
            // The jump is wrapped in BooleanCallbackRunner and handed to the login check.
            CyleRioHelper.checkLoginThen(AccountDefine.LoginSource.AI_CHAT, new BooleanCallbackRunner(jumpToHistory));
        } else {
            jumpToHistory.run();
        }
        BaseContext context = action.host;
        CameraSubTabID subTabID = context.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
        // The click stat is recorded right after the jump or the login request, and only when the
        // host is a ChatContext2.
        if (context instanceof ChatContext2) {
            VqaClickStat.recordChatHistoryClick(subTabID, context.getWindowConfig(), ((ChatContext2) context).getParams(), context.getViewModel(PaperScanViewModel.class).getPaperPreviewState().getValue());
        }
    }

    public static void openHistoryIfAvailable(CameraTabAction action, BaseContext host, CameraEventHub.StudyMainEvent event) {
        // Opens history only when the visibility LiveData holds TRUE; null or false does nothing.
        if (host.getViewModel(BottomMenuVModel.class).getHistoryEntryVisible().getValue() == Boolean.TRUE) {
            final WebWindowParams params = new WebWindowParams();
            // The CMS param overrides the built-in URL from getHistoryUrl, and qc_type=native is
            // appended in both cases.
            params.tabId = URLUtil.addParam(CMSService.getInstance().getParamConfig("cd_study_camera_history_url", action.getHistoryUrl()), "qc_type", "native", true);
            // Logs the built-in URL, not the final tabId that is sent.
            StudyLog.logInfo("CameraTabAction", "open history url %s ", action.getHistoryUrl());
            params.pageType = 1;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            CameraSubTabID subTabID = action.host.getViewModel(CameraSubTabVModel.class).getSubTabLive().getValue();
            CameraStatsReporter.statHistoryClick(subTabID, action.host.getWindowConfig());
        }
    }

    private String getHistoryUrl() {
        // When brivaNixUsePubEnv is true the pre host is used. The result is host + path + biz
        // string.
        String brivaNixEnv = BrivaNixDevSettings.brivaNixUsePubEnv ?
                "https://pre.app.example"
                : "https://app.example";
        String url = "/api/rest?method=photo_skill.index&format=html&__entry__=%2fhistory&entry=learning_mode&startfrom=camera&camera_entry=question-search&qc_mode=study&kousuanvisible=1";
        String bizStr = "&uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7Cqk_enable_gesture%3Afalse%7COPT%3AW_ENTER_ANI%400";
        return brivaNixEnv + url + bizStr;
    }

    @Override
    public JsApiCallback buildPickerParams(Map<Object, Object> extra) {
        // Picked photos are handled by a PhotoPickResultHandler bound to this action and the
        // event's extra params.
        return new PhotoPickResultHandler(this, extra);
    }
}
