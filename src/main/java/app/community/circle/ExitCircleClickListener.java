/*
 * Positive-button action of the exit dialog from CircleHelper: sends a leave request for circleId
 * to the circle service and lets ExitCircleCallback show the outcome.
 */
package app.community.circle;

import android.content.Context;
import android.content.DialogInterface;

import app.circle4.CircleCallbacks;
import app.circle4.CircleManager;
import app.circleservice.CircleServiceProvider;
import com.norveza.platform.framework.util.ClickUtils;

// 退出圈子弹窗的按钮点击：执行退出圈子
public final class ExitCircleClickListener implements DialogInterface.OnClickListener {
    public final String circleId;
    public final Context context;

    public ExitCircleClickListener(String circleId, Context context) {
        this.circleId = circleId;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The leave request is sent only when ClickUtils.isFastClick() returns true. Otherwise the
        // tap does nothing, and this method never dismisses the dialog.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        CircleCallbacks manager = CircleServiceProvider.getCircleService();
        CircleCallbacks.ResultListener callback = new ExitCircleCallback(context);
        ((CircleManager) manager).leaveCircle(circleId, callback);
    }
}
