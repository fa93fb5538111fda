/*
 * Classifies how each app launch began and reports one boot statistic per launch. As activity
 * lifecycle callbacks, onActivityCreated and onActivityStarted go through lifeCycleFor, which
 * hands the main and browser activities their own handler and opens a boot session on first
 * contact. The main activity handler reads the launch intent into BootState and picks a source
 * (icon, third party, video). The browser handler's onStart falls back to NULL_INTENT and
 * schedules finishBoot 500 ms later on the UI thread. finishBoot builds the stat map, sends it or
 * queues it for flushPendingStats, may emit a push-click event, then resets the session; bootFrom
 * and lastBootFrom outlive the session.
 */
package com.alrivik.business.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.channelsdk.activation.export.Bridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.defaultbrowser.DefaultBrowserHelper;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.main.IntentHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionChecker;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.trace.TraceUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import assertion.Checks;
import collection.CollectionUtil;
import fv2.KeyValueStore;
import app.deeplink.DeepLink;
import app.deeplink.DeeplinkParser;
import appcontext.AppContextHolder;
import device.FoldingScreen;
import appstatus.AppStatusHelper;
import metadata.ActivityMetaDataHelper;
import device.packages.PackageInfoUtils;
import fv2.PreferenceStore;
import app.folding.LargeScreenHelper;
import utils.StringUtils;

import hugo.weaving.DebugLog;

import java.util.Objects;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"ConstantConditions"})
public class UtBootStatHelper implements Application.ActivityLifecycleCallbacks {
    // Launch sources; mDesc is the value reported as "srce" and returned by getBootSource and
    // getBootFromDesc.
    public enum BootFrom {
        /**
         * UNKNOWN
         */
        UNKNOWN("unknown"),
        /**
         * Set by the browser activity's onStart when nothing classified the launch earlier in the
         * session, so state.bootFrom was still UNKNOWN.
         */
        NULL_INTENT("null_intent"),
        /**
         * THIRD
         */
        THIRD("third"),
        /**
         * A third-party VIEW, WEB_SEARCH, SEARCH or SEND launch whose MIME type contains "video/"
         * or "audio/" and that carries a data URI.
         */
        THIRD_VIDEO("third_video"),
        /**
         * ICON
         */
        ICON("icon"),
        /**
         * 用于推送
         */
        PUSH("nf_push"),
        ;
        /**
         * Package-visible so the outer class reads it directly instead of through a getter.
         */
        String mDesc;

        BootFrom(String desc) {
            mDesc = desc;
        }
    }

    // Non-static inner class so it can reach this instance's state, bootFrom and finishBoot.
    @SuppressWarnings("InnerClassMayBeStatic")
    private class BrowserActivityLifeCycle extends LifeCycleHandler {

        @Override
        void onStart(Activity activity) {
            // Only fills in a source when the main activity handler left it UNKNOWN, for example
            // when the browser activity is the first tracked activity of the session.
            if (BootFrom.UNKNOWN.equals(state.bootFrom)) {
                BootFrom newFrom = BootFrom.NULL_INTENT;
                state.bootFrom = newFrom;
                // The long-lived bootFrom is changed only while it is still UNKNOWN, so a source
                // kept from an earlier session is not replaced by NULL_INTENT.
                if (BootFrom.UNKNOWN.equals(bootFrom) && state.booting) {
                    bootFrom = newFrom;
                    ULog.i(TAG, "BrowserActivityOnStart, update original bootFrom to NULL_INTENT");
                }
                ULog.i(TAG, "BrowserActivityOnStart, update bootFrom to NULL_INTENT, isBooting: " + state.booting);
            }
            // 延迟 500ms 结束本次启动
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new ThreadManager.StartUpRunnable() {
                @Override
                public String getName() {
                    return "endBoot";
                }

                @Override
                public void run() {
                    finishBoot(UtBootStatHelper.this);
                }
            }, 500);
        }
    }

    // Reads the launching intent in onCreate, records action, data URI, page alias, MIME type and
    // the intent itself in state, then classifies the source.
    @SuppressWarnings("InnerClassMayBeStatic")
    private class MainActivityLifeCycle extends LifeCycleHandler {
        @Override
        void onCreate(Activity activity, Bundle savedInstanceState) {
            // Without an intent the source stays UNKNOWN, and the browser handler's onStart later
            // turns it into NULL_INTENT.
            if (activity == null || activity.getIntent() == null) {
                return;
            }
            final Intent intent = activity.getIntent();
            // Kept for the push-click event in finishBoot, which reads action, data, type and
            // extras from it.
            state.intent = intent;
            String action = intent.getAction();
            Uri data = intent.getData();
            state.action = action;
            // With no data URI, dataUri keeps its prior value, which is the empty string after a
            // reset.
            if (data != null) {
                state.dataUri = data.toString();
            }
            // A share with no data URI reports the shared stream instead, e.g. the content URI of
            // a shared file.
            if (TextUtils.isEmpty(state.dataUri) && "android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
                if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                    state.dataUri = Objects.requireNonNull(intent.getParcelableExtra(Intent.EXTRA_STREAM)).toString();
                }
            }
            // The OFFICE_ACTIVITY_ extras override the intent's own URI, alias and type; the URI
            // and type extras also turn an ACTION_MAIN launch into THIRD below.
            String extraUri = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_URI");
            if (!TextUtils.isEmpty(extraUri)) {
                state.dataUri = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_URI");
            }

            // The alias from the activity's meta-data is the default; a non-empty extra replaces
            // it.
            Bundle meta = ActivityMetaDataHelper.get(activity);
            if (meta != null) {
                state.metaDataAlias = meta.getString("alias");
            }
            String metaDataAliasStr = intent.getStringExtra("OFFICE_ACTIVITY_META_DATA_ALIAS");
            if (!TextUtils.isEmpty(metaDataAliasStr)) {
                state.metaDataAlias = intent.getStringExtra("OFFICE_ACTIVITY_META_DATA_ALIAS");
            }
            String intentType = intent.getType();
            String intentTypeStr = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_TYPE");
            if (!TextUtils.isEmpty(intentTypeStr)) {
                intentType = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_TYPE");
            }
            // MAIN gives ICON, or THIRD when an override extra is present; VIEW, WEB_SEARCH,
            // SEARCH and SEND give THIRD, refined to THIRD_VIDEO; any other action leaves the
            // source as it was.
            if (Intent.ACTION_MAIN.equals(action)) {
                // The session source and the long-lived source are set together, so getBootFrom
                // reflects the launch before finishBoot runs.
                bootFrom = state.bootFrom = BootFrom.ICON;
                ULog.i(TAG, "MainActivityOnCreate, update bootFrom to ICON");
                if (!TextUtils.isEmpty(extraUri)
                        || !TextUtils.isEmpty(intentTypeStr)) {
                    bootFrom = state.bootFrom = BootFrom.THIRD;
                    ULog.i(TAG, "MainActivityOnCreate, update bootFrom to THIRD by Office");
                    if (TextUtils.isEmpty(intentType)) {
                        // The MIME type is derived from the data URI only when neither the intent
                        // nor the extra supplies one; data may be null here.
                        intentType = URLUtil.getMimeType(activity, data);
                    }
                    state.uriType = intentType;
                }
            } else if (Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_WEB_SEARCH.equals(action)
                || Intent.ACTION_SEARCH.equals(action)
                || Intent.ACTION_SEND.equals(action)) {
                bootFrom = state.bootFrom = BootFrom.THIRD;
                ULog.i(TAG, "MainActivityOnCreate, update bootFrom to THIRD by action: " + action);
                if (TextUtils.isEmpty(intentType)) {
                    intentType = URLUtil.getMimeType(activity, data);
                }
                state.uriType = intentType;
                // Example: "video/mp4" with a data URI gives THIRD_VIDEO, while the same type sent
                // by SEND with only EXTRA_STREAM has no data and stays THIRD.
                if (!TextUtils.isEmpty(intentType)
                    && (intentType.contains("video/") || intentType.contains("audio/"))
                    && data != null) {
                    bootFrom = state.bootFrom = BootFrom.THIRD_VIDEO;
                    ULog.i(TAG, "MainActivityOnCreate, update bootFrom to THIRD_VIDEO");
                }
            }
        }
    }

    // The launch scene, set from outside through setScene; its desc is pushed to the channel
    // bridge as "start_type".
    public enum BootScene {
        // 普通启动
        NORMAL("normal"),
        QKLINK("qklink"),
        BW_ACTIVATE("bw_activate"),
        // 推送
        PUSH("push");

        private final String mDesc;

        BootScene(String desc) {
            mDesc = desc;
        }

        public String getDesc() {
            return mDesc;
        }
    }
    // Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
    // initialization makes that creation happen once.
    static class InstanceHolder {
        static UtBootStatHelper INSTANCE = new UtBootStatHelper();
    }
    private static  final String TAG = "UtBootStatHelper";

    /**
     * 缓存在 ut 就绪前的统计内容
     */
    private List<Map> pendingStats = new ArrayList<>();
    /**
     * 本次启动有关的信息
     */
    private static class BootState {
        /** Boot来源 */
        BootFrom bootFrom;
        /**
         * True only when state is first created and set false by finishBoot, so only the first
         * session reports cold_start_start; later ones report hot_start_start.
         */
        boolean coldStart;
        /**
         * True from the first tracked activity event until finishBoot; gates lifeCycleFor,
         * getBootFromDesc and onPushMessageHandled.
         */
        boolean booting;
        /**
         * Activity life cycle handlers of the current boot, keyed by activity class name.
         * <p>
         * Cleared when the boot ends.
         */
        Map<String, UtBootStatHelper.LifeCycleHandler> lifeCycleByActivity;
        /** 本次启动的 URI */
        String dataUri;
        /** 页面标识，MainActivity onCreate */
        String metaDataAlias;
        /**
         * MIME type of a third-party launch, reported as boot_uri_type.
         */
        String uriType;
        /**
         * Intent action, reported as boot_action_type.
         */
        String action;
        /**
         * Not cleared by finishBoot, so it still holds the last main activity intent after the
         * session ends.
         */
        Intent intent;
    }

    /**
     * 本次启动的场景
     */
    private BootScene scene = BootScene.NORMAL;
    /** 此次启动来源 */
    private BootFrom bootFrom = BootFrom.UNKNOWN;
    // Volatile copy of the session source taken in finishBoot, read by getBootFromDesc between
    // sessions.
    private volatile BootFrom lastBootFrom = BootFrom.UNKNOWN;
    // Null until the first main or browser activity event; created once and reused, with fields
    // reset, for every later session.
    private BootState state;

    public static UtBootStatHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Returns the session source; after finishBoot that is "unknown", and null only before any
    // tracked activity has been seen.
    public String getBootSource() {
        if (state != null && state.bootFrom != null) {
            return state.bootFrom.mDesc;
        }
        return null;
    }

    public BootScene getScene() {
        return scene;
    }

    // Besides storing the scene, reports it to the channel bridge under "start_type".
    public void setScene(BootScene scene) {
        this.scene = scene;

        Bridge.getInstance().updatePackageInfo("start_type", scene.getDesc());
    }

    // During a session, the current classification; otherwise the source of the last finished
    // session, e.g. "nf_push" after a push launch ended.
    @NonNull
    public String getBootFromDesc() {
        BootFrom from;
        if (state != null && state.booting) {
            from = state.bootFrom;
        } else {
            from = lastBootFrom;
        }
        return (from == null ? BootFrom.UNKNOWN : from).mDesc;
    }

    // Reads the long-lived field, which finishBoot does not reset, so it keeps the last known
    // source across sessions.
    @NonNull
    public BootFrom getBootFrom() {
        return (bootFrom == null ? BootFrom.UNKNOWN : bootFrom);
    }

    // Returns the handler for an activity. During a session the stored handler for the class name
    // is reused; otherwise a new one is built for the main or browser activity, and if no session
    // is open one is begun. Other activities get the no-op handler and never open a session.
    private LifeCycleHandler lifeCycleFor(Activity activity) {
        LifeCycleHandler handler = null;
        if (activity != null) {
            String key = activity.getClass().getName();
            if (state != null && state.booting) {
                handler = state.lifeCycleByActivity.get(key);
            }
            if (handler == null) {
                if ("com.alrivik.MainActivity".equals(key)) {
                    handler = new MainActivityLifeCycle();
                } else if ("com.alrivik.BrowserActivity".equals(key)) {
                    handler = new BrowserActivityLifeCycle();
                }
                if (handler != null) {
                    // A session begins when no handler is registered yet: state absent, map null
                    // after finishBoot, or map empty.
                    if (state == null || state.lifeCycleByActivity == null || state.lifeCycleByActivity.isEmpty()) {
                        if (state == null) {
                            state = new BootState();
                            state.bootFrom = BootFrom.UNKNOWN;
                            state.coldStart = true;
                            state.booting = false;
                            state.dataUri = "";
                            state.uriType = "";
                            state.action = "";
                            state.metaDataAlias = "";
                        }
                        // Only the session source is reset here; the long-lived bootFrom keeps its
                        // value.
                        state.bootFrom = BootFrom.UNKNOWN;
                        ULog.i(TAG, "beginBoot, update bootFrom to UNKNOWN");
                        state.lifeCycleByActivity = new HashMap<>();
                        state.booting = true;
                    }
                    boolean ret = state.booting;
                    // Registering the handler lets later events of the same class in this session
                    // reuse it.
                    state.lifeCycleByActivity.put(key, handler);
                }
            }
        }
        if (handler == null) {
            // Activities other than the two tracked ones get the shared no-op handler.
            handler = NoOpLifeCycle.INSTANCE;
        }
        return handler;
    }

    // Marks both sources PUSH, but only while a session is open; after finishBoot the call changes
    // nothing.
    @DebugLog
    public void onPushMessageHandled() {
        Checks.check(state != null && state.booting, null);
        if (state != null && state.booting) {
            bootFrom = state.bootFrom = BootFrom.PUSH;
            ULog.i(TAG, "onPushMessageHandled, update bootFrom to PUSH");
        }
    }

    // Sends boot stats queued while the stat agent was off. The list is swapped out first, so maps
    // added during the loop land in the new list and are not sent twice.
    @DebugLog
    public void flushPendingStats() {
        List<Map> stats = pendingStats;
        pendingStats = new ArrayList<>();
        if (!CollectionUtil.isEmpty(stats)) {
            for (Map item : stats) {
                Objects.toString(item);
                // Permission flags are read now, at send time, not when the boot ended.
                putPermissionInfo(item);
                PageTracker.trackEvent("", 1012, "", "", item);
                TraceUtil.flush();
            }
        }
    }

    // Base handler whose callbacks do nothing; subclasses override only the events they need.
    private static abstract class LifeCycleHandler {
        void onCreate(Activity activity, Bundle savedInstanceState) {
        }
        void onStart(Activity activity) {
        }
    }

    // Handler for activities that need no boot tracking.
    private static class NoOpLifeCycle extends LifeCycleHandler {
        /**
         * Shared instance, since the handler holds no state.
         */
        static NoOpLifeCycle INSTANCE = new NoOpLifeCycle();
    }

    // Adds five "on"/"off" permission flags reflecting the grants at call time; a null map is
    // ignored.
    private void putPermissionInfo(Map<String, String> stat) {
        if (stat != null) {
            stat.put("storage_permission", PermissionsUtil.isStoragePermissionGranted() ? "on" : "off");

            stat.put("device_info_permission", PermissionChecker.hasPermission(AppContextHolder.getAppContext(), "android.permission.READ_PHONE_STATE") ? "on" : "off");

            stat.put("gps_info_permission", PermissionChecker.hasAnyPermission(AppContextHolder.getContext(), PermissionConstants.GPS_LOCATION) ? "on" : "off");

            stat.put("mic_permission", PermissionChecker.hasPermission(AppContextHolder.getAppContext(), "android.permission.RECORD_AUDIO") ? "on" : "off");

            stat.put("camera_permission", PermissionsUtil.isCameraPermissionGranted() ? "on" : "off");
        }
    }

    //-----------------------------------------------------------------
    // Activity life cycle handling

    @Override
    @DebugLog
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The lookup itself may open a boot session before the handler runs.
        LifeCycleHandler lifeCycleHandler = lifeCycleFor(activity);
        lifeCycleHandler.onCreate(activity, savedInstanceState);
    }

    @Override
    @DebugLog
    public void onActivityStarted(Activity activity) {
        // For the browser activity this is where finishBoot gets scheduled.
        LifeCycleHandler lifeCycleHandler = lifeCycleFor(activity);
        lifeCycleHandler.onStart(activity);
    }

    // The remaining callbacks take no part in boot tracking.
    @Override
    @DebugLog
    public void onActivityResumed(Activity activity) {
    }

    @Override
    @DebugLog
    public void onActivityPaused(Activity activity) {
    }

    @Override
    @DebugLog
    public void onActivityStopped(Activity activity) {
    }

    @Override
    @DebugLog
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    @DebugLog
    public void onActivityDestroyed(Activity activity) {
    }

    // Ends the current session: builds and reports the boot stat, then resets state. Returns at
    // once when no session is open, so extra scheduled calls have no effect.
    static void finishBoot(UtBootStatHelper utStatHelper) {
        if (utStatHelper.state == null || !utStatHelper.state.booting) {
            return;
        }
        // Saved before the session source is reset below, so getBootFromDesc can still report it.
        utStatHelper.lastBootFrom = utStatHelper.state.bootFrom;
        String runType = "normal";
        // A new-install first run takes precedence over an upgrade first run; otherwise "normal".
        if (AppStatusHelper.isNewInstallFirstRun()) {
            runType = "new_install_first";
        } else if (AppStatusHelper.isCoverInstallFirstRun()) {
            runType =  "upgrade_install_first";
        }
        long currentTime = System.currentTimeMillis();
        // The previous finished boot's time, default 0; it is compared with now before the new
        // time is stored, so is_first reflects the prior boot.
        long lastTime = SettingFlags.getLong("21650D1369B6F915644DD2CE8120C1A6", 0L);
        boolean isTodayFirst = !DateFormatUtil.isSameDay(lastTime, currentTime);
        SettingFlags.putLong("21650D1369B6F915644DD2CE8120C1A6", currentTime);

        // 启动统计
        Map<String, String> bootStatMap = new HashMap<>();
        bootStatMap.put("start_type", utStatHelper.state.coldStart ? "cold_start_start" : "hot_start_start");
        bootStatMap.put("run_type", runType);
        // Read before the source is reset at the end of this method.
        bootStatMap.put("srce", utStatHelper.state.bootFrom.mDesc);
        bootStatMap.put("restore_page", "0");
        bootStatMap.put("is_first", isTodayFirst ? "1" : "0");
        bootStatMap.put("gesture_change", PreferenceStore.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true) ? "open" : "no");
        bootStatMap.put("meta_data_alias", utStatHelper.state.metaDataAlias);
        boolean isQuantumMode = PreferenceStore.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false);
        bootStatMap.put("hometype", isQuantumMode ? "quantum" : "normal");
        String srcPkg = IntentHandler.getSourcePackage();
        // Omitted entirely when no source package is known.
        if (!TextUtils.isEmpty(srcPkg))
            bootStatMap.put("src_pkg", srcPkg);

        // 启动action类型
        bootStatMap.put("boot_action_type", utStatHelper.state.action);

        // A failure here drops only the remaining optional fields; entries already put stay and
        // the stat is still sent.
        try {
            if (KeyValueStore.getBoolean("cms_need_intent_url_stat_on_boot", false)
                    && !TextUtils.isEmpty(utStatHelper.state.dataUri)) {
                String uriStr = utStatHelper.state.dataUri;
                // 200字长度
                int maxLength = 200;
                // Example: a 350-character URI is cut to its first 200 characters and then
                // percent-encoded, so the stored value can be longer than 200.
                if (uriStr.length() > maxLength) {
                    uriStr = uriStr.substring(0, maxLength);
                }
                // 对统计数据进行编码
                String encodeUrl = URLEncoder.encode(uriStr, "UTF-8");
                bootStatMap.put("boot_uri", encodeUrl);
            }
            //增加install_pkg字段
            bootStatMap.put("install_pkg", SystemUtil.getInstallPackage());
            //增加安装时间和最新更新时间
            long firstInstallTime = PackageInfoUtils.getFirstInstallTime(0L);
            long lastUpdateTime = PackageInfoUtils.getLastUpdateTime(0L);
            bootStatMap.put("install_first_time", String.valueOf(firstInstallTime));
            bootStatMap.put("install_update_time", String.valueOf(lastUpdateTime));
        } catch (Exception e) {
        }
        // When enabled, the data URI is parsed as a deep link and its "src_ch" extra, if
        // non-empty, is reported as boot_src_ch.
        if (KeyValueStore.getBoolean("cms_need_bw_stat_on_boot", false)) {
            DeepLink deepLink = DeeplinkParser.INSTANCE.parse(utStatHelper.state.dataUri);
            if (deepLink != null && deepLink.getExtras() != null) {
                HashMap params = (HashMap) deepLink.getExtras();
                String bootSrcCh = (String) params.get("src_ch");
                if (!TextUtils.isEmpty(bootSrcCh))
                    bootStatMap.put("boot_src_ch", bootSrcCh);
            }
        }
        bootStatMap.put("boot_uri_type", utStatHelper.state.uriType);
        // Mode 0 maps to "white", 1 to "black", any other value, e.g. 2, to "follow".
        int themeModer = PreferenceStore.getInstance().getInt("setting_system_current_theme_mode", 0);
        String type;
        if (themeModer == 0) {
            type = "white";// 白天
        } else if (themeModer == 1) {
            type = "black";
        } else {
            type = "follow";
        }
        bootStatMap.put("colour_type", type);

        String wxOntReq = IntentHandler.getWxOnReq();
        if (!TextUtils.isEmpty(wxOntReq)) {
            bootStatMap.put("wx_on_req", wxOntReq);
            // Cleared after reporting so the next session does not report the same value again.
            IntentHandler.clearWxOnReq(null);
        }
        boolean isWallpaperAvailable = ResourceUtil.isWallpaperAvailable();
        boolean isLogoShow = PreferenceStore.getInstance().getBoolean("setting_enable_logo", false);
        String url = PreferenceStore.getInstance().getString("setting_offical_wallpaper_url", "");
        // "on" only when a wallpaper is available and the logo setting is enabled.
        String wallpaperStatus = (isWallpaperAvailable && isLogoShow) ? "on" : "off";
        bootStatMap.put("wallpaper_status", wallpaperStatus);
        // Classified from the stored wallpaper URL by StringUtils.isOfficialUrl.
        String wallpaperSrc = StringUtils.isOfficialUrl(url) ? "official" : "custom";
        bootStatMap.put("wallpaper_src", wallpaperSrc);
        // Each cloud sync setting is reported as the string "true" or "false".
        bootStatMap.put("cloudassets_navigation", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.NAVI)));
        bootStatMap.put("cloudassets_wallpaper", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.WALLPAPER)));
        bootStatMap.put("cloudassets_bookmark", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.BOOKMARK)));
        bootStatMap.put("cloudassets_bookshelf", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.BOOKSHELF)));
        bootStatMap.put("cloudassets_history", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.HISTORY)));
        bootStatMap.put("cloudassets_adfilter", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.MARKAD)));
        bootStatMap.put("cloudassets_password", String.valueOf(SyncSettingStore.getInstance().isSettingEnabled(SyncSettingType.FORMDATA)));
        bootStatMap.put("folding_screen", FoldingScreen.isFolding() ? "1" : "0");
        bootStatMap.put("is_pad", LargeScreenHelper.isLargeScreen(AppContextHolder.getContext())? "1" : "0");

        // Throwable is caught so any failure only drops the default-browser fields;
        // default_browser_state may already be in the map.
        if (KeyValueStore.getBoolean("cms_need_default_browser_stat_on_boot",false)) {
            try {
                boolean isDefaultBrowser = DefaultBrowserHelper.isDefaultBrowser(AppContextHolder.getAppContext());
                bootStatMap.put("default_browser_state", isDefaultBrowser ? "1" : "0");
                boolean hasDefaultBrowser = isDefaultBrowser || DefaultBrowserHelper.isDefaultBrowserSupported(AppContextHolder.getAppContext());
                bootStatMap.put("default_browser_name",hasDefaultBrowser? DefaultBrowserHelper.getDefaultBrowserName(AppContextHolder.getAppContext()):"");
                bootStatMap.put("has_default_browser",hasDefaultBrowser?"1":"0");
            } catch (Throwable e) {
            }
        }

        // 检测是否为推送启动，用于 lx_push_click 埋点
        try {
            // Decides whether to emit the separate lx_push_click event; third_src is used when
            // present, otherwise src_pkg.
            String srce = bootStatMap.get("srce");
            String thirdSrc = bootStatMap.get("third_src");
            String srcPkgForStat = bootStatMap.get("src_pkg");
            // third_src 为空时用 src_pkg 判断 push
            String pushCheckSrc = !TextUtils.isEmpty(thirdSrc) ? thirdSrc : srcPkgForStat;
            // Fires only for srce "third", not "third_video", when the chosen source contains
            // "push" in any case, e.g. a package such as "x.push.service".
            if ("third".equals(srce) &&
                    (!TextUtils.isEmpty(pushCheckSrc) && pushCheckSrc.toLowerCase().contains("push"))) {
                Map<String, String> pushParams = new java.util.HashMap<>();
                pushParams.put("srce", srce);
                pushParams.put("src_pkg", srcPkgForStat != null ? srcPkgForStat : "");
                pushParams.put("third_src", thirdSrc != null ? thirdSrc : "");
                pushParams.put("start_type", bootStatMap.get("start_type") != null ? bootStatMap.get("start_type") : "");
                pushParams.put("meta_data_alias", bootStatMap.get("meta_data_alias") != null ? bootStatMap.get("meta_data_alias") : "");
                // 捕获 Intent 信息
                Intent intent = utStatHelper.state != null ? utStatHelper.state.intent : null;
                if (intent != null) {
                    String intentAction = intent.getAction();
                    Uri intentData = intent.getData();
                    String intentType = intent.getType();
                    String scheme = intentData != null ? intentData.getScheme() : null;
                    String host = intentData != null ? intentData.getHost() : null;
                    String dataStr = intentData != null ? intentData.toString() : "";
                    String msgId = intentData != null ? intentData.getQueryParameter("msg_id") : null;
                    Bundle extras = intent.getExtras();
                    String bodyContent = extras != null ? extras.getString("body") : null;
                    String messageSource = extras != null ? extras.getString("message_source") : null;
                    pushParams.put("intent_action", intentAction != null ? intentAction : "");
                    pushParams.put("intent_scheme", scheme != null ? scheme : "");
                    pushParams.put("intent_host", host != null ? host : "");
                    // Intent Data 限制为 300 字符
                    pushParams.put("intent_data", dataStr.length() > 300 ? dataStr.substring(0, 300) : dataStr);
                    pushParams.put("intent_type", intentType != null ? intentType : "");
                    pushParams.put("intent_msg_id", msgId != null ? msgId : "");
                    pushParams.put("intent_has_body", !TextUtils.isEmpty(bodyContent) ? "1" : "0");
                    pushParams.put("intent_body_len", bodyContent != null ? String.valueOf(bodyContent.length()) : "0");
                    pushParams.put("intent_message_source", messageSource != null ? messageSource : "");
                    // 记录 extras 的 key 列表
                    if (extras != null) {
                        StringBuilder extrasKeys = new StringBuilder();
                        // Extras keys are joined with commas and then capped at 300 characters
                        // like intent_data.
                        for (String key : extras.keySet()) {
                            if (extrasKeys.length() > 0) extrasKeys.append(",");
                            extrasKeys.append(key);
                        }
                        // extras_keys 也限制为 300 字符
                        String keysStr = extrasKeys.toString();
                        pushParams.put("intent_extras_keys", keysStr.length() > 300 ? keysStr.substring(0, 300) : keysStr);
                    }
                } else {
                    // Without an intent, raw_intent "null" marks that no intent fields could be
                    // read.
                    pushParams.put("intent_action", "");
                    pushParams.put("intent_data", "");
                    pushParams.put("raw_intent", "null");
                }

                // 根据触发条件标记推送来源类型
                String dataStrForType = pushParams.get("intent_data");
                String ucMsgId = pushParams.get("intent_msg_id");
                String sourceType;
                // Checks run in priority order: a msg_id query parameter, then a non-empty body
                // extra, then src_pkg, then third_src.
                if (!TextUtils.isEmpty(ucMsgId)) {
                    sourceType = "vendor_push_with_msgid";
                } else if ("1".equals(pushParams.get("intent_has_body"))) {
                    sourceType = "has_body_payload";
                } else if (!TextUtils.isEmpty(srcPkgForStat) && srcPkgForStat.toLowerCase().contains("push")) {
                    sourceType = "pkg_contains_push";
                } else if (!TextUtils.isEmpty(thirdSrc) && thirdSrc.toLowerCase().contains("push")) {
                    sourceType = "third_src_contains_push";
                } else {
                    sourceType = "unknown";
                }
                pushParams.put("push_source_type", sourceType);

                // 点击后续路径
                String pushClickPath = IntentHandler.getPushClickPath();
                // "none" stands in when no click path is known.
                pushParams.put("push_click_path", TextUtils.isEmpty(pushClickPath) ? "none" : pushClickPath);

                ULog.i(TAG, "statLxPushClick: " + pushParams);
                pushParams.toString();
                // Sent only when the stat agent is enabled; unlike the boot stat it is not queued,
                // so it is dropped otherwise.
                if (StatAgent.isEnabled()) {
                    PageTracker.trackEvent("", 19999, "lx_push_click", "", pushParams);
                }
            }
        } catch (Exception e) {
            // A failure here only skips the push event; the boot stat below is still handled.
            ULog.e(TAG, "statLxPushClickIfNeeded", e);
        }

        // Sent now with permission flags, or queued for flushPendingStats, which adds the flags
        // when it sends.
        if (StatAgent.isEnabled()) {
            bootStatMap.toString();
            utStatHelper.putPermissionInfo(bootStatMap);
            PageTracker.trackEvent("", 1012, "", "", bootStatMap);
            TraceUtil.flush();
        } else {
            bootStatMap.toString();
            utStatHelper.pendingStats.add(bootStatMap);
        }

        // 启动结束
        utStatHelper.state.lifeCycleByActivity = null;
        // 启动结束，bootFrom不再使用；补充启动来源
        if (BootFrom.UNKNOWN.equals(utStatHelper.bootFrom)) {
            BootFrom from = utStatHelper.state.bootFrom;
            if (from != null) {
                utStatHelper.bootFrom = from;
            }
        }
        // Reset so getBootSource reports "unknown" between sessions.
        utStatHelper.state.bootFrom = BootFrom.UNKNOWN;
        String desc = utStatHelper.bootFrom.mDesc;
        ULog.i(TAG, "endBoot, update bootFrom to UNKNOWN, original bootFrom is " + utStatHelper.bootFrom.mDesc);

        // From here on every session reports a hot start, and session fields go back to empty
        // strings.
        utStatHelper.state.booting = false;
        utStatHelper.state.coldStart = false;
        utStatHelper.state.action = "";
        utStatHelper.state.uriType = "";
        utStatHelper.state.dataUri = "";
        utStatHelper.state.metaDataAlias = "";
    }

    // Static accessors give other package code access to the private fields.
    static BootState getState(UtBootStatHelper utBootStatHelper) {
        return utBootStatHelper.state;
    }

    static BootFrom getBootFrom(UtBootStatHelper utBootStatHelper) {
        return utBootStatHelper.bootFrom;
    }

    static void setBootFrom(UtBootStatHelper utBootStatHelper, BootFrom btFrom) {
        utBootStatHelper.bootFrom = btFrom;
    }
}
