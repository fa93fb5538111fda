/*
 * Binds remote CMS parameter keys to code that turns each received value into local state, which
 * other code reads later. execute() does all of the binding. It first attaches listener objects
 * for the scheduler and thread-pool keys and lets MellaZoDeepThinkConfig, AppBarOffsetListener and
 * MemberDialogManager register their own keys. It then binds the remaining keys to method
 * references of the public static apply* wrappers. Each wrapper forwards its three arguments
 * unchanged to a private handle* method, which uses only the second one, the payload. Handlers
 * skip null or empty payloads, then map an exact "1" to true, parse a number, or keep the raw text
 * before writing it to shared static state.
 */
package com.alrivik.startup.task;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.compass.CompassConfigManager;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkConfig;
import com.alrivik.feature.webwindow.addressbar.SearchAddressBarType;
import com.alrivik.util.SanxiaThreadPeakTraceConfigListener;
import com.alrivik.util.SanxiaThreadPoolTraceRateListener;
import com.alrivik.util.SanxiaUseOneSchedulerListener;
import com.alrivik.util.SanxiaUseThPoolForBackgroundThreadListener;
import com.alrivik.util.SanxiaUseThPoolForNormalThreadListener;
import com.alrivik.util.SanxiaUseThPoolForWorkThreadListener;
import com.alrivik.util.ThreadPoolIoKeepAliveTimeListener;
import com.alrivik.util.ThreadPoolNormalKeepAliveTimeListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import jsapicost.JsApiCostConfig;
import jsapimethod.JsApiMethodMatcher;
import jsapitrace.JsApiCostTracer;
import member.AppBarOffsetListener;
import member.MemberDialogManager;
import screen.CompatibleDiffScreenListener;
import settings.SettingsStore;
import text.StringHelper;

/**
 * Startup task that binds CMS parameter keys to handlers. Most handlers copy the received value
 * into KeyValueStore under the same key, as a boolean, int, long or raw string. A few write a
 * SharedPreferences file or SettingStore, or update in-memory state. Only execute() registers
 * anything, so none of the handlers run before this task does.
 */
public class InitCmsResUpdateTask extends StartUpTask {

    private static final String TAG = "InitCmsResUpdateTask";

    /**
     * Passes the caller's priority through unchanged, together with the fixed task name
     * "InitCmsResUpdateTask", to StartUpTask. How that scheduler orders or labels tasks with these
     * values is decided there.
     */
    public InitCmsResUpdateTask(int priority) {
        super(priority, "InitCmsResUpdateTask");
    }

    /**
     * execute() binds this wrapper to cms_compute_jsapi_method_cost_time_config, so what it
     * updates is the JS API cost-tracing method list. The second parameter is named defaultVal,
     * yet the handler treats whatever arrives in it as the payload to split and filter.
     */
    public static void applyKeywordSetConfig(String configKey, String defaultVal, boolean fromUpdate) {
        handleKeywordSetConfig(configKey, defaultVal, fromUpdate);
    }

    /**
     * Like the other apply* methods, this is a public static pass-through whose three-argument
     * shape matches the listener that execute() registers by method reference. Calling it directly
     * with a value runs the same handler path that a CMS push would.
     */
    public static void applyUcBizAutoComplementSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleUcBizAutoComplementSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyFilenameDeduplicateSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleFilenameDeduplicateSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyAiSearchFollowSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAiSearchFollowSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchUrlFromKeyReplaceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchUrlFromKeyReplaceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyShouldAutoExpandFirstModelSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleShouldAutoExpandFirstModelSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * Bound to cms_search_page_history_new_for_deep_think. The handler writes that exact key,
     * which differs in wording from this method's name, so search by key when tracing readers.
     */
    public static void applySearchPageHistoryDeepThinkSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchPageHistoryDeepThinkSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySnifferFloatBallMoveCatonSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSnifferFloatBallMoveCatonSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyMiWidgetPermissionSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleMiWidgetPermissionSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * The handler keeps this payload as raw text under enable_anti_cheat_sdk, not as a boolean,
     * even though the name reads like a switch.
     */
    public static void applyAntiCheatSdkEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleAntiCheatSdkEnable(configKey, defaultVal, fromUpdate);
    }

    /**
     * Forwards to a handler that parses the payload into a long before storing it. A text value
     * such as "1500" ends up stored as a number, not as a string.
     */
    public static void applyLorverexSensorNoMoveInterval(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSensorNoMoveInterval(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiWebFrameworkResourceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiWebFrameworkResourceSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * Bound to cms_applayer_use_pars_enable. The method name leaves out the _enable suffix, but
     * the stored key keeps it, matching the registration.
     */
    public static void applyApplayerUsePars(String configKey, String defaultVal, boolean fromUpdate) {
        handleApplayerUsePars(configKey, defaultVal, fromUpdate);
    }

    public static void applySugExpoFilterSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSugExpoFilterSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyInputTypeTxtTrimSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleInputTypeTxtTrimSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyCompassInitOnOtherThpoolEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleCompassInitOnOtherThpoolEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyAirshipSkipCreateHomePageEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleAirshipSkipCreateHomePageEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexLifecycle(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexLifecycle(configKey, defaultVal, fromUpdate);
    }

    public static void applyHmDeviceDownloadRealtime(String configKey, String defaultVal, boolean fromUpdate) {
        handleHmDeviceDownloadRealtime(configKey, defaultVal, fromUpdate);
    }

    public static void applyRedirectHtmlParseSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleRedirectHtmlParseSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyPushChannelRmbActionUrl(String configKey, String defaultVal, boolean fromUpdate) {
        handlePushChannelRmbActionUrl(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexUtReportSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexUtReportSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * Account-center parameters are stored as the raw payload string. Any structure inside that
     * text is left for its reader to parse.
     */
    public static void applyAccountCenterUcParams(String configKey, String defaultVal, boolean fromUpdate) {
        handleAccountCenterUcParams(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexUserTrajectoryFullSample(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexUserTrajectoryFullSample(configKey, defaultVal, fromUpdate);
    }

    public static void applyHomeFestivalStyleEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleHomeFestivalStyleEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyAcsDrcSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAcsDrcSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyThainSensorFastDuration(String configKey, String defaultVal, boolean fromUpdate) {
        handleThainSensorFastDuration(configKey, defaultVal, fromUpdate);
    }

    /**
     * Despite the switch-style key, the handler stores the payload as a string, so "1" and "0"
     * reach readers as text.
     */
    public static void applyEnableJsapiUseNormalThreadSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleEnableJsapiUseNormalThreadSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyBuwanGaokaoNewuserPrefetchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleBuwanGaokaoNewuserPrefetchSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * The handler stores this switch as an int parsed from the text, not as a boolean, so values
     * other than 0 and 1 survive as distinct numbers.
     */
    public static void applyStatCmsReceiveSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleStatCmsReceiveSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyNeedDefaultBrowserStatOnBoot(String configKey, String defaultVal, boolean fromUpdate) {
        handleNeedDefaultBrowserStatOnBoot(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchUrlBy2KeyReplaceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchUrlBy2KeyReplaceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyNotificationSmallIconReplaceLauncherSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleNotificationSmallIconReplaceLauncherSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySecuritySignatureAntiTimeAdjustSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSecuritySignatureAntiTimeAdjustSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLbsAiSearchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleLbsAiSearchSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyBandwidthSdkEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleBandwidthSdkEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSessionTrajectoryFullSample(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSessionTrajectoryFullSample(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiPredictPrerenderType(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiPredictPrerenderType(configKey, defaultVal, fromUpdate);
    }

    public static void applyFlutterViewVisibleOnstopSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleFlutterViewVisibleOnstopSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * execute() binds this wrapper to cms_lorverex_sensor_interval, and the handler writes that
     * same key as a long. Search by key, not by method name, when tracing where the sensor
     * interval is set.
     */
    public static void applyDrcUnetNetworkTimeout(String configKey, String defaultVal, boolean fromUpdate) {
        handleDrcUnetNetworkTimeout(configKey, defaultVal, fromUpdate);
    }

    /**
     * Writes the boolean under cms_sgi_container_pars_config_v2, then tells CompassConfigManager
     * that its configuration changed.
     */
    public static void applySgiContainerParsConfig(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiContainerParsConfig(configKey, defaultVal, fromUpdate);
    }

    public static void applyAiSearchRefetchQueryidSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAiSearchRefetchQueryidSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyPreloadSecurityguardComponent(String configKey, String defaultVal, boolean fromUpdate) {
        handlePreloadSecurityguardComponent(configKey, defaultVal, fromUpdate);
    }

    public static void applyDrcReportRetrySwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleDrcReportRetrySwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySugHistoryNum(String configKey, String defaultVal, boolean fromUpdate) {
        handleSugHistoryNum(configKey, defaultVal, fromUpdate);
    }

    public static void applyQuarkmanHostNoPathOpenWebcompassappSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleQuarkmanHostNoPathOpenWebcompassappSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiWebWindowCompassEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiWebWindowCompassEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyNeedIntentUrlStatOnBoot(String configKey, String defaultVal, boolean fromUpdate) {
        handleNeedIntentUrlStatOnBoot(configKey, defaultVal, fromUpdate);
    }

    /**
     * One of three wrappers whose handler both stores a flag and calls
     * CompassConfigManager.onConfigChanged() afterwards.
     */
    public static void applySearchWebWindowParsEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchWebWindowParsEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchForceNewWindowUseReffer(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchForceNewWindowUseReffer(configKey, defaultVal, fromUpdate);
    }

    public static void applyAiSearchOnReview(String configKey, String defaultVal, boolean fromUpdate) {
        handleAiSearchOnReview(configKey, defaultVal, fromUpdate);
    }

    public static void applyBuwanGaokaoNewuserOnlineSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleBuwanGaokaoNewuserOnlineSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyUseNewJsBridgeEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleUseNewJsBridgeEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyAppWidgetNeedPermissionModel(String configKey, String defaultVal, boolean fromUpdate) {
        handleAppWidgetNeedPermissionModel(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchDeepThinkFixReset(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchDeepThinkFixReset(configKey, defaultVal, fromUpdate);
    }

    public static void applyFeedToolbarText(String configKey, String defaultVal, boolean fromUpdate) {
        handleFeedToolbarText(configKey, defaultVal, fromUpdate);
    }

    public static void applyDrcUnetNetworkSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleDrcUnetNetworkSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiSnapshotSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiSnapshotSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * Bound to cms_ai_back_search_bar_enable, yet the handler writes SettingsStore's
     * setting_toolbar_style. The key it listens to and the setting it changes do not share a name.
     */
    public static void applySetToolbarStyle(String configKey, String defaultVal, boolean fromUpdate) {
        handleSetToolbarStyle(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiSearchWebEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiSearchWebEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyCompassCmsConfigDefaultValueReplace(String configKey, String defaultVal, boolean fromUpdate) {
        handleCompassCmsConfigDefaultValueReplace(configKey, defaultVal, fromUpdate);
    }

    public static void applyHandleDeepThinkWithUrl(String configKey, String defaultVal, boolean fromUpdate) {
        handleHandleDeepThinkWithUrl(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiCrashRecoverySwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiCrashRecoverySwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySslErrorDialogSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSslErrorDialogSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyBuwanGaokaoNewuserDeepPrefetchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleBuwanGaokaoNewuserDeepPrefetchSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiDomainReplaceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiDomainReplaceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiPrerenderWindowInjectEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiPrerenderWindowInjectEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyEnableSearchWebWindow(String configKey, String defaultVal, boolean fromUpdate) {
        handleEnableSearchWebWindow(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiContainerShowKeepAskEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiContainerShowKeepAskEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiFuzzPrefetchEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiFuzzPrefetchEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyThreadTimeOutConfig(String configKey, String defaultVal, boolean fromUpdate) {
        handleThreadTimeOutConfig(configKey, defaultVal, fromUpdate);
    }

    public static void applyWallpaperBgColorFix(String configKey, String defaultVal, boolean fromUpdate) {
        handleWallpaperBgColorFix(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiAggCompassPrefetchEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiAggCompassPrefetchEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyEnableCompassWindowNightMask(String configKey, String defaultVal, boolean fromUpdate) {
        handleEnableCompassWindowNightMask(configKey, defaultVal, fromUpdate);
    }

    public static void applyActiveTraceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleActiveTraceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchPageEnableShowSuccessDialog(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchPageEnableShowSuccessDialog(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchImePrefetchAllFrequencySwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchImePrefetchAllFrequencySwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyAiSearchVerticalFollowSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAiSearchVerticalFollowSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyPushChannelRmbSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handlePushChannelRmbSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiDeepPrefetchEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiDeepPrefetchEnable(configKey, defaultVal, fromUpdate);
    }

    /**
     * The handler writes this flag into the qk_startup_prefs SharedPreferences file, so
     * KeyValueStore holds nothing under cms_flash_launch_for_web_enable from this path.
     */
    public static void applyFlashLaunchForWebEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleFlashLaunchForWebEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyMainSchedulerExecuteMinDuration(String configKey, String defaultVal, boolean fromUpdate) {
        handleMainSchedulerExecuteMinDuration(configKey, defaultVal, fromUpdate);
    }

    /**
     * The app key is stored verbatim under qk_noah_appkey, with no cms_ prefix, matching the
     * registered key text.
     */
    public static void applyQkNoahAppkey(String configKey, String defaultVal, boolean fromUpdate) {
        handleQkNoahAppkey(configKey, defaultVal, fromUpdate);
    }

    public static void applyFilterSgiSearchKeywordEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleFilterSgiSearchKeywordEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyRedirectKeywordList(String configKey, String defaultVal, boolean fromUpdate) {
        handleRedirectKeywordList(configKey, defaultVal, fromUpdate);
    }

    /**
     * Bound to cms_ai_search_addressbar_default. The handler changes SettingsStore's
     * setting_search_toolbar_style and can set either of two address-bar types.
     */
    public static void applySearchToolbarStyle(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchToolbarStyle(configKey, defaultVal, fromUpdate);
    }

    public static void applyAiSearchVerticalV2Switch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAiSearchVerticalV2Switch(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchSeizeFocusOnStopFix(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchSeizeFocusOnStopFix(configKey, defaultVal, fromUpdate);
    }

    public static void applyUrlSecuritySignatureV2(String configKey, String defaultVal, boolean fromUpdate) {
        handleUrlSecuritySignatureV2(configKey, defaultVal, fromUpdate);
    }

    public static void applyEnableJsBridgePerformanceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleEnableJsBridgePerformanceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSensorEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSensorEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyPushSdkInitDelaySwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handlePushSdkInitDelaySwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLowDeviceDownloadRealtime(String configKey, String defaultVal, boolean fromUpdate) {
        handleLowDeviceDownloadRealtime(configKey, defaultVal, fromUpdate);
    }

    public static void applyIpInstrumentationCacheVal(String configKey, String defaultVal, boolean fromUpdate) {
        handleIpInstrumentationCacheVal(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchImePrefetchFrequency(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchImePrefetchFrequency(configKey, defaultVal, fromUpdate);
    }

    public static void applyPushChannelRmbDeviceUrl(String configKey, String defaultVal, boolean fromUpdate) {
        handlePushChannelRmbDeviceUrl(configKey, defaultVal, fromUpdate);
    }

    public static void applyHomeSearchDtWordSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleHomeSearchDtWordSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyU4HittestPrefetchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleU4HittestPrefetchSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyNeedBwStatOnBoot(String configKey, String defaultVal, boolean fromUpdate) {
        handleNeedBwStatOnBoot(configKey, defaultVal, fromUpdate);
    }

    public static void applyDoodleDismissBugFix(String configKey, String defaultVal, boolean fromUpdate) {
        handleDoodleDismissBugFix(configKey, defaultVal, fromUpdate);
    }

    public static void applyParsDownloadProviderSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleParsDownloadProviderSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySpAnrFixEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSpAnrFixEnable(configKey, defaultVal, fromUpdate);
    }

    /**
     * Like the flash-launch wrapper, this one leads to a handler that writes to qk_startup_prefs
     * rather than to KeyValueStore.
     */
    public static void applyXsServiceEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleXsServiceEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSwipeRSquaredSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSwipeRSquaredSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexTrajectoryUncompressedLifecycle(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexTrajectoryUncompressedLifecycle(configKey, defaultVal, fromUpdate);
    }

    public static void applyP0MonitorSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleP0MonitorSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyJssdkStartupOptSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleJssdkStartupOptSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyHomeAiFilePickSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleHomeAiFilePickSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyRenderProcGoneForegroundSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleRenderProcGoneForegroundSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchImePrefetchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchImePrefetchSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiAiSearchSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiAiSearchSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyBandwidthCmsBundleInfoNewEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleBandwidthCmsBundleInfoNewEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyWindowStackDestroyFixedSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleWindowStackDestroyFixedSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyThainSensorFastSimple(String configKey, String defaultVal, boolean fromUpdate) {
        handleThainSensorFastSimple(configKey, defaultVal, fromUpdate);
    }

    public static void applySearchPageImageMaxShortLength(String configKey, String defaultVal, boolean fromUpdate) {
        handleSearchPageImageMaxShortLength(configKey, defaultVal, fromUpdate);
    }

    public static void applyParsPrefetchEarlySwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleParsPrefetchEarlySwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * Its handler stores the flag and then calls CompassConfigManager.onConfigChanged(), in that
     * order.
     */
    public static void applySgiWebWindowParsEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiWebWindowParsEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyAntiCheatSdkConfig(String configKey, String defaultVal, boolean fromUpdate) {
        handleAntiCheatSdkConfig(configKey, defaultVal, fromUpdate);
    }

    public static void applySgiFixCompassInitUrlConfigSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleSgiFixCompassInitUrlConfigSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSensorCycle(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSensorCycle(configKey, defaultVal, fromUpdate);
    }

    public static void applyLorverexSensorFactor(String configKey, String defaultVal, boolean fromUpdate) {
        handleLorverexSensorFactor(configKey, defaultVal, fromUpdate);
    }

    public static void applyThainSensorFastEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleThainSensorFastEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyFixPopBWindowDetachEnable(String configKey, String defaultVal, boolean fromUpdate) {
        handleFixPopBWindowDetachEnable(configKey, defaultVal, fromUpdate);
    }

    public static void applyShortLinkSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleShortLinkSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyAcsDrcKeepWaSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleAcsDrcKeepWaSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyJssdkStartupAsyncSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleJssdkStartupAsyncSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyUseHomepageServiceSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleUseHomepageServiceSwitch(configKey, defaultVal, fromUpdate);
    }

    public static void applyShortLinkLoadurlSwitch(String configKey, String defaultVal, boolean fromUpdate) {
        handleShortLinkLoadurlSwitch(configKey, defaultVal, fromUpdate);
    }

    /**
     * This pattern holds for every boolean handler that follows. TextUtils.isEmpty is true for
     * null and "", so neither writes anything and the last stored flag stays. Any other text
     * becomes a boolean through an exact, case-sensitive compare: "1" gives true, while "0",
     * "true", "01" or " 1" give false. A remote switch can therefore be turned off only by sending
     * a non-empty value other than "1", never by sending nothing.
     */
    private static void handleSpAnrFixEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_is_sp_anr_fix_enable", "1".equals(value));
        }
    }

    /**
     * Stored under preload_securityguard_component, with no cms_ prefix, exactly as the registered
     * key is spelled. A reader has to use the same unprefixed text.
     */
    private static void handlePreloadSecurityguardComponent(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("preload_securityguard_component", "1".equals(value));
        }
    }

    /**
     * Only the flag is stored here. The handler starts no boot statistics work of its own.
     */
    private static void handleNeedDefaultBrowserStatOnBoot(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_need_default_browser_stat_on_boot", "1".equals(value));
        }
    }

    /**
     * A "1" payload turns the channel on, and any other non-empty payload turns it off. The two
     * URL keys for the same channel are stored by separate handlers.
     */
    private static void handlePushChannelRmbSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_push_channel_rmb_switch", "1".equals(value));
        }
    }

    /**
     * An empty payload leaves the previous deduplicate setting in place rather than resetting it
     * to false.
     */
    private static void handleFilenameDeduplicateSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_filename_deduplicate_switch", "1".equals(value));
        }
    }

    /**
     * String handlers keep the payload exactly as received, with no trimming or checking. A single
     * space is non-empty for TextUtils.isEmpty, so " " is stored as is, and a URL with a trailing
     * space keeps it. As with the flags, an empty payload keeps the previous value.
     */
    private static void handlePushChannelRmbDeviceUrl(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("cms_push_channel_rmb_device_url", value);
        }
    }

    /**
     * This is a separate key from the device URL. The two are written independently, so one can
     * update while the other still holds an older value.
     */
    private static void handlePushChannelRmbActionUrl(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("cms_push_channel_rmb_action_url", value);
        }
    }

    /**
     * The whole list is stored as one raw string. Any splitting is left to the reader, unlike
     * handleKeywordSetConfig, which splits its own list on ';' before use.
     */
    private static void handleRedirectKeywordList(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("cms_redirect_keyword_list", value);
        }
    }

    /**
     * The value is converted with the same exact "1" comparison, so "yes" or "on" store false.
     */
    private static void handleRedirectHtmlParseSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_redirect_html_parse_switch", "1".equals(value));
        }
    }

    /**
     * As with other switches, no payload can clear this key from the store. A non-empty value
     * other than "1" is the way to disable it.
     */
    private static void handleSslErrorDialogSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_ssl_error_dialog_switch", "1".equals(value));
        }
    }

    /**
     * The key is kept as the exact payload text, so surrounding whitespace would be part of the
     * stored app key.
     */
    private static void handleQkNoahAppkey(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("qk_noah_appkey", value);
        }
    }

    /**
     * Despite the enable-style key, the payload is stored as text, not converted to a boolean. A
     * reader sees "1" or "0" as strings and must compare text.
     */
    private static void handleEnableSearchWebWindow(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("enable_search_web_window", value);
        }
    }

    /**
     * This is the first long handler. The text is parsed by StringHelper.parseLong, with 0L handed
     * to it as the second argument, and the result is stored with putLong. For example, "250" is
     * stored as 250L. The empty check runs first, so the parser only sees non-empty text.
     */
    private static void handleMainSchedulerExecuteMinDuration(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putLong("cms_main_scheduler_execute_min_duration", StringHelper.parseLong(value, 0L));
        }
    }

    /**
     * This is the low-device variant of the download-realtime flag. It is stored under its own
     * key, independent of the HM-device key written by the next handler.
     */
    private static void handleLowDeviceDownloadRealtime(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_low_device_download_realtime", "1".equals(value));
        }
    }

    /**
     * Stored separately from the low-device flag, so the two download-realtime switches can
     * differ.
     */
    private static void handleHmDeviceDownloadRealtime(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_hm_device_download_realtime", "1".equals(value));
        }
    }

    /**
     * Follows the usual mapping: "1" gives true, and any other non-empty text gives false.
     */
    private static void handleParsDownloadProviderSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_pars_download_provider_switch", "1".equals(value));
        }
    }

    /**
     * Only the flag is written. Which thread pool the compass actually initialises on is decided
     * by whoever reads this key.
     */
    private static void handleCompassInitOnOtherThpoolEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_compass_init_on_other_thpool_enable", "1".equals(value));
        }
    }

    /**
     * This is one of two bandwidth switches. Both are plain KeyValueStore booleans keyed by their
     * CMS key names.
     */
    private static void handleBandwidthCmsBundleInfoNewEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_bandwidth_cms_bundle_info_new_enable", "1".equals(value));
        }
    }

    /**
     * The SDK switch is written independently of the bundle-info switch, so enabling one does not
     * enable the other.
     */
    private static void handleBandwidthSdkEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_bandwidth_sdk_enable", "1".equals(value));
        }
    }

    /**
     * Stores the boolean under the full registered key,
     * cms_compass_cms_config_default_value_replace.
     */
    private static void handleCompassCmsConfigDefaultValueReplace(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_compass_cms_config_default_value_replace", "1".equals(value));
        }
    }

    /**
     * This night-mask flag is only stored, with no call to CompassConfigManager, unlike the three
     * pars handlers further down.
     */
    private static void handleEnableCompassWindowNightMask(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_enable_compass_window_night_mask", "1".equals(value));
        }
    }

    /**
     * Only an exact "1" enables this flag. Any other non-empty text disables it.
     */
    private static void handleFixPopBWindowDetachEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_fix_pop_b_window_detach_enable", "1".equals(value));
        }
    }

    /**
     * This is the first of three related prefetch/online flags. Each CMS key updates only its own
     * stored value.
     */
    private static void handleBuwanGaokaoNewuserPrefetchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_buwan_gaokao_newuser_prefetch_switch", "1".equals(value));
        }
    }

    /**
     * The deep-prefetch flag is kept separately from the plain prefetch flag written just above.
     */
    private static void handleBuwanGaokaoNewuserDeepPrefetchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_buwan_gaokao_newuser_deep_prefetch_switch", "1".equals(value));
        }
    }

    /**
     * The online switch is independent of the two prefetch flags, even though they share a prefix.
     */
    private static void handleBuwanGaokaoNewuserOnlineSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_buwan_gaokao_newuser_online_switch", "1".equals(value));
        }
    }

    /**
     * Stored as a boolean from the usual exact "1" comparison.
     */
    private static void handleParsPrefetchEarlySwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_pars_prefetch_early_switch", "1".equals(value));
        }
    }

    /**
     * This is one of two JS SDK startup switches, stored side by side under their own keys.
     */
    private static void handleJssdkStartupOptSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_jssdk_startup_opt_switch", "1".equals(value));
        }
    }

    /**
     * The async switch is separate from the optimisation switch, so either can be on while the
     * other is off.
     */
    private static void handleJssdkStartupAsyncSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_jssdk_startup_async_switch", "1".equals(value));
        }
    }

    /**
     * This is the master lorverex switch. The sensor and trajectory settings below are stored
     * independently of it, so a reader decides whether they apply when this is off.
     */
    private static void handleLorverexSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_lorverex_switch", "1".equals(value));
        }
    }

    /**
     * Parsed as a long with 0L passed as the parser's second argument. For example, "3" stores 3L.
     */
    private static void handleLorverexLifecycle(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putLong("cms_lorverex_lifecycle", StringHelper.parseLong(value, 0L));
        }
    }

    /**
     * The parser receives 2L as its second argument here, not 0L as in the lifecycle handler
     * above. For example, "10" stores 10L.
     */
    private static void handleLorverexTrajectoryUncompressedLifecycle(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putLong("cms_lorverex_trajectory_uncompressed_lifecycle", StringHelper.parseLong(value, 2L));
        }
    }

    /**
     * Stored with putInt after StringHelper.parseInt is given the text and 50 as its second
     * argument. For example, "80" stores 80.
     */
    private static void handleLorverexUserTrajectoryFullSample(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putInt("cms_lorverex_user_trajectory_full_sample", StringHelper.parseInt(value, 50));
        }
    }

    /**
     * Same shape as the user-trajectory sample, but 100 is handed to parseInt as the second
     * argument.
     */
    private static void handleLorverexSessionTrajectoryFullSample(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putInt("cms_lorverex_session_trajectory_full_sample", StringHelper.parseInt(value, 100));
        }
    }

    /**
     * The usual boolean mapping: "1" gives true, and any other non-empty text gives false.
     */
    private static void handleLorverexSwipeRSquaredSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_lorverex_swipe_r_squared_switch", "1".equals(value));
        }
    }

    /**
     * Writes to the qk_startup_prefs SharedPreferences file, not KeyValueStore. Code that reads
     * this flag has to open that file, because this handler writes nothing to KeyValueStore for
     * the key.
     */
    private static void handleFlashLaunchForWebEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Uses the same exact "1" comparison as the KeyValueStore flags, so the two storage
            // paths interpret payloads alike.
            boolean enable = "1".equals(value);
            // apply() updates the in-memory preferences at once and writes the file in the
            // background. The handler does not wait for the disk write, and a process killed right
            // afterwards can lose it.
            AppContextHolder.getContext().getSharedPreferences("qk_startup_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("cms_flash_launch_for_web_enable", enable).apply();
        }
    }

    /**
     * Stored as a plain KeyValueStore boolean, not in qk_startup_prefs like the flash-launch flag
     * registered just before it.
     */
    private static void handleAirshipSkipCreateHomePageEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_airship_skip_create_home_page_enable", "1".equals(value));
        }
    }

    /**
     * This is one of several on-boot statistics flags, each stored under its own key.
     */
    private static void handleNeedIntentUrlStatOnBoot(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_need_intent_url_stat_on_boot", "1".equals(value));
        }
    }

    /**
     * Only the delay flag is written here. Whether and how push SDK initialisation waits is up to
     * the reader.
     */
    private static void handlePushSdkInitDelaySwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_push_sdk_init_delay_switch", "1".equals(value));
        }
    }

    /**
     * Kept as raw text, not as a boolean, so a reader of enable_anti_cheat_sdk has to interpret
     * strings such as "1" itself.
     */
    private static void handleAntiCheatSdkEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("enable_anti_cheat_sdk", value);
        }
    }

    /**
     * The SDK configuration is stored verbatim as one string. Its format is not checked here.
     */
    private static void handleAntiCheatSdkConfig(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("anti_cheat_sdk_config", value);
        }
    }

    /**
     * The usual boolean mapping, stored under cms_lorverex_ut_report_switch.
     */
    private static void handleLorverexUtReportSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_lorverex_ut_report_switch", "1".equals(value));
        }
    }

    /**
     * Empty payloads are ignored, so a previously enabled retry switch stays enabled until a
     * non-"1" value arrives.
     */
    private static void handleDrcReportRetrySwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_drc_report_retry_switch", "1".equals(value));
        }
    }

    /**
     * This is another on-boot statistics flag, stored independently of the default-browser and
     * intent-URL ones.
     */
    private static void handleNeedBwStatOnBoot(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_need_bw_stat_on_boot", "1".equals(value));
        }
    }

    /**
     * Stored as a KeyValueStore boolean keyed by the registered name.
     */
    private static void handleUseHomepageServiceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_use_homepage_service_switch", "1".equals(value));
        }
    }

    /**
     * Like the flash-launch flag, this goes to qk_startup_prefs and not to KeyValueStore. Both
     * handlers must keep using the same file name as their readers.
     */
    private static void handleXsServiceEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Converted with the same exact "1" rule before being written to the startup
            // preferences file.
            boolean enable = "1".equals(value);
            // Written to the same qk_startup_prefs file as the flash-launch flag but under
            // cms_xs_service_enable. apply() makes the file write asynchronous here too.
            AppContextHolder.getContext().getSharedPreferences("qk_startup_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("cms_xs_service_enable", enable).apply();
        }
    }

    /**
     * The stored key contains _str_, matching the registered CMS key, while the method name leaves
     * it out.
     */
    private static void handleUcBizAutoComplementSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_uc_biz_str_auto_complement_switch", "1".equals(value));
        }
    }

    /**
     * Stored under acs_drc_switch, with no cms_ prefix, exactly as registered.
     */
    private static void handleAcsDrcSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("acs_drc_switch", "1".equals(value));
        }
    }

    /**
     * A separate acs_ key. Enabling the DRC switch above does not set this one.
     */
    private static void handleAcsDrcKeepWaSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("acs_drc_keep_wa_switch", "1".equals(value));
        }
    }

    /**
     * The usual boolean mapping for the network switch. The related timeout-named handler writes a
     * sensor interval, not a network value.
     */
    private static void handleDrcUnetNetworkSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_drc_unet_network_switch", "1".equals(value));
        }
    }

    /**
     * Parsed as an int with 7 handed to parseInt as the second argument. For example, "9" stores
     * 9.
     */
    private static void handleLorverexSensorCycle(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putInt("cms_lorverex_sensor_cycle", StringHelper.parseInt(value, 7));
        }
    }

    /**
     * Writes cms_lorverex_sensor_interval as a long, with 20000L passed as the parser's second
     * argument. For example, "15000" stores 15000L.
     */
    private static void handleDrcUnetNetworkTimeout(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putLong("cms_lorverex_sensor_interval", StringHelper.parseLong(value, 20000L));
        }
    }

    /**
     * Long value, with 1000L as the parser's second argument. For example, "2000" stores 2000L.
     */
    private static void handleLorverexSensorNoMoveInterval(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putLong("cms_lorverex_sensor_no_move_interval", StringHelper.parseLong(value, 1000L));
        }
    }

    /**
     * Int value, with 5 passed to parseInt as the second argument. For example, "8" stores 8.
     */
    private static void handleLorverexSensorFactor(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putInt("cms_lorverex_sensor_factor", StringHelper.parseInt(value, 5));
        }
    }

    /**
     * The sensor enable flag follows the exact "1" rule, so "true" would disable the sensor.
     */
    private static void handleLorverexSensorEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_lorverex_sensor_enable", "1".equals(value));
        }
    }

    /**
     * The key is spelled thain, not lorverex, in this and the next two handlers. The listener uses
     * the same spelling, so both must change together.
     */
    private static void handleThainSensorFastEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_thain_sensor_fast_enable", "1".equals(value));
        }
    }

    private static void handleThainSensorFastDuration(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value, with 60 handed to parseInt as the second argument. For example, "30"
            // stores 30.
            KeyValueStore.putInt("cms_thain_sensor_fast_duration", StringHelper.parseInt(value, 60));
        }
    }

    private static void handleThainSensorFastSimple(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value, with 5000 as parseInt's second argument. For example, "3000" stores 3000.
            KeyValueStore.putInt("cms_thain_sensor_fast_simple", StringHelper.parseInt(value, 5000));
        }
    }

    /**
     * Stored as a boolean under the full registered key name.
     */
    private static void handleQuarkmanHostNoPathOpenWebcompassappSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_quarkman_host_no_path_open_webcompassapp_switch", "1".equals(value));
        }
    }

    /**
     * The usual mapping: "1" gives true, and "0" or other non-empty text gives false.
     */
    private static void handleFlutterViewVisibleOnstopSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_flutter_view_visible_onstop_switch", "1".equals(value));
        }
    }

    /**
     * An empty payload leaves the last stored value untouched.
     */
    private static void handleSnifferFloatBallMoveCatonSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_sniffer_float_ball_move_caton_switch", "1".equals(value));
        }
    }

    /**
     * The trace switch is only stored here. Nothing in this handler starts or stops tracing.
     */
    private static void handleActiveTraceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_active_trace_switch", "1".equals(value));
        }
    }

    /**
     * Stored as the raw parameter string. The account-centre code that reads it does any parsing.
     */
    private static void handleAccountCenterUcParams(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("cms_account_center_uc_params", value);
        }
    }

    /**
     * The permission model is kept as text, so values other than "0" and "1" reach the reader
     * unchanged.
     */
    private static void handleAppWidgetNeedPermissionModel(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putString("cms_app_widget_need_permission_model", value);
        }
    }

    /**
     * A plain boolean, stored separately from the text-valued widget permission model above.
     */
    private static void handleMiWidgetPermissionSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_mi_widget_permission_switch", "1".equals(value));
        }
    }

    /**
     * Reads the JS API cost-tracing method list. The payload is one string of method names
     * separated by ';'. Names that pass JsApiMethodMatcher are appended to the static
     * JsApiCostTracer.methodNames list. Nothing goes to KeyValueStore, so this key leaves no
     * stored value to read back.
     */
    private static void handleKeywordSetConfig(String configKey, String value, boolean fromUpdate) {
        // The guard here is StringHelper.isNotEmpty rather than TextUtils.isEmpty. An empty
        // payload returns early and leaves methodNames as it was.
        if (StringHelper.isNotEmpty(value)) {
            int threshold = JsApiCostConfig.threshold;
            // When JsApiMethodMatcher.isSameConfig reports the payload as unchanged, nothing below
            // runs and the current list is kept. The comparison itself is defined in that class.
            if (!JsApiMethodMatcher.isSameConfig(value)) {
                // This is a reference to the shared static list, not a copy, so the clear and add
                // calls below change JsApiCostTracer.methodNames directly.
                List<String> methodNames = JsApiCostTracer.methodNames;
                // Any exception inside is caught and dropped, so it never reaches CMSService.
                // Because clear() runs before the loop, a throw partway through leaves the list
                // with only the names added before it.
                try {
                    // 配置为以;分隔的列表
                    HashSet<String> set = new HashSet<>();
                    if (!TextUtils.isEmpty(value)) {
                        // split(";") drops trailing empty strings but keeps inner ones: "a;;b;"
                        // gives a, "" and b. Putting the pieces in a HashSet removes duplicates,
                        // so "open;close;open" yields just open and close.
                        Collections.addAll(set, value.split(";"));
                    }
                    // Clearing happens before validation. A payload whose names all fail
                    // isValidMethod leaves the list empty rather than keeping the previous names.
                    methodNames.clear();
                    if (!set.isEmpty()) {
                        // HashSet iteration order, not payload order, decides the order in which
                        // names are added, so position in methodNames carries no meaning.
                        for (String item : set) {
                            // Every candidate, including an empty string from ";;", goes through
                            // JsApiMethodMatcher.isValidMethod. Only names it accepts are kept.
                            if (JsApiMethodMatcher.isValidMethod(item)) {
                                // The list is cleared above, so it holds only the names from
                                // the current payload.
                                methodNames.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private static void handleThreadTimeOutConfig(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value, with 5 passed to parseInt as the second argument. For example, "12"
            // stores 12.
            KeyValueStore.putInt("cms_thread_time_out_config", StringHelper.parseInt(value, 5));
        }
    }

    private static void handleEnableJsapiUseNormalThreadSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as text rather than a boolean, so "1" is saved as the string "1".
            KeyValueStore.putString("cms_enable_jsapi_use_normal_thread_switch", value);
        }
    }

    private static void handleEnableJsBridgePerformanceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the JS bridge performance switch.
            KeyValueStore.putBoolean("cms_enable_js_bridge_performance_switch", "1".equals(value));
        }
    }

    private static void handleUseNewJsBridgeEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An exact "1" enables the new bridge. Any other non-empty text disables it.
            KeyValueStore.putBoolean("cms_use_new_js_bridge_enable", "1".equals(value));
        }
    }

    private static void handleSgiSearchWebEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Kept as raw text under the registered key. The reader decides what each value means.
            KeyValueStore.putString("cms_sgi_search_web_enable", value);
        }
    }

    private static void handleSgiAiSearchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Also stored as text, so this switch can carry more than two states if the reader
            // handles them.
            KeyValueStore.putString("cms_sgi_ai_search_switch", value);
        }
    }

    /**
     * Stores the flag first and then calls CompassConfigManager.onConfigChanged(). If the manager
     * re-reads KeyValueStore inside that call, it sees the new value only because the write comes
     * first, so keep this order.
     */
    private static void handleSgiWebWindowParsEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            KeyValueStore.putBoolean("cms_sgi_web_window_pars_enable", "1".equals(value));
            // Reached only for a non-empty payload, and only after the write. An empty payload
            // neither changes the flag nor notifies the manager.
            CompassConfigManager.getInstance().onConfigChanged();
        }
    }

    private static void handleSgiContainerParsConfig(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Writes the _v2 key, matching the CMS key it is bound to, then notifies
            // CompassConfigManager in the same write-then-notify order.
            KeyValueStore.putBoolean("cms_sgi_container_pars_config_v2", "1".equals(value));
            CompassConfigManager.getInstance().onConfigChanged();
        }
    }

    private static void handleSearchWebWindowParsEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // This is one of three handlers that notify CompassConfigManager. Each one fires once
            // per received value, so three keys arriving together cause three onConfigChanged
            // calls.
            KeyValueStore.putBoolean("cms_search_web_window_pars_enable", "1".equals(value));
            CompassConfigManager.getInstance().onConfigChanged();
        }
    }

    private static void handleSgiWebWindowCompassEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Unlike the three pars handlers, this compass flag does not call
            // CompassConfigManager.onConfigChanged(), so no change notification goes out from
            // here.
            KeyValueStore.putBoolean("cms_sgi_web_window_compass_enable", "1".equals(value));
        }
    }

    private static void handleSgiDeepPrefetchEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The deep-prefetch flag is stored independently of the fuzz and aggregate prefetch
            // flags.
            KeyValueStore.putBoolean("cms_sgi_deep_prefetch_enable", "1".equals(value));
        }
    }

    private static void handleSgiFuzzPrefetchEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Follows the usual exact "1" rule.
            KeyValueStore.putBoolean("cms_sgi_fuzz_prefetch_enable", "1".equals(value));
        }
    }

    private static void handleShortLinkSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The short-link switch is kept separately from the load-URL variant below.
            KeyValueStore.putBoolean("cms_short_link_switch", "1".equals(value));
        }
    }

    private static void handleShortLinkLoadurlSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // This is the load-URL variant. Enabling the plain short-link switch does not set it.
            KeyValueStore.putBoolean("cms_short_link_loadurl_switch", "1".equals(value));
        }
    }

    private static void handleFilterSgiSearchKeywordEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as a boolean under the registered key.
            KeyValueStore.putBoolean("cms_filter_sgi_search_keyword_enable", "1".equals(value));
        }
    }

    private static void handleSgiAggCompassPrefetchEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the aggregate compass prefetch flag.
            KeyValueStore.putBoolean("cms_sgi_agg_compass_prefetch_enable", "1".equals(value));
        }
    }

    private static void handleU4HittestPrefetchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The key carries the u4 prefix exactly as registered.
            KeyValueStore.putBoolean("cms_u4_hittest_prefetch_switch", "1".equals(value));
        }
    }

    private static void handleSgiFixCompassInitUrlConfigSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The flag is only stored. No compass re-initialisation is triggered from here.
            KeyValueStore.putBoolean("cms_sgi_fix_compass_init_url_config_switch", "1".equals(value));
        }
    }

    /**
     * Writes to SettingStore, not KeyValueStore, under a different key from the CMS key it is
     * bound to. Only an exact "1" does anything. "0", empty or null leave setting_toolbar_style
     * untouched, so this key can set the style but can never take it back.
     */
    private static void handleSetToolbarStyle(String configKey, String value, boolean fromUpdate) {
        // TextUtils.equals handles null, so a null payload just fails the check. The operator flag
        // is read before each write, and once it is true even a "1" payload leaves
        // setting_toolbar_style alone.
        if (TextUtils.equals("1", value)
                && !SettingsStore.getInstance().getBoolean("setting_toolbar_style_operator_flag", false)) {
            // The stored number is the fixed int 5, not anything taken from the payload.
            SettingsStore.getInstance().setInt("setting_toolbar_style", 5);
        }
    }

    private static void handleSecuritySignatureAntiTimeAdjustSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under security_signature_anti_time_adjust_switch, with no cms_ prefix.
            KeyValueStore.putBoolean("security_signature_anti_time_adjust_switch", "1".equals(value));
        }
    }

    private static void handleSearchImePrefetchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // This is the main IME prefetch switch. The all-frequency switch and the frequency
            // value are stored separately.
            KeyValueStore.putBoolean("cms_search_ime_prefetch_switch", "1".equals(value));
        }
    }

    private static void handleSearchImePrefetchAllFrequencySwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An independent flag, so it can be on while the main prefetch switch is off.
            KeyValueStore.putBoolean("cms_search_ime_prefetch_all_frequency_switch", "1".equals(value));
        }
    }

    private static void handleSearchImePrefetchFrequency(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Long value, with 600L handed to parseLong as the second argument. For example, "300"
            // stores 300L.
            KeyValueStore.putLong("cms_search_ime_prefetch_frequency", StringHelper.parseLong(value, 600L));
        }
    }

    private static void handleSgiDomainReplaceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the domain replace switch.
            KeyValueStore.putBoolean("cms_sgi_domain_replace_switch", "1".equals(value));
        }
    }

    private static void handleSgiWebFrameworkResourceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An empty payload keeps the previous resource switch value.
            KeyValueStore.putBoolean("cms_sgi_web_framework_resource_switch", "1".equals(value));
        }
    }

    private static void handleApplayerUsePars(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under cms_applayer_use_pars_enable, including the _enable suffix that the
            // method name lacks.
            KeyValueStore.putBoolean("cms_applayer_use_pars_enable", "1".equals(value));
        }
    }

    private static void handleSgiCrashRecoverySwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Follows the exact "1" rule. "TRUE" would store false.
            KeyValueStore.putBoolean("cms_sgi_crash_recovery_switch", "1".equals(value));
        }
    }

    private static void handleSgiPrerenderWindowInjectEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The prerender inject flag is stored independently of the prerender type string
            // below.
            KeyValueStore.putBoolean("cms_sgi_prerender_window_inject_enable", "1".equals(value));
        }
    }

    private static void handleSgiPredictPrerenderType(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The prerender type is kept as raw text, so any value beyond "0" or "1" passes
            // through to the reader.
            KeyValueStore.putString("cms_sgi_predict_prerender_type", value);
        }
    }

    private static void handleSearchToolbarStyle(String configKey, String value, boolean fromUpdate) {
        // Any non-empty payload leads to a write here, unlike handleSetToolbarStyle, which acts
        // only on "1". The operator flag blocks this separate setting the same way.
        if (!TextUtils.isEmpty(value)
                && !SettingsStore.getInstance().getBoolean("setting_search_toolbar_style_operator_flag", false)) {
            // Maps "1" to SEARCH_PAGE_NO_TOOLBOX_STYLE and any other non-empty text, such as "0"
            // or "2", to SEARCH_PAGE_WITH_TOOLBOX_STYLE, then stores that type's getType() int.
            // This key can therefore move the style in both directions.
            SettingsStore.getInstance()
                    .setInt("setting_search_toolbar_style",
                    (TextUtils.equals("1", value) ? SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE
                    : SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE).getType());
        }
    }

    private static void handleSearchSeizeFocusOnStopFix(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the seize-focus flag.
            KeyValueStore.putBoolean("cms_search_seize_focus_on_stop_fix", "1".equals(value));
        }
    }

    private static void handleStatCmsReceiveSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // A switch stored as an int through parseInt, not as a boolean. "1" becomes 1 and "2"
            // becomes 2, so readers compare numbers and more than two states are possible.
            KeyValueStore.putInt("cms_stat_cms_receive_switch", StringHelper.parseInt(value, 0));
        }
    }

    private static void handleSgiSnapshotSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as a boolean under cms_sgi_snapshot_switch.
            KeyValueStore.putBoolean("cms_sgi_snapshot_switch", "1".equals(value));
        }
    }

    private static void handleHomeAiFilePickSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual exact "1" rule for the file-pick switch.
            KeyValueStore.putBoolean("cms_home_ai_file_pick_switch", "1".equals(value));
        }
    }

    private static void handleHomeFestivalStyleEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An empty payload does not switch the festival style off. A non-"1" value is needed
            // for that.
            KeyValueStore.putBoolean("cms_home_festival_style_enable", "1".equals(value));
        }
    }

    private static void handleSearchUrlFromKeyReplaceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under cms_search_url_from_key_replace, without the _switch suffix that the
            // method name has.
            KeyValueStore.putBoolean("cms_search_url_from_key_replace", "1".equals(value));
        }
    }

    private static void handleSearchUrlBy2KeyReplaceSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under cms_search_url_by2_key_replace, matching its registration rather than
            // the method name.
            KeyValueStore.putBoolean("cms_search_url_by2_key_replace", "1".equals(value));
        }
    }

    private static void handleIpInstrumentationCacheVal(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value under the _v2 key, with 0 passed to parseInt as the second argument. For
            // example, "5" stores 5.
            KeyValueStore.putInt("cms_ip_instrumentation_cache_val_v2", StringHelper.parseInt(value, 0));
        }
    }

    private static void handleSgiContainerShowKeepAskEnable(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping.
            KeyValueStore.putBoolean("cms_sgi_container_show_keep_ask_enable", "1".equals(value));
        }
    }

    private static void handleAiSearchRefetchQueryidSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Only an exact "1" turns query-ID refetching on.
            KeyValueStore.putBoolean("cms_ai_search_refetch_queryid_switch", "1".equals(value));
        }
    }

    private static void handleSugHistoryNum(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value, with 0 as parseInt's second argument. For example, "8" stores 8.
            KeyValueStore.putInt("cms_sug_history_num", StringHelper.parseInt(value, 0));
        }
    }

    private static void handleFeedToolbarText(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The toolbar text is stored verbatim, including any spaces, since only null and ""
            // are skipped.
            KeyValueStore.putString("cms_feed_toolbar_text", value);
        }
    }

    private static void handleSearchPageHistoryDeepThinkSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Writes cms_search_page_history_new_for_deep_think, the key it is registered under.
            KeyValueStore.putBoolean("cms_search_page_history_new_for_deep_think", "1".equals(value));
        }
    }

    private static void handleSearchForceNewWindowUseReffer(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The key keeps the spelling reffer exactly as registered. A reader must use the same
            // spelling.
            KeyValueStore.putBoolean("cms_search_force_new_window_use_reffer", "1".equals(value));
        }
    }

    private static void handleHomeSearchDtWordSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as text rather than a boolean, so the reader sees the raw switch value.
            KeyValueStore.putString("cms_home_search_dt_word_switch", value);
        }
    }

    private static void handleHandleDeepThinkWithUrl(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual exact "1" mapping.
            KeyValueStore.putBoolean("cms_handle_deep_think_with_url", "1".equals(value));
        }
    }

    private static void handleSearchDeepThinkFixReset(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An empty payload leaves the last stored reset flag as it was.
            KeyValueStore.putBoolean("cms_search_deep_think_fix_reset", "1".equals(value));
        }
    }

    private static void handleWindowStackDestroyFixedSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as a boolean under the registered key.
            KeyValueStore.putBoolean("cms_window_stack_destroy_fixed_switch", "1".equals(value));
        }
    }

    private static void handleSearchPageImageMaxShortLength(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Int value, with 0 handed to parseInt as the second argument. For example, "720"
            // stores 720.
            KeyValueStore.putInt("cms_search_page_image_max_short_length", StringHelper.parseInt(value, 0));
        }
    }

    private static void handleAiSearchOnReview(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the on-review flag.
            KeyValueStore.putBoolean("cms_ai_search_on_review", "1".equals(value));
        }
    }

    private static void handleLbsAiSearchSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Only an exact "1" enables the LBS switch.
            KeyValueStore.putBoolean("cms_lbs_ai_search_switch", "1".equals(value));
        }
    }

    private static void handleShouldAutoExpandFirstModelSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under cms_should_auto_expand_first_model, without the _switch suffix of the
            // method name.
            KeyValueStore.putBoolean("cms_should_auto_expand_first_model", "1".equals(value));
        }
    }

    private static void handleRenderProcGoneForegroundSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the render-process-gone switch.
            KeyValueStore.putBoolean("cms_render_proc_gone_foreground_switch", "1".equals(value));
        }
    }

    private static void handleSearchPageEnableShowSuccessDialog(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // An exact "1" stores true. Other non-empty text stores false.
            KeyValueStore.putBoolean("cms_search_page_enable_show_success_dialog", "1".equals(value));
        }
    }

    private static void handleWallpaperBgColorFix(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the wallpaper colour flag.
            KeyValueStore.putBoolean("cms_wallpaper_bg_color_fix", "1".equals(value));
        }
    }

    private static void handleDoodleDismissBugFix(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as a boolean under the registered key name.
            KeyValueStore.putBoolean("cms_doodle_dismiss_bug_fix", "1".equals(value));
        }
    }

    private static void handleAiSearchVerticalV2Switch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // This is the vertical v2 switch, independent of the vertical follow switch stored
            // below.
            KeyValueStore.putBoolean("cms_ai_search_vertical_v2_switch", "1".equals(value));
        }
    }

    private static void handleAiSearchVerticalFollowSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The vertical follow flag is kept separately from the general follow flag.
            KeyValueStore.putBoolean("cms_ai_search_vertical_follow_switch", "1".equals(value));
        }
    }

    private static void handleAiSearchFollowSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The general AI search follow switch, with the usual exact "1" mapping.
            KeyValueStore.putBoolean("cms_ai_search_follow_switch", "1".equals(value));
        }
    }

    private static void handleNotificationSmallIconReplaceLauncherSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored under notification_small_icon_replace_launcher_switch, with no cms_ prefix.
            KeyValueStore.putBoolean("notification_small_icon_replace_launcher_switch", "1".equals(value));
        }
    }

    private static void handleInputTypeTxtTrimSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // The usual boolean mapping for the text-trim switch.
            KeyValueStore.putBoolean("cms_input_type_txt_trim_switch", "1".equals(value));
        }
    }

    private static void handleP0MonitorSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Stored as a boolean under cms_p0_monitor_switch.
            KeyValueStore.putBoolean("cms_p0_monitor_switch", "1".equals(value));
        }
    }

    private static void handleUrlSecuritySignatureV2(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // Only an exact "1" turns on the v2 URL signature flag.
            KeyValueStore.putBoolean("cms_url_security_signature_v2", "1".equals(value));
        }
    }

    private static void handleSugExpoFilterSwitch(String configKey, String value, boolean fromUpdate) {
        if (!TextUtils.isEmpty(value)) {
            // This is the last handler and follows the same boolean pattern as the others.
            KeyValueStore.putBoolean("cms_sug_expo_filter_switch", "1".equals(value));
        }
    }

    /**
     * Registration is handed to MellaZoDeepThinkConfig.INSTANCE, which defines its own keys and
     * parsing.
     */
    private void observeMellaZoCmsDataChange() {
        // 监听网络cms配置变化
        MellaZoDeepThinkConfig.INSTANCE.registerCmsListener();
    }

    /**
     * AppBarOffsetListener registers before MemberDialogManager. Each one performs its own
     * registration, so the keys they watch are defined in those classes.
     */
    private void observeMemberDialogCmsDataChange() {
        AppBarOffsetListener.getInstance().registerCmsListener();
        MemberDialogManager.getInstance().registerCmsListener();
    }

    @Override
    public Void execute() {
        // The first eight registrations pass listener objects instead of apply* references, so how
        // those values are parsed and stored lives in the listener classes.
        CMSService.getInstance().addParamConfigListener("sanxia_use_one_scheduler", true, new SanxiaUseOneSchedulerListener());
        CMSService.getInstance().addParamConfigListener("sanxia_thread_peak_trace_config", true, new SanxiaThreadPeakTraceConfigListener());
        CMSService.getInstance().addParamConfigListener("sanxia_thread_pool_trace_rate", true, new SanxiaThreadPoolTraceRateListener());
        CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_background_thread", true, new SanxiaUseThPoolForBackgroundThreadListener());
        CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_work_thread", true, new SanxiaUseThPoolForWorkThreadListener());
        CMSService.getInstance().addParamConfigListener("sanxia_use_th_pool_for_normal_thread", true, new SanxiaUseThPoolForNormalThreadListener());
        // The two keep-alive keys get separate listener objects, one for the IO pool and one for
        // the normal pool.
        CMSService.getInstance().addParamConfigListener("cms_thread_pool_io_keep_alive_time", true, new ThreadPoolIoKeepAliveTimeListener());
        CMSService.getInstance().addParamConfigListener("cms_thread_pool_normal_keep_alive_time", true, new ThreadPoolNormalKeepAliveTimeListener());
        // Delegated registration runs after the listener objects and before any apply* handler is
        // bound.
        observeMellaZoCmsDataChange();
        observeMemberDialogCmsDataChange();
        // From here on, keys are bound to apply* method references. Each handler hard-codes its
        // store key instead of using configKey, so a renamed registration needs the matching
        // rename in its handler or readers keep the old key's value.
        CMSService.getInstance().addParamConfigListener("cms_is_sp_anr_fix_enable", true, InitCmsResUpdateTask::applySpAnrFixEnable);
        CMSService.getInstance().addParamConfigListener("preload_securityguard_component", true, InitCmsResUpdateTask::applyPreloadSecurityguardComponent);
        //需要监听默认浏览器Cms
        CMSService.getInstance().addParamConfigListener("cms_need_default_browser_stat_on_boot", true, InitCmsResUpdateTask::applyNeedDefaultBrowserStatOnBoot);
        // Binds the push channel switch. Its two URL keys are registered just below.
        CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_switch", true, InitCmsResUpdateTask::applyPushChannelRmbSwitch);
        //文件名去重开关
        CMSService.getInstance().addParamConfigListener("cms_filename_deduplicate_switch", true, InitCmsResUpdateTask::applyFilenameDeduplicateSwitch);
        CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_device_url", true, InitCmsResUpdateTask::applyPushChannelRmbDeviceUrl);
        CMSService.getInstance().addParamConfigListener("cms_push_channel_rmb_action_url", true, InitCmsResUpdateTask::applyPushChannelRmbActionUrl);


        CMSService.getInstance().addParamConfigListener("cms_redirect_keyword_list", true, InitCmsResUpdateTask::applyRedirectKeywordList);

        CMSService.getInstance().addParamConfigListener("cms_redirect_html_parse_switch", true, InitCmsResUpdateTask::applyRedirectHtmlParseSwitch);
        CMSService.getInstance().addParamConfigListener("cms_ssl_error_dialog_switch", true, InitCmsResUpdateTask::applySslErrorDialogSwitch);
        CMSService.getInstance().addParamConfigListener("qk_noah_appkey", true, InitCmsResUpdateTask::applyQkNoahAppkey);
        CMSService.getInstance().addParamConfigListener("enable_search_web_window", true, InitCmsResUpdateTask::applyEnableSearchWebWindow);
        // The main-scheduler minimum duration is bound here and stored as a long by its handler.
        CMSService.getInstance().addParamConfigListener("cms_main_scheduler_execute_min_duration", true, InitCmsResUpdateTask::applyMainSchedulerExecuteMinDuration);

        // 下载CMS
        CMSService.getInstance().addParamConfigListener("cms_low_device_download_realtime", true, InitCmsResUpdateTask::applyLowDeviceDownloadRealtime);
        // The HM-device and low-device realtime keys are registered separately and stored
        // separately.
        CMSService.getInstance().addParamConfigListener("cms_hm_device_download_realtime", true, InitCmsResUpdateTask::applyHmDeviceDownloadRealtime);
        CMSService.getInstance().addParamConfigListener("cms_pars_download_provider_switch", true, InitCmsResUpdateTask::applyParsDownloadProviderSwitch);
        CMSService.getInstance().addParamConfigListener("cms_compass_init_on_other_thpool_enable", true, InitCmsResUpdateTask::applyCompassInitOnOtherThpoolEnable);

        // 带宽相关监听
        CMSService.getInstance().addParamConfigListener("cms_bandwidth_cms_bundle_info_new_enable", true, InitCmsResUpdateTask::applyBandwidthCmsBundleInfoNewEnable);
        CMSService.getInstance().addParamConfigListener("cms_bandwidth_sdk_enable", true, InitCmsResUpdateTask::applyBandwidthSdkEnable);

        CMSService.getInstance().addParamConfigListener("cms_compass_cms_config_default_value_replace", true, InitCmsResUpdateTask::applyCompassCmsConfigDefaultValueReplace);
        //夜间模式
        CMSService.getInstance().addParamConfigListener("cms_enable_compass_window_night_mask", true, InitCmsResUpdateTask::applyEnableCompassWindowNightMask);

        CMSService.getInstance().addParamConfigListener("cms_fix_pop_b_window_detach_enable", true, InitCmsResUpdateTask::applyFixPopBWindowDetachEnable);

        CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_prefetch_switch", true, InitCmsResUpdateTask::applyBuwanGaokaoNewuserPrefetchSwitch);
        CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_deep_prefetch_switch", true, InitCmsResUpdateTask::applyBuwanGaokaoNewuserDeepPrefetchSwitch);
        CMSService.getInstance().addParamConfigListener("cms_buwan_gaokao_newuser_online_switch", true, InitCmsResUpdateTask::applyBuwanGaokaoNewuserOnlineSwitch);

        CMSService.getInstance().addParamConfigListener("cms_pars_prefetch_early_switch", true, InitCmsResUpdateTask::applyParsPrefetchEarlySwitch);

        // jssdk启动优化开关
        CMSService.getInstance().addParamConfigListener("cms_jssdk_startup_opt_switch", true, InitCmsResUpdateTask::applyJssdkStartupOptSwitch);

        // jssdk启动异步开关
        CMSService.getInstance().addParamConfigListener("cms_jssdk_startup_async_switch", true, InitCmsResUpdateTask::applyJssdkStartupAsyncSwitch);

        // Tchain相关cms配置
        CMSService.getInstance().addParamConfigListener("cms_lorverex_switch", true, InitCmsResUpdateTask::applyLorverexSwitch);
        // The lifecycle keys are stored as longs, while the trajectory sample keys are stored as
        // ints.
        CMSService.getInstance().addParamConfigListener("cms_lorverex_lifecycle", true, InitCmsResUpdateTask::applyLorverexLifecycle);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_trajectory_uncompressed_lifecycle", true, InitCmsResUpdateTask::applyLorverexTrajectoryUncompressedLifecycle);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_user_trajectory_full_sample", true, InitCmsResUpdateTask::applyLorverexUserTrajectoryFullSample);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_session_trajectory_full_sample", true, InitCmsResUpdateTask::applyLorverexSessionTrajectoryFullSample);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_swipe_r_squared_switch", true, InitCmsResUpdateTask::applyLorverexSwipeRSquaredSwitch);

        // This key's handler writes to qk_startup_prefs instead of KeyValueStore.
        CMSService.getInstance().addParamConfigListener("cms_flash_launch_for_web_enable", true, InitCmsResUpdateTask::applyFlashLaunchForWebEnable);
        // 是否跳过创建首页窗口
        CMSService.getInstance().addParamConfigListener("cms_airship_skip_create_home_page_enable", true, InitCmsResUpdateTask::applyAirshipSkipCreateHomePageEnable);
        CMSService.getInstance().addParamConfigListener("cms_need_intent_url_stat_on_boot", true, InitCmsResUpdateTask::applyNeedIntentUrlStatOnBoot);

        // 推送sdk初始化延迟开关
        CMSService.getInstance().addParamConfigListener("cms_push_sdk_init_delay_switch", true, InitCmsResUpdateTask::applyPushSdkInitDelaySwitch);
        // 反作弊开关
        CMSService.getInstance().addParamConfigListener("enable_anti_cheat_sdk", true, InitCmsResUpdateTask::applyAntiCheatSdkEnable);
        // The anti-cheat configuration is registered next to its enable key, and both are stored
        // as raw strings.
        CMSService.getInstance().addParamConfigListener("anti_cheat_sdk_config", true, InitCmsResUpdateTask::applyAntiCheatSdkConfig);
        //lorverex 上报
        CMSService.getInstance().addParamConfigListener("cms_lorverex_ut_report_switch", true, InitCmsResUpdateTask::applyLorverexUtReportSwitch);

        CMSService.getInstance().addParamConfigListener("cms_drc_report_retry_switch", true, InitCmsResUpdateTask::applyDrcReportRetrySwitch);
        CMSService.getInstance().addParamConfigListener("cms_need_bw_stat_on_boot", true, InitCmsResUpdateTask::applyNeedBwStatOnBoot);
        CMSService.getInstance().addParamConfigListener("cms_use_homepage_service_switch", true, InitCmsResUpdateTask::applyUseHomepageServiceSwitch);
        //XS service开关
        CMSService.getInstance().addParamConfigListener("cms_xs_service_enable", true, InitCmsResUpdateTask::applyXsServiceEnable);
        CMSService.getInstance().addParamConfigListener("cms_uc_biz_str_auto_complement_switch", true, InitCmsResUpdateTask::applyUcBizAutoComplementSwitch);
        //兼容异形差屏
        CMSService.getInstance().addParamConfigListener("cms_enable_compatible_diff_screen_switch", true, new CompatibleDiffScreenListener());
        // The acs_ keys are registered without the cms_ prefix, matching the keys their handlers
        // write.
        CMSService.getInstance().addParamConfigListener("acs_drc_switch", true, InitCmsResUpdateTask::applyAcsDrcSwitch);
        CMSService.getInstance().addParamConfigListener("acs_drc_keep_wa_switch", true, InitCmsResUpdateTask::applyAcsDrcKeepWaSwitch);
        CMSService.getInstance().addParamConfigListener("cms_drc_unet_network_switch", true, InitCmsResUpdateTask::applyDrcUnetNetworkSwitch);
        //Tchain监听器
        CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_cycle", true, InitCmsResUpdateTask::applyLorverexSensorCycle);
        // cms_lorverex_sensor_interval is bound to applyDrcUnetNetworkTimeout, whose handler
        // writes that same key as a long.
        CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_interval", true, InitCmsResUpdateTask::applyDrcUnetNetworkTimeout);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_no_move_interval", true, InitCmsResUpdateTask::applyLorverexSensorNoMoveInterval);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_factor", true, InitCmsResUpdateTask::applyLorverexSensorFactor);
        CMSService.getInstance().addParamConfigListener("cms_lorverex_sensor_enable", true, InitCmsResUpdateTask::applyLorverexSensorEnable);

        // The thain sensor keys are registered separately from the lorverex sensor keys above.
        CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_enable", true, InitCmsResUpdateTask::applyThainSensorFastEnable);
        CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_duration", true, InitCmsResUpdateTask::applyThainSensorFastDuration);
        CMSService.getInstance().addParamConfigListener("cms_thain_sensor_fast_simple", true, InitCmsResUpdateTask::applyThainSensorFastSimple);

        CMSService.getInstance().addParamConfigListener("cms_quarkman_host_no_path_open_webcompassapp_switch", true, InitCmsResUpdateTask::applyQuarkmanHostNoPathOpenWebcompassappSwitch);

        CMSService.getInstance().addParamConfigListener("cms_flutter_view_visible_onstop_switch", true, InitCmsResUpdateTask::applyFlutterViewVisibleOnstopSwitch);

        CMSService.getInstance().addParamConfigListener("cms_sniffer_float_ball_move_caton_switch", true, InitCmsResUpdateTask::applySnifferFloatBallMoveCatonSwitch);
        //主动trace开关
        CMSService.getInstance().addParamConfigListener("cms_active_trace_switch", true, InitCmsResUpdateTask::applyActiveTraceSwitch);
        //账号体系CMS配置
        CMSService.getInstance().addParamConfigListener("cms_account_center_uc_params", true, InitCmsResUpdateTask::applyAccountCenterUcParams);
        //widget权限模式
        CMSService.getInstance().addParamConfigListener("cms_app_widget_need_permission_model", true, InitCmsResUpdateTask::applyAppWidgetNeedPermissionModel);
        //mi widget权限开关
        CMSService.getInstance().addParamConfigListener("cms_mi_widget_permission_switch", true, InitCmsResUpdateTask::applyMiWidgetPermissionSwitch);

        // Binds the JS API cost-tracing list. Its handler fills JsApiCostTracer.methodNames in
        // memory and writes nothing to a store here.
        CMSService.getInstance().addParamConfigListener("cms_compute_jsapi_method_cost_time_config", true, InitCmsResUpdateTask::applyKeywordSetConfig);
        CMSService.getInstance().addParamConfigListener("cms_thread_time_out_config", true, InitCmsResUpdateTask::applyThreadTimeOutConfig);
        //JSApi使用普通线程开关
        CMSService.getInstance().addParamConfigListener("cms_enable_jsapi_use_normal_thread_switch", true, InitCmsResUpdateTask::applyEnableJsapiUseNormalThreadSwitch);
        //jsbridge性能监控配置项
        CMSService.getInstance().addParamConfigListener("cms_enable_js_bridge_performance_switch", true, InitCmsResUpdateTask::applyEnableJsBridgePerformanceSwitch);
        //新jsbridge开关
        CMSService.getInstance().addParamConfigListener("cms_use_new_js_bridge_enable", true, InitCmsResUpdateTask::applyUseNewJsBridgeEnable);

        CMSService.getInstance().addParamConfigListener("cms_sgi_search_web_enable", true, InitCmsResUpdateTask::applySgiSearchWebEnable);
        CMSService.getInstance().addParamConfigListener("cms_sgi_ai_search_switch", true, InitCmsResUpdateTask::applySgiAiSearchSwitch);
        // The first of three keys whose handlers also notify CompassConfigManager. The other two
        // follow just below.
        CMSService.getInstance().addParamConfigListener("cms_sgi_web_window_pars_enable", true, InitCmsResUpdateTask::applySgiWebWindowParsEnable);

        CMSService.getInstance().addParamConfigListener("cms_sgi_container_pars_config_v2", true, InitCmsResUpdateTask::applySgiContainerParsConfig);

        CMSService.getInstance().addParamConfigListener("cms_search_web_window_pars_enable", true, InitCmsResUpdateTask::applySearchWebWindowParsEnable);
        CMSService.getInstance().addParamConfigListener("cms_sgi_web_window_compass_enable", true, InitCmsResUpdateTask::applySgiWebWindowCompassEnable);
        CMSService.getInstance().addParamConfigListener("cms_sgi_deep_prefetch_enable", true, InitCmsResUpdateTask::applySgiDeepPrefetchEnable);
        CMSService.getInstance().addParamConfigListener("cms_sgi_fuzz_prefetch_enable", true, InitCmsResUpdateTask::applySgiFuzzPrefetchEnable);
        CMSService.getInstance().addParamConfigListener("cms_short_link_switch", true, InitCmsResUpdateTask::applyShortLinkSwitch);
        CMSService.getInstance().addParamConfigListener("cms_short_link_loadurl_switch", true, InitCmsResUpdateTask::applyShortLinkLoadurlSwitch);

        CMSService.getInstance().addParamConfigListener("cms_filter_sgi_search_keyword_enable", true, InitCmsResUpdateTask::applyFilterSgiSearchKeywordEnable);

        CMSService.getInstance().addParamConfigListener("cms_sgi_agg_compass_prefetch_enable", true, InitCmsResUpdateTask::applySgiAggCompassPrefetchEnable);
        CMSService.getInstance().addParamConfigListener("cms_u4_hittest_prefetch_switch", true, InitCmsResUpdateTask::applyU4HittestPrefetchSwitch);
        CMSService.getInstance().addParamConfigListener("cms_sgi_fix_compass_init_url_config_switch", true, InitCmsResUpdateTask::applySgiFixCompassInitUrlConfigSwitch);
        // cms_ai_back_search_bar_enable drives SettingsStore's setting_toolbar_style through
        // applySetToolbarStyle, not a KeyValueStore key of the same name.
        CMSService.getInstance().addParamConfigListener("cms_ai_back_search_bar_enable", true, InitCmsResUpdateTask::applySetToolbarStyle);
        //时间调整导致安全签名信息异常的抗措施
        CMSService.getInstance().addParamConfigListener("security_signature_anti_time_adjust_switch", true, InitCmsResUpdateTask::applySecuritySignatureAntiTimeAdjustSwitch);
        //ime搜索框sug联想词预取
        CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_switch", true, InitCmsResUpdateTask::applySearchImePrefetchSwitch);
        //ime搜索框sug联想词预取忽略频次
        CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_all_frequency_switch", true, InitCmsResUpdateTask::applySearchImePrefetchAllFrequencySwitch);
        //ime搜索框sug联想词预取频次
        CMSService.getInstance().addParamConfigListener("cms_search_ime_prefetch_frequency", true, InitCmsResUpdateTask::applySearchImePrefetchFrequency);

        CMSService.getInstance().addParamConfigListener("cms_sgi_domain_replace_switch", true, InitCmsResUpdateTask::applySgiDomainReplaceSwitch);
        CMSService.getInstance().addParamConfigListener("cms_sgi_web_framework_resource_switch", true, InitCmsResUpdateTask::applySgiWebFrameworkResourceSwitch);

        CMSService.getInstance().addParamConfigListener("cms_applayer_use_pars_enable", true, InitCmsResUpdateTask::applyApplayerUsePars);

        CMSService.getInstance().addParamConfigListener("cms_sgi_crash_recovery_switch", true, InitCmsResUpdateTask::applySgiCrashRecoverySwitch);

        CMSService.getInstance().addParamConfigListener("cms_sgi_prerender_window_inject_enable", true, InitCmsResUpdateTask::applySgiPrerenderWindowInjectEnable);
        CMSService.getInstance().addParamConfigListener("cms_sgi_predict_prerender_type", true, InitCmsResUpdateTask::applySgiPredictPrerenderType);
        // cms_ai_search_addressbar_default drives setting_search_toolbar_style and can set either
        // address-bar type.
        CMSService.getInstance().addParamConfigListener("cms_ai_search_addressbar_default", true, InitCmsResUpdateTask::applySearchToolbarStyle);
        CMSService.getInstance().addParamConfigListener("cms_search_seize_focus_on_stop_fix", true, InitCmsResUpdateTask::applySearchSeizeFocusOnStopFix);

        CMSService.getInstance().addParamConfigListener("cms_stat_cms_receive_switch", true, InitCmsResUpdateTask::applyStatCmsReceiveSwitch);
        CMSService.getInstance().addParamConfigListener("cms_sgi_snapshot_switch", true, InitCmsResUpdateTask::applySgiSnapshotSwitch);

        CMSService.getInstance().addParamConfigListener("cms_home_ai_file_pick_switch", true, InitCmsResUpdateTask::applyHomeAiFilePickSwitch);
        CMSService.getInstance().addParamConfigListener("cms_home_festival_style_enable", true, InitCmsResUpdateTask::applyHomeFestivalStyleEnable);

        CMSService.getInstance().addParamConfigListener("cms_search_url_from_key_replace", true, InitCmsResUpdateTask::applySearchUrlFromKeyReplaceSwitch);
        CMSService.getInstance().addParamConfigListener("cms_search_url_by2_key_replace", true, InitCmsResUpdateTask::applySearchUrlBy2KeyReplaceSwitch);

        CMSService.getInstance().addParamConfigListener("cms_ip_instrumentation_cache_val_v2", true, InitCmsResUpdateTask::applyIpInstrumentationCacheVal);
        CMSService.getInstance().addParamConfigListener("cms_sgi_container_show_keep_ask_enable", true, InitCmsResUpdateTask::applySgiContainerShowKeepAskEnable);
        CMSService.getInstance().addParamConfigListener("cms_ai_search_refetch_queryid_switch", true, InitCmsResUpdateTask::applyAiSearchRefetchQueryidSwitch);
        CMSService.getInstance().addParamConfigListener("cms_sug_history_num", true, InitCmsResUpdateTask::applySugHistoryNum);
        CMSService.getInstance().addParamConfigListener("cms_feed_toolbar_text", true, InitCmsResUpdateTask::applyFeedToolbarText);
        CMSService.getInstance().addParamConfigListener("cms_search_page_history_new_for_deep_think", true, InitCmsResUpdateTask::applySearchPageHistoryDeepThinkSwitch);
        CMSService.getInstance().addParamConfigListener("cms_search_force_new_window_use_reffer", true, InitCmsResUpdateTask::applySearchForceNewWindowUseReffer);
        CMSService.getInstance().addParamConfigListener("cms_home_search_dt_word_switch", true, InitCmsResUpdateTask::applyHomeSearchDtWordSwitch);
        CMSService.getInstance().addParamConfigListener("cms_handle_deep_think_with_url", true, InitCmsResUpdateTask::applyHandleDeepThinkWithUrl);
        CMSService.getInstance().addParamConfigListener("cms_search_deep_think_fix_reset", true, InitCmsResUpdateTask::applySearchDeepThinkFixReset);
        CMSService.getInstance().addParamConfigListener("cms_window_stack_destroy_fixed_switch", true, InitCmsResUpdateTask::applyWindowStackDestroyFixedSwitch);
        CMSService.getInstance().addParamConfigListener("cms_search_page_image_max_short_length", true, InitCmsResUpdateTask::applySearchPageImageMaxShortLength);
        CMSService.getInstance().addParamConfigListener("cms_ai_search_on_review", true, InitCmsResUpdateTask::applyAiSearchOnReview);
        CMSService.getInstance().addParamConfigListener("cms_lbs_ai_search_switch", true, InitCmsResUpdateTask::applyLbsAiSearchSwitch);
        CMSService.getInstance().addParamConfigListener("cms_should_auto_expand_first_model", true, InitCmsResUpdateTask::applyShouldAutoExpandFirstModelSwitch);
        CMSService.getInstance().addParamConfigListener("cms_render_proc_gone_foreground_switch", true, InitCmsResUpdateTask::applyRenderProcGoneForegroundSwitch);
        CMSService.getInstance().addParamConfigListener("cms_search_page_enable_show_success_dialog", true, InitCmsResUpdateTask::applySearchPageEnableShowSuccessDialog);
        CMSService.getInstance().addParamConfigListener("cms_wallpaper_bg_color_fix", true, InitCmsResUpdateTask::applyWallpaperBgColorFix);
        CMSService.getInstance().addParamConfigListener("cms_doodle_dismiss_bug_fix", true, InitCmsResUpdateTask::applyDoodleDismissBugFix);
        CMSService.getInstance().addParamConfigListener("cms_ai_search_vertical_v2_switch", true, InitCmsResUpdateTask::applyAiSearchVerticalV2Switch);
        CMSService.getInstance().addParamConfigListener("cms_ai_search_vertical_follow_switch", true, InitCmsResUpdateTask::applyAiSearchVerticalFollowSwitch);
        CMSService.getInstance().addParamConfigListener("cms_ai_search_follow_switch", true, InitCmsResUpdateTask::applyAiSearchFollowSwitch);
        CMSService.getInstance().addParamConfigListener("notification_small_icon_replace_launcher_switch", true, InitCmsResUpdateTask::applyNotificationSmallIconReplaceLauncherSwitch);
        CMSService.getInstance().addParamConfigListener("cms_input_type_txt_trim_switch", true, InitCmsResUpdateTask::applyInputTypeTxtTrimSwitch);
        CMSService.getInstance().addParamConfigListener("cms_p0_monitor_switch", true, InitCmsResUpdateTask::applyP0MonitorSwitch);
        CMSService.getInstance().addParamConfigListener("cms_url_security_signature_v2", true, InitCmsResUpdateTask::applyUrlSecuritySignatureV2);
        CMSService.getInstance().addParamConfigListener("cms_sug_expo_filter_switch", true, InitCmsResUpdateTask::applySugExpoFilterSwitch);
        // The Void result is always null. All the work of execute() lies in the registrations
        // above.
        return null;
    }
}
