/*
 * Builds a plain-text report of the package, version, install times, screen, device, Android
 * release, ABI and locale, sets it on the debug info view and pushes that view as a window. The
 * same text is kept in content, so copyContent copies exactly what is shown. The back action, the
 * back key and the window's exit event all pop the window.
 */
package dk1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alrivik.feature.dev.view.DebugInfoView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.Locale;

import app.clipboard.ClipboardHelper;
import ck1.IDebugInfoPresenter;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Presenter of the debug info page: it gathers the app's and the device's facts into one text,
 * shows the page with it, copies it on request and closes the page on back.
 */
public class DebugInfoPresenter implements IDebugInfoPresenter, WindowCallBacks {
    private final Context context;
    private final DebugInfoView view;
    private final WindowManager2 windowManager;
    /**
     * Stays empty until start() runs, so copyContent before then copies an empty string.
     */
    private String content = "";

    public DebugInfoPresenter(Context context, DebugInfoView view, WindowManager2 windowManager) {
        this.context = context;
        this.view = view;
        this.windowManager = windowManager;
    }

    @Override
    public void start() {
        // The text is built once per start, so values such as the last update time are not
        // refreshed while the page stays open.
        content = buildContent();
        view.setContent(content);
        view.setWindowCallBacks(this);
        // Without a window manager the view is filled with the text but never shown.
        if (windowManager != null) {
            windowManager.pushWindow(view, true);
        }
    }

    @Override
    public void onBack() {
        if (windowManager != null) {
            windowManager.popWindow(true);
        }
    }

    @Override
    public void copyContent() {
        ClipboardHelper.getInstance().copyText(content);
    }

    private String buildContent() {
        StringBuilder sb = new StringBuilder();
        // With no context, only the device, Android, ABI and locale lines are written.
        if (context != null) {
            String packageName = context.getPackageName();
            sb.append("package: ").append(packageName).append('\n');
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                sb.append("version: ").append(info.versionName)
                        .append(" (").append(info.versionCode).append(")\n");
                // Install and update times are written as the raw millisecond values from
                // PackageInfo.
                sb.append("first install: ").append(info.firstInstallTime).append('\n');
                sb.append("last update: ").append(info.lastUpdateTime).append('\n');
            } catch (Exception e) {
                sb.append("version: unknown\n");
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            sb.append("screen: ").append(metrics.widthPixels).append('x').append(metrics.heightPixels)
                    .append(" @").append(metrics.densityDpi).append("dpi\n");
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (sdk ").append(Build.VERSION.SDK_INT).append(")\n");
        // The first supported ABI is the preferred one; an empty value is written when the list is
        // null or empty.
        sb.append("abi: ").append(Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "").append('\n');
        sb.append("locale: ").append(Locale.getDefault()).append('\n');
        return sb.toString();
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // The back key is reported as handled on both down and up, but only the up calls onBack,
        // so one press pops the window once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        onBack();
    }
}
