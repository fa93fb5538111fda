package process;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.uc.sdk.ulog.ULog;

/**
 * Sets up what depends on which process of the app this is, once per process: crash reports name
 * the process, and a process other than the main one gives its web views their own data
 * directory, as Android requires when several processes use web views.
 */
public final class ProcessInitializer {

    private static final String TAG = "ProcessInitializer";
    private static boolean sInitialized;

    private ProcessInitializer() {
    }

    public static synchronized void init(Context context, String processName) {
        if (sInitialized || context == null || TextUtils.isEmpty(processName)) {
            return;
        }
        sInitialized = true;
        CrashSDKWrapper.addCustomInfo("process_name", processName);
        String packageName = context.getPackageName();
        if (TextUtils.equals(processName, packageName)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String suffix = processName.startsWith(packageName + ":")
                    ? processName.substring(packageName.length() + 1)
                    : processName.replace(':', '_');
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (IllegalStateException e) {
                // A web view was already created in this process; its directory can't change now.
                ULog.w(TAG, "setDataDirectorySuffix too late: " + e.getMessage());
            }
        }
    }
}
