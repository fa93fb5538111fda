/*
 * Reports the result of a leave-circle request to the user as a toast. Success shows a fixed
 * message, and failure shows the returned message with a generic fallback. Unlike the join
 * callbacks, it does not examine the error code and forwards nothing.
 */
package app.community.circle;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;

import app.circle4.CircleCallbacks;
import locator.ServiceLocator;
import app.service.api.AdService;

public final class ExitCircleCallback implements CircleCallbacks.ResultListener {

    // 用于提示的上下文
    public final Context context;

    public ExitCircleCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(boolean success, String errorCode, String errorMsg) {
        Context c = this.context;
        if (success) {
            // 退出圈子成功!
            ServiceLocator.find(AdService.class).showToast(
                    c.getString(R.string.circle_exit_success));
            return;
        }

        // 退出圈子失败，提示失败信息
        String msg = TextUtils.isEmpty(errorMsg)
                ? c.getString(R.string.circle_exit_failed)
                : errorMsg;
        ServiceLocator.find(AdService.class).showToast(msg);
    }

}
