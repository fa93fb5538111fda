/*
 * Turns the result of a circle join into feedback: success calls the wrapped onJoined callback,
 * and failure shows a toast through the AdService obtained from ServiceLocator.
 */
package community.circle;

import android.content.Context;
import android.text.TextUtils;

import app.circle4.CircleCallbacks;

import app.service.api.AdService;

import com.bririlin.browser.R;

import locator.ServiceLocator;

/**
 * 加入圈子的结果回调。
 */
public final class JoinResultCallback implements CircleCallbacks.ResultListener {
    public final CircleJoinDialog.CircleJoinCallback callback;
    public final Context context;

    public JoinResultCallback(CircleJoinDialog.CircleJoinCallback circleJoinCallback, Context context) {
        this.callback = circleJoinCallback;
        this.context = context;
    }

    @Override
    public final void onResult(boolean success, String message, String errorMessage) {
        // A null callback makes success a silent no-op, and no toast is shown on success.
        if (success) {
            CircleJoinDialog.CircleJoinCallback circleJoinCallback = this.callback;
            if (circleJoinCallback != null) {
                circleJoinCallback.onJoined();
                return;
            }
            return;
        }
        String tip = errorMessage;
        // Falls back to the circle_enter_failed string when errorMessage is null or empty; the
        // message argument is not used in either branch.
        if (TextUtils.isEmpty(errorMessage)) {
            tip = this.context.getString(R.string.circle_enter_failed);
        }

        ServiceLocator.get(AdService.class).showToast(tip);
    }
}
