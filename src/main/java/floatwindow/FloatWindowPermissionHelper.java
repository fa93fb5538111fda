package floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.ui.toast.ToastManager;

import app.common.AppRuntime;

/**
 * Asks for the permission to draw over other apps: when it is already granted the callback hears
 * true at once; otherwise the guide text is shown, the system's permission page is opened and the
 * callback hears false (the caller checks again once the user is back).
 */
public final class FloatWindowPermissionHelper {

    private FloatWindowPermissionHelper() {
    }

    public static void request(Context context, String guideText, String title, ValueCallback<Boolean> callback) {
        if (FloatPermissionChecker.isGranted(context)) {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
            return;
        }
        String text = !TextUtils.isEmpty(title) ? title + "，" + guideText : guideText;
        if (!TextUtils.isEmpty(text)) {
            ToastManager.getInstance().showToast(text, 1);
        }
        AppRuntime.openFloatingPermissionSettings();
        if (callback != null) {
            callback.onReceiveValue(false);
        }
    }
}
