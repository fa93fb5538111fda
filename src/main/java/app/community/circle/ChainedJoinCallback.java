/*
 * Wraps a caller's join-result listener so that failures are shown to the user before the result
 * is forwarded. On failure it shows a toast. Error code "1001" instead also opens the login page
 * and returns, so the caller's listener never hears about that case. Every other result, success
 * or failure, is passed on unchanged when a listener was supplied.
 */
package app.community.circle;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;

import app.circle4.CircleCallbacks;
import locator.ServiceLocator;
import app.service.api.AdService;

public final class ChainedJoinCallback implements CircleCallbacks.ResultListener {

    // 用于提示的 Context
    public final Context context;
    // 外部回调 (可为空)
    public final CircleCallbacks.ResultListener callback;

    public ChainedJoinCallback(Context context, CircleCallbacks.ResultListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, String errorCode, String errorMsg) {
        Context c = this.context;

        // 1. 如果加入失败，统一处理错误提示
        if (!success) {
            if (TextUtils.equals(errorCode, "1001")) {
                ServiceLocator.find(AdService.class).showToast(
                        c.getString(R.string.enter_square_auth_toast));
                ServiceLocator.find(AccountManagerApi.class).showLoginPage(c, null);
                // 1001 时不再回调 callback
                return;
            } else {
                // An empty or null errorMsg falls back to the generic join-failed string, so the
                // toast is never blank.
                String msg = TextUtils.isEmpty(errorMsg)
                        ? c.getString(R.string.circle_enter_failed)
                        : errorMsg;
                ServiceLocator.find(AdService.class).showToast(msg);
            }
        }

        // 2. 回调外部监听 (如果存在)
        if (callback != null) {
            callback.onResult(success, errorCode, errorMsg);
        }
    }
}
