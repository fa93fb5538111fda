/*
 * Registers the names that a web page may call through the js-sdk bridge by binding each array of
 * API names to one handler object, so that a page's call by name is passed to that object.
 * registerJsApis does all of this in one synchronized pass over the JsSdkBridge instance, and a
 * static flag makes every later call a no-op. The binding follows the listed names, not their
 * prefixes: one handler may take names from several prefixes, and one prefix may be split across
 * several handlers. The class has no instances and keeps no state beyond that flag.
 */
package com.alrivik.feature.webwindow.injection.jssdk;

import com.alrivik.feature.webwindow.injection.jssdk.handler.ActivityTokenJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AIChatJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AiTranslateJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AudioRecognizeJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.BaseInputJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.CalendarJsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.CameraJsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.ClientEventHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.CloudDriveApiHandlerFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.CloudSyncJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.DeviceInfoJsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiAccountHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCmsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiNovelHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiWebHandlerFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.NavigationJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.OperationsJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.PushHistoryJsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.PushJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.QualityDetectorFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.RecordHandlerFactory;
import com.alrivik.feature.webwindow.injection.jssdk.handler.TraceJsApiHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.UtStatJsHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.WebErrPageHandler;
import com.alrivik.feature.webwindow.injection.jssdk.handler.ZalriViaJsHandler;
import com.uc.base.jssdk.JsSdkBridge;

import app.bridge.CameraCacheProvider;
import app.bridge.DocConversionHandlerFactory;
import app.bridge.DownloadMeltabexHandlerProvider;
import app.bridge.HeartRateHandlerProvider;
import app.bridge.ImageJsApiHandlerProvider;
import app.bridge.JSApiARHandlerFactory;
import app.bridge.PlayerCoreProvider;
import app.bridge.QueryClassifyJumpProvider;
import app.bridge.ShellVideoPlayerProvider;
import app.bridge.SystemHandlerProvider;
import app.bridge.TopicAdjustProvider;
import app.bridge.WebWindowHandlerProvider;
import app.jsapi.widget.WidgetJsApi;
import belnonor.AudioJsApiHandler;
import solvirex.jsapi.SolviRexJsApi;

/**
 * Registers the web page JS APIs with the js-sdk bridge: each provider under the API names its
 * handler answers, so a page's call by name reaches the handler. Run once at startup.
 */
public final class WebWindowJsApiRegistrar {

    /**
     * Set on the first call and never cleared. It is read and written only inside the static
     * synchronized method, so the class lock stops two threads from both running the
     * registrations.
     */
    private static boolean sRegistered;

    /**
     * Private, so the class is reached only through its static method.
     */
    private WebWindowJsApiRegistrar() {
    }

    /**
     * May be called more than once and from any thread. Only the first call registers anything;
     * later calls return at once.
     */
    public static synchronized void registerJsApis() {
        if (sRegistered) {
            return;
        }
        // The flag is set before the first register call, so if any registration below throws, a
        // later call still returns here without registering the rest.
        sRegistered = true;
        // Every registration below goes to this one instance, fetched once for the whole pass.
        JsSdkBridge bridge = JsSdkBridge.getInstance();
        // Each call pairs a name array with one handler object, and a page call whose name is in
        // the array is passed to that object. Adding an API means adding its exact name to the
        // right array, and changing a string here changes the name that pages must call.
        bridge.register(new String[]{"webWindow.refresh", "webWindow.setToolbarEnabled", "webWindow.setWebMenuDisabled"},
                new WebWindowHandlerProvider());
        // A single-name array is enough when a provider answers one API, as on this line and the
        // several lines that follow.
        bridge.register(new String[]{"system.updateWallpaper"}, new SystemHandlerProvider());
        // Routing follows this array, so these six wallpaper names reach RecordHandlerFactory even
        // though the names and the class share no common word.
        bridge.register(new String[]{"wallpaper.getDataList", "wallpaper.setWallpaper", "wallpaper.getWallpaper",
                "wallpaper.setAbility", "wallpaper.getAbility", "wallpaper.getWallpaperMetaInfo"}, new RecordHandlerFactory());
        bridge.register(new String[]{"heartRate.openDetect"}, new HeartRateHandlerProvider());
        bridge.register(new String[]{"ar.saveToCloudNote"}, new JSApiARHandlerFactory());
        // Each provider object here is created once, in this single registration pass, not once
        // per page or per call.
        bridge.register(new String[]{"player.setHlsKey"}, new PlayerCoreProvider());
        bridge.register(new String[]{"shellVideoPlayer.exit"}, new ShellVideoPlayerProvider());
        bridge.register(new String[]{"qualityDetect.getPageState"}, new QualityDetectorFactory());
        // biz.downloadImage sits among the camera names, so it is answered by CameraCacheProvider
        // and not by JSApiBizHandler, which takes most of the other biz names.
        bridge.register(new String[]{"camera.openWordBoxWindow", "biz.downloadImage", "camera.convertCacheIdPath",
                "camera.saveDataInCache", "camera.getDataInCache", "camera.removeDataInCache"}, new CameraCacheProvider());
        // Camera names are spread over several providers: this one, the two after it,
        // CameraCacheProvider above, ImageJsApiHandlerProvider below and CameraJsHandler further
        // down. A new camera name has to be added to the array of the provider that answers it.
        bridge.register(new String[]{"camera.showDownloadMeltabexDialog"}, new DownloadMeltabexHandlerProvider());
        bridge.register(new String[]{"camera.topicAdjust"}, new TopicAdjustProvider());
        bridge.register(new String[]{"camera.queryClassifyJump"}, new QueryClassifyJumpProvider());
        // Mixes ar and camera names, and all nine go to one ImageJsApiHandlerProvider. The other
        // ar names go to JSApiARHandlerFactory above.
        bridge.register(new String[]{"ar.edgedetect", "ar.imgcorrect", "ar.correctupload", "ar.cropAndRequest",
                "ar.getCorrectImage", "ar.multiCropAndRequest", "camera.imageDetect", "ar.imageCrop", "camera.simpleCrop"},
                new ImageJsApiHandlerProvider());
        // Both document conversion calls, starting a task and asking for one, go to the same
        // provider object.
        bridge.register(new String[]{"docConversion.start", "docConversion.getTask"}, new DocConversionHandlerFactory());
        // clouddrive.quickLoginForMonkey is bound here to the account handler. It is the only
        // clouddrive name that does not go to the cloud drive handler registered last.
        bridge.register(new String[]{"account.getUserInfo", "account.openLoginWindow", "account.checkPhoneLogin",
                "account.getLoginMaskPhone", "account.getPhoneLoginToken", "account.openBindingWindow",
                "account.openAuthWindow", "account.openAlipayBind", "clouddrive.quickLoginForMonkey", "account.logout",
                "account.checkSameAccount", "account.bindThirdPartyAccount", "account.getBindUserInfo",
                "account.requestProxy", "account.getThirdPartyToken", "account.getLastPhoneNumber",
                "account.syncLoginStatus"}, new JSApiAccountHandler());
        // All eight navigation names share one NavigationJsApiHandler.
        bridge.register(new String[]{"navigation.isExists", "navigation.addNavigation", "navigation.addNaviAndAppWidget",
                "navigation.removeNavigation", "navigation.changeNavigation", "navigation.getNavigation",
                "navigation.addFolder", "navigation.showOperation"}, new NavigationJsApiHandler());
        // Besides the biz names, JSApiBizHandler also takes app.openMarket and the three base
        // display-mode names. The array is sorted by name.
        bridge.register(new String[]{"app.openMarket", "base.displayMode", "base.onDisplayModeChange",
                "base.setDisplayMode", "biz.addHistoryRecord", "biz.checkFloatingPermission", "biz.closeAiTaskPanel",
                "biz.closeWebPage", "biz.closeWebPanel", "biz.coinTaskRewardAwarded", "biz.commonStat",
                "biz.compressImage", "biz.createShortcut", "biz.enableSwipeBack", "biz.encryptOrDecrypt",
                "biz.faasStat", "biz.getABTestInfo", "biz.getAIModel", "biz.getAppState", "biz.getCDParams",
                "biz.getIsLandscapeInActivity", "biz.getNetworkConnectType", "biz.getQklinkStartupInfo",
                "biz.getStartupTraceInfo", "biz.gotoAuthSetting", "biz.gotoRelateDoc", "biz.invokeCompassApi",
                "biz.invokeResourceAccel", "biz.isAppInstalled", "biz.isInHomePage", "biz.isRuntime64bit",
                "biz.openAiTaskPanel", "biz.openBase64BradaVan", "biz.openBradaVan", "biz.openBradaVanV2",
                "biz.openCompassUrl", "biz.openMultiPlatformRelayWindow", "biz.openPageUrl", "biz.popTargetWindow",
                "biz.popToRootWindow", "biz.popWindow", "biz.postBroadcastMessage", "biz.queryApp",
                "biz.requestFloatingPermission", "biz.saveToCloud", "biz.setAIModel",
                "biz.setAddressBarForegroundColor", "biz.setAppState", "biz.setCurWinKeepScreenOn",
                "biz.setStatusBarBgColor", "biz.setStatusBarForegroundColor", "biz.setStatusBarMode",
                "biz.setWebWindowLandscapeFullScreen", "biz.setWebWindowScreenStyle", "biz.share",
                "biz.shareDataConversionStatus", "biz.showWebPanel", "biz.statT2", "biz.takeOverBackEvent",
                "biz.takeOverShareEvent", "biz.takeOverShareWebLongPicEvent", "biz.ucparams", "biz.updateAppVersion",
                "biz.updateCrashRecoveryUrl", "biz.updateWindowIdentify"}, new JSApiBizHandler());
        // The only handler passed as getInstance() rather than created with new, so these four CMS
        // names are served by that shared instance and not by one made for the bridge.
        bridge.register(new String[]{"biz.getCMSResource", "biz.getAvailableCMSResource", "biz.setDebugCmsResource",
                "biz.addCmsDataChangeListener"}, JsApiCmsHandler.getInstance());
        // The base prefix is split across this handler, BaseInputJsApiHandler below,
        // JSApiBizHandler above and the cloud drive handler at the end.
        bridge.register(new String[]{"base.queryCalendarPermission", "base.setCalendarReminders"},
                new CalendarJsHandler());
        bridge.register(new String[]{"base.showInputComponent", "base.hideInputComponent"},
                new BaseInputJsApiHandler());
        // Both device queries go to one DeviceInfoJsHandler.
        bridge.register(new String[]{"device.deviceLevel", "device.getNetworkStatus"}, new DeviceInfoJsHandler());
        // The four cloudsync names, for the guide dialog and the navigation sync setting, share
        // one handler.
        bridge.register(new String[]{"cloudsync.displayOpenSyncGuideDialog", "cloudsync.getNaviSyncSetting",
                "cloudsync.isCloudSyncEnable", "cloudsync.setNaviSyncSettingAndNotify"}, new CloudSyncJsApiHandler());
        bridge.register(new String[]{"activity.createToken"}, new ActivityTokenJsApiHandler());
        bridge.register(new String[]{"audioRecognize.startSession", "audioRecognize.stopSession"},
                new AudioRecognizeJsApiHandler());
        bridge.register(new String[]{"push.addHistory"}, new PushHistoryJsHandler());
        // push.addHistory is bound to PushHistoryJsHandler on the line above, so only these two
        // push names reach PushJsApiHandler.
        bridge.register(new String[]{"push.jalveVio", "push.checkAuth"}, new PushJsApiHandler());
        bridge.register(new String[]{"webErrPage.getConfig", "webErrPage.openPage"}, new WebErrPageHandler());
        // The noah names are bound to ZalriViaJsHandler; the binding does not depend on the prefix
        // matching the class name.
        bridge.register(new String[]{"noah.getSearchNativeAd", "noah.loadSearchNativeAd"}, new ZalriViaJsHandler());
        // The three novel read-history and account queries share one JSApiNovelHandler.
        bridge.register(new String[]{"novel.getReadHistory", "novel.getReadProgress", "novel.getAccountData"},
                new JSApiNovelHandler());
        bridge.register(new String[]{"AIChat.sendMsg"}, new AIChatJsApiHandler());
        bridge.register(new String[]{"trace.addBizFields"}, new TraceJsApiHandler());
        // Both operations task names go to one OperationsJsApiHandler.
        bridge.register(new String[]{"operations.existTask", "operations.showTask"}, new OperationsJsApiHandler());
        // The external widget queries are answered by WidgetJsApi, registered here like the
        // handlers above.
        bridge.register(new String[]{"external.isAppWidgetAdd", "external.isAppWidgetCanAddDirectly"}, new WidgetJsApi());
        bridge.register(new String[]{"quark.clientEvent"}, new ClientEventHandler());
        bridge.register(new String[]{"ut.toUT2", "ut.addNextPageProperties"}, new UtStatJsHandler());
        // Every solvirex name, covering windows, playback, play rate and window style, goes to one
        // SolviRexJsApi object, so calls from the same page share that object.
        bridge.register(new String[]{"solvirex.openWindow", "solvirex.popWindow", "solvirex.playVideo",
                "solvirex.pauseVideo", "solvirex.seek", "solvirex.changeLoopPlaybackStatus", "solvirex.enterLittleModel",
                "solvirex.exitLittleModel", "solvirex.getAutoPlayStatus", "solvirex.changeScrollStatus",
                "solvirex.openMiniSeriesWindow", "solvirex.selectSeriesEpisode", "solvirex.setPlayRate",
                "solvirex.getPlayRate", "solvirex.changeWindowStyle", "solvirex.playNextVideo", "solvirex.enablePinch",
                "solvirex.getCurWindowStyle", "solvirex.getNextVideoInfo"}, new SolviRexJsApi());
        // One web handler for all pages: webstruct.getMainText's answer (web.responseMainText) must
        // reach the handler that keeps the page's callback.
        bridge.register(new String[]{"web.addPrerender", "web.addVideoPreload", "web.airshipGotoTop",
                "web.closeAirship", "web.commonPrefetch", "web.configLongPressEvent", "web.currentPrefetchInfo",
                "web.enablePicMenuOnce", "web.enableWebMenu", "web.evaluateJavascript", "web.fetchWebContent",
                "web.getEventChain", "web.onSAPLoadNewUrl", "web.postAiSearchInfo", "web.removeVideoPreload",
                "web.responseMainText", "web.setMissilePolicy", "web.shouldInterceptLoadUrlResult",
                "web.t1t3detailSupplement", "web.transcodeFinished", "web.translate", "web.updateDelegateWindowInfo",
                "webview.getCurrentWebId", "webview.setDocRedirectPattern", "webstruct.getMainText"},
                new JSApiWebHandlerFactory().createHandler());
        // CameraJsHandler takes the session and image-generation camera names, separate from the
        // camera providers registered earlier.
        bridge.register(new String[]{"camera.startSession", "camera.splitAndMixImage", "camera.cropAndRenderImage",
                "camera.generateImage", "camera.getPhotoSizeList"}, new CameraJsHandler());
        // Only the translation-related ai names come here. The ai authorize, login-bind, file-scan
        // and stack names are in the cloud drive array at the end.
        bridge.register(new String[]{"ai.getAiTranslateState", "ai.getAiTranslateLanguage", "ai.onAiTranslateResultChange",
                "ai.getAutoTranslateSwitch", "ai.showAiTranslateBanner", "ai.onAiTranslateStateChange",
                "ai.translate_language_detect_stat", "ai.dismissAiTranslateBanner", "ai.getTranslateSwitch",
                "ai.getAiTranslateMode"}, new AiTranslateJsApiHandler());
        // The audioContext playback names and the recorder names share one AudioJsApiHandler.
        bridge.register(new String[]{"audioContext.create", "audioContext.play", "audioContext.pause", "audioContext.destroy",
                "audioContext.setPlaybackRate", "audioContext.setVolume", "audioContext.seek", "recorder.start",
                "recorder.stop", "recorder.pause", "recorder.resume"}, new AudioJsApiHandler());
        // The last and largest array. Besides the clouddrive names it carries several ai and base
        // names and biz.getCmsResourceData, so those calls reach the cloud drive handler rather
        // than a handler named after their prefix. A name added to another array should not also
        // appear here, because each name is meant to reach one handler.
        bridge.register(new String[]{
                "ai.getAndShowAiAuthorize", "ai.hasAiAuthorize", "ai.loginBindAgree", "ai.reStartFileScan",
                "ai.removeAIStack", "base.getFileData", "base.notify", "base.pickFile", "base.showClickableToast",
                "base.showToast", "biz.getCmsResourceData", "clouddrive.addTransmissionRecords",
                "clouddrive.backupCloudDeletedRecords", "clouddrive.backupDuplicateRecords",
                "clouddrive.backupFailedRecords", "clouddrive.cancelSelectPath",
                "clouddrive.checkBackupGiveSpaceShowStatus", "clouddrive.clearCurrentMemberFundsAccountData",
                "clouddrive.clearSingleDownload", "clouddrive.closeVipPopPanel",
                "clouddrive.closeVipPopPanelLoading", "clouddrive.createDownload",
                "clouddrive.createPriorityDownload", "clouddrive.createSingleDownload",
                "clouddrive.createSingleDownloadList", "clouddrive.createUpload",
                "clouddrive.currentMemberFundsAccountData", "clouddrive.deleteDownloadList",
                "clouddrive.deleteSingleDownload", "clouddrive.deleteTransmissionsWithFids",
                "clouddrive.deleteUploadList", "clouddrive.exportFileToFiles",
                "clouddrive.getAndClearMutualPCMessage", "clouddrive.getBackupDirMode",
                "clouddrive.getBackupDuplicateRecords", "clouddrive.getBackupFailedRecords",
                "clouddrive.getBackupSetting", "clouddrive.getBackupState", "clouddrive.getBackupSwitch",
                "clouddrive.getBrand", "clouddrive.getCloudDeletedRecords", "clouddrive.getCloudDeletedTaskStatus",
                "clouddrive.getClouddriveDownloadPath", "clouddrive.getCmsResourceData",
                "clouddrive.getCookieReferer", "clouddrive.getDownload", "clouddrive.getDownloadConfig",
                "clouddrive.getDownloadList", "clouddrive.getDownloadListV2", "clouddrive.getDownloadListWithSource",
                "clouddrive.getEnv", "clouddrive.getFailedUploadInfo", "clouddrive.getFilePath",
                "clouddrive.getIgnoreBatterySetting", "clouddrive.getKuusReferer", "clouddrive.getLastBackupTime",
                "clouddrive.getMemberInfo", "clouddrive.getNativeFeatureStatus", "clouddrive.getServerTime",
                "clouddrive.getSetting", "clouddrive.getSupportBackupType", "clouddrive.getTransmissionRecords",
                "clouddrive.getTransmissionRecordsCount", "clouddrive.getUnBackupCounts", "clouddrive.getUpload",
                "clouddrive.getUploadList", "clouddrive.getUploadListV2", "clouddrive.getUploadRemainSize",
                "clouddrive.getUserAuthIdentity", "clouddrive.getValidDownloadPath", "clouddrive.handleBackup",
                "clouddrive.handleDownload", "clouddrive.handleDownloadSession", "clouddrive.handleOpenFile",
                "clouddrive.handleUpload", "clouddrive.handleUploadSession", "clouddrive.imGetConfig",
                "clouddrive.isChatEnable", "clouddrive.notifyMemberInfoChange", "clouddrive.onBackupStateChange",
                "clouddrive.onDownloadSessionStateChange", "clouddrive.onDownloadStateChange",
                "clouddrive.onMultiShareLinksDetailExit", "clouddrive.onMultiShareLinksGetAllLinksInfo",
                "clouddrive.onMultiShareLinksSaveReady", "clouddrive.onMultiShareLinksSaveResult",
                "clouddrive.onMultiShareLinksUpdateDetailInfo", "clouddrive.onOpenMultiShareLinksDialog",
                "clouddrive.onSingleDownloadStatusChange", "clouddrive.onUploadSessionStateChange",
                "clouddrive.onUploadStateChange", "clouddrive.openGallery", "clouddrive.openHomePage",
                "clouddrive.openUrlInPanel", "clouddrive.openVipPopPanel", "clouddrive.openchat",
                "clouddrive.pickFile", "clouddrive.playerActivity", "clouddrive.playerExistFullScreen",
                "clouddrive.prerenderPay", "clouddrive.queryMemberInfo", "clouddrive.requestIgnoreBattery",
                "clouddrive.requestRunningBackground", "clouddrive.retryM3u8OfflineTask",
                "clouddrive.saveHandledMutualPCMessage", "clouddrive.selectPath", "clouddrive.sendTextToPC",
                "clouddrive.sendToPC", "clouddrive.setAutoResumeOnWifi", "clouddrive.setBackupConfig",
                "clouddrive.setBackupDirMode", "clouddrive.setBackupSetting", "clouddrive.setBackupSwitch",
                "clouddrive.setDownloadConfig", "clouddrive.setSetting", "clouddrive.setUserAuthIdentity",
                "clouddrive.share", "clouddrive.shareFile", "clouddrive.shareSavePathSelectMessage",
                "clouddrive.showVipPopPanelLoading", "clouddrive.startActiveBackupSource",
                "clouddrive.startActivityTask", "clouddrive.startFileScan", "clouddrive.startQueryCloudDeletedTask",
                "clouddrive.updatePlayerBottomBarTips", "clouddrive.updatePlayerMultiThreadEntry",
                "clouddrive.updatePlayerTalvaLor"},
                new CloudDriveApiHandlerFactory());
    }
}
