package com.alrivik.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alrivik.BrowserActivity;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.pdf.PdfModuleManager;
import com.alrivik.services.permission.PermissionsUtil;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.msg.MessageDef;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import appcontext.ActivityContextHolder;
import appcontext.AppContextHolder;
import appprocess.AppProcessUtil;
import messaging.MessageCenter;

/**
 * Entry activity for documents opened from outside or from the app: once storage access is given
 * it takes the document path from the launch intent, waits until the main process has an
 * activity to open from, and hands the document to the office viewer (MSG_OPEN_UC_OFFICE), then
 * finishes. The static methods tell whether the office viewer is switched on and open documents
 * from app code.
 */
public class OfficeProxy extends Activity {

    /** Whether the office viewer is switched on; worked out once per process. */
    static Boolean sCachedState;
    /** Debug builds log more of the hand-over. */
    static Boolean sDebugFlag = AppContextHolder.isDebug;

    /** The proxy that waits for the storage permission, continued by onStoragePermissionGranted. */
    private static WeakReference<OfficeProxy> sPendingProxy;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDocumentReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionsUtil.hasStoragePermission()) {
            postLoad(true);
        } else {
            sPendingProxy = new WeakReference<>(this);
            new ManageFilePermissionRunnable(this).run();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The hand-over loop already runs from the first load.
        postLoad(false);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (sPendingProxy != null && sPendingProxy.get() == this) {
            sPendingProxy = null;
        }
        super.onDestroy();
    }

    private void postLoad(final boolean isFirst) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                loadDocument(OfficeProxy.this, isFirst);
            }
        });
    }

    /** The office intent for the document this proxy was started with. */
    Intent buildOfficeIntent(Intent intent) {
        return OfficeIntentUtil.buildForwardIntent(intent);
    }

    /**
     * Takes the document from the launch intent (a file path extra, else the intent data) and, on
     * the first load, starts waiting for the main process to open it. Without a document the proxy
     * finishes.
     */
    static void loadDocument(OfficeProxy proxy, boolean isFirst) {
        Intent intent = proxy.getIntent();
        String path = intent.getStringExtra("office_file_path");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(path) && data != null && "file".equals(data.getScheme())) {
            path = data.getPath();
            intent.putExtra("office_file_path", path);
        }
        proxy.mDocumentReady = !TextUtils.isEmpty(path) || data != null
                || !TextUtils.isEmpty(intent.getStringExtra("office_file_uri"));
        if (!proxy.mDocumentReady) {
            proxy.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!proxy.isFinishing()) {
                        proxy.finish();
                    }
                }
            });
            return;
        }
        if (!intent.hasExtra("office_start_time")) {
            intent.putExtra("office_start_time", SystemClock.elapsedRealtime());
        }
        if (isFirst) {
            proxy.mHandler.post(new Runnable() {
                private int count;

                @Override
                public void run() {
                    boolean isMainThread = AppProcessUtil.isMainProcess(AppContextHolder.getApplicationContext());
                    if (isMainThread && AppContextHolder.getActivityContext() != null && (isDocumentReady(proxy)
                            || ActivityContextHolder.getInstance().getCurrentActivity() instanceof BrowserActivity)) {
                        try {
                            final Intent buildOfficeIntent = proxy.buildOfficeIntent(proxy.getIntent());
                            buildOfficeIntent.putExtra("handled_office_install", true);
                            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_UC_OFFICE, 0, 0, buildOfficeIntent);
                            proxy.overridePendingTransition(0, 0);
                            proxy.finish();
                            return;
                        } catch (Throwable th) {
                            Log.getStackTraceString(th);
                            Boolean bool = sDebugFlag;
                        }
                    }
                    int mCount = this.count + 1;
                    this.count = mCount;
                    if (mCount == 1 || mCount % 10 == 0) {
                        isDocumentReady(proxy);
                        Objects.toString(ActivityContextHolder.getInstance().getCurrentActivity());
                    }
                    getHandler(proxy).postDelayed(this, 150L);
                }
            });
        }
    }

    static boolean isDocumentReady(OfficeProxy proxy) {
        return proxy.mDocumentReady;
    }

    static Handler getHandler(OfficeProxy proxy) {
        return proxy.mHandler;
    }

    /** The storage permission answer: granted loads the document, refused finishes the proxy. */
    static void handleFilePermissionResult(OfficeProxy proxy, Boolean granted) {
        if (sPendingProxy != null && sPendingProxy.get() == proxy) {
            sPendingProxy = null;
        }
        if (granted != null && granted) {
            proxy.postLoad(true);
        } else {
            proxy.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!proxy.isFinishing()) {
                        proxy.finish();
                    }
                }
            });
        }
    }

    /** Storage access was given elsewhere: a proxy still waiting for it goes on. */
    public static void onStoragePermissionGranted() {
        OfficeProxy proxy = sPendingProxy != null ? sPendingProxy.get() : null;
        if (proxy != null && !proxy.isFinishing()) {
            handleFilePermissionResult(proxy, true);
        }
    }

    /** The office viewer switch: the setting, defaulting to the CMS switch. */
    public static boolean isOfficeEnabled() {
        Boolean state = sCachedState;
        if (state == null) {
            state = SettingFlags.getBoolean("ucoffice_enable",
                    "1".equals(CMSService.getInstance().getParamConfig("uc_office_switch", "0")));
            sCachedState = state;
        }
        return state;
    }

    public static boolean isSupported() {
        return isOfficeEnabled();
    }

    public static boolean isEnabled() {
        return isOfficeEnabled();
    }

    public static boolean isOfficeAvailable() {
        return isOfficeEnabled();
    }

    /** Whether the office viewer runs in a process of its own. */
    public static boolean isMultiProcessEnabled() {
        return SettingFlags.getBoolean("office_multi_process_enable",
                "1".equals(CMSService.getInstance().getParamConfig("uc_office_multi_process_switch", "1")));
    }

    /** MuPDF comes with the PDF viewer module; without it only the system renderer is there. */
    public static boolean isMuPdfAvailable() {
        return PdfModuleManager.getInstance().isModuleInstall();
    }

    /** Office documents and PDF files open in the office viewer. */
    public static boolean isOfficeFile(String path) {
        if (OfficeFileUtil.isOfficeFile(path)) {
            return true;
        }
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    public static void openFile(Context context, String path, Map<String, Object> statParams, Bundle extData) {
        openDocument(context, path, null, statParams, extData);
    }

    public static void openDocument(Context context, String path, Map<String, Object> statParams, Bundle extData) {
        openDocument(context, path, null, statParams, extData);
    }

    /**
     * Opens a local path or a uri in the office viewer; statParams gives the entry, extData is
     * carried on the intent. The viewer reads the format from the document itself.
     */
    public static void openDocument(Context context, String url, String docType, Map<String, Object> statParams, Bundle extData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        if (extData != null) {
            intent.putExtras(extData);
        }
        if (url.contains("://")) {
            intent.putExtra("office_file_uri", url);
        } else {
            intent.putExtra("office_file_path", url);
        }
        Object entry = statParams != null ? statParams.get("entry") : null;
        if (entry != null) {
            intent.putExtra("office_entry", String.valueOf(entry));
        }
        intent.putExtra("office_start_time", SystemClock.elapsedRealtime());
        Intent officeIntent = OfficeIntentUtil.buildForwardIntent(intent);
        if (extData != null) {
            officeIntent.putExtras(extData);
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_UC_OFFICE, 0, 0, officeIntent);
    }
}
