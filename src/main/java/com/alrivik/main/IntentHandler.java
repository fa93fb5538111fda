package com.alrivik.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.shortcut.desktop.DeepLinkHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.push.PushDispatcher;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.WindowEnvironmentImpl;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import java.util.UUID;

import app.lorrafen.ScanShareHandler;
import envbinding.EnvironmentBinder;
import messaging.MessageManager;
import thirdparty.ThirdPartyIntentHandler;

/**
 * Reads the intents that start or reach the main activity: what kind of start each is (web page,
 * mini app, camera), where it came from (for the boot stats), and opens what an intent that comes
 * while the app runs hands over. The launch intent itself is opened by MainController when the
 * browser is ready; here it is only read.
 */
public class IntentHandler {

    private static final String TAG = "IntentHandler";

    /** The bundle of extras that the app's own shortcuts and share entries put in an intent. */
    private static final String EXTRA_META_DATA = "META DATA";
    /** The tool alias a camera entry names in its META DATA bundle. */
    private static final String META_ALIAS = "alias";
    /** The request of a WeChat open, as the WeChat entry hands it over. */
    public static final String EXTRA_WX_ON_REQ = "wx_on_req";
    /** The path a push click took, as the push entry hands it over. */
    public static final String EXTRA_PUSH_CLICK_PATH = "push_click_path";
    /** The package that opened the app, when the opener names itself. */
    public static final String EXTRA_SOURCE_PACKAGE = "src_pkg";

    private static volatile String sReferrer;
    private static volatile String sSourcePackage;
    private static volatile String sWxOnReq;
    private static volatile String sPushClickPath;
    private static volatile String sDispatchTraceId;

    private final MainController controller;
    private Intent pendingIntent;
    private boolean pendingIsLaunch;
    private StartupCallback.StartupIntentType startupIntentType = StartupCallback.StartupIntentType.NONE;

    public IntentHandler(MainController controller) {
        this.controller = controller;
    }

    public MainController getController() {
        return controller;
    }

    // ---- what the boot stats read ----

    /** Who opened the app: the referrer of the last intent, "" when unknown. */
    public static String getReferrer() {
        String referrer = sReferrer;
        return referrer == null ? "" : referrer;
    }

    /** The package of the app that opened this one, or null. */
    public static String getSourcePackage() {
        return sSourcePackage;
    }

    /** The request of the last WeChat open, or null. */
    public static String getWxOnReq() {
        return sWxOnReq;
    }

    /** Forgets the WeChat request once it has been reported (tag is unused, may be null). */
    public static void clearWxOnReq(Object tag) {
        sWxOnReq = null;
    }

    /** The path the last push click took, or null. */
    public static String getPushClickPath() {
        return sPushClickPath;
    }

    /** The trace id of the intent read last, which the share dispatch reports with it. */
    public static String getDispatchConfig() {
        String traceId = sDispatchTraceId;
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
            sDispatchTraceId = traceId;
        }
        return traceId;
    }

    // ---- reading ----

    /**
     * Reads intent: its kind of start and its origin. An intent that comes after the start is
     * kept to be opened by handleIntentResult.
     */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        sDispatchTraceId = UUID.randomUUID().toString();
        readOrigin(intent);
        startupIntentType = resolveType(intent);
        pendingIntent = intent;
        pendingIsLaunch = !RuntimeSettings.isStartUpFinish;
        ULog.i(TAG, "parseIntent type=" + startupIntentType + " launch=" + pendingIsLaunch);
    }

    public StartupCallback.StartupIntentType getStartupIntentType() {
        return startupIntentType;
    }

    private static void readOrigin(Intent intent) {
        String referrer = null;
        Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (referrerUri != null) {
            referrer = referrerUri.toString();
        } else {
            referrer = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        }
        sReferrer = referrer;

        String sourcePackage = intent.getStringExtra(EXTRA_SOURCE_PACKAGE);
        if (TextUtils.isEmpty(sourcePackage) && referrer != null && referrer.startsWith("android-app://")) {
            Uri uri = Uri.parse(referrer);
            sourcePackage = uri.getHost();
        }
        sSourcePackage = sourcePackage;

        String wxOnReq = intent.getStringExtra(EXTRA_WX_ON_REQ);
        if (!TextUtils.isEmpty(wxOnReq)) {
            sWxOnReq = wxOnReq;
        }
        String pushClickPath = intent.getStringExtra(EXTRA_PUSH_CLICK_PATH);
        if (!TextUtils.isEmpty(pushClickPath)) {
            sPushClickPath = pushClickPath;
            PushDispatcher.onPushClick();
        }
    }

    private static StartupCallback.StartupIntentType resolveType(Intent intent) {
        String action = intent.getAction();
        Bundle meta = intent.getBundleExtra(EXTRA_META_DATA);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
                || (meta != null && !TextUtils.isEmpty(meta.getString(META_ALIAS)))) {
            return StartupCallback.StartupIntentType.CAMERA;
        }
        Uri data = intent.getData();
        if (data != null) {
            String host = data.getHost() == null ? "" : data.getHost().toLowerCase();
            String path = data.getPath() == null ? "" : data.getPath().toLowerCase();
            if (host.contains("tinyapp") || host.contains("miniapp") || path.contains("/tinyapp") || path.contains("/miniapp")) {
                return StartupCallback.StartupIntentType.TINYAPP;
            }
            String scheme = data.getScheme() == null ? "" : data.getScheme().toLowerCase();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return StartupCallback.StartupIntentType.WEB;
            }
        }
        return StartupCallback.StartupIntentType.NONE;
    }

    // ---- opening ----

    /**
     * Reports the kind of start and opens the intent read last. A web page waits until the web
     * core is up (handlePendingIntent then opens it).
     */
    public void handleIntentResult() {
        Intent intent = pendingIntent;
        if (intent == null) {
            return;
        }
        StartupCallback.handleIntent(startupIntentType, intent.toUri(0));
        if (pendingIsLaunch) {
            // The launch intent is opened by MainController once the browser is ready.
            pendingIntent = null;
            return;
        }
        if (RuntimeSettings.sInitWebCoreState == 0 && startupIntentType == StartupCallback.StartupIntentType.WEB) {
            StartupCallback.setIntentHandler(this);
            return;
        }
        dispatch(intent);
    }

    /** Opens the intent that waited for the web core. */
    public void handlePendingIntent() {
        Intent intent = pendingIntent;
        if (intent != null && !pendingIsLaunch) {
            dispatch(intent);
        }
    }

    private void dispatch(Intent intent) {
        pendingIntent = null;
        Bundle meta = intent.getBundleExtra(EXTRA_META_DATA);
        ScanShareHandler shareHandler = new ScanShareHandler(intent, meta, getDispatchConfig());
        if (shareHandler.canHandle()) {
            shareHandler.process();
            return;
        }
        if (meta != null && DeepLinkHelper.handleDeepLink(meta)) {
            return;
        }
        if (!ThirdPartyIntentHandler.handle(windowManager(), intent)) {
            ULog.i(TAG, "intent not opened: " + intent.getAction());
        }
    }

    private static WindowManager2 windowManager() {
        WindowEnvironment environment = EnvironmentBinder.getInstance().getEnvironment();
        if (environment instanceof WindowEnvironmentImpl) {
            return ((WindowEnvironmentImpl) environment).getWindowManager();
        }
        return null;
    }

    /**
     * A file that an intent handed over as a content address was copied to a local path: it is
     * opened as a page. extra is the type the intent gave (may be null).
     */
    public static void onUriParsed(IntentHandler handler, String path, String extra) {
        if (TextUtils.isEmpty(path)) {
            ULog.i(TAG, "uri not parsed, type=" + extra);
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = path.startsWith("/") ? "file://" + path : path;
        params.isFromExternal = true;
        MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
