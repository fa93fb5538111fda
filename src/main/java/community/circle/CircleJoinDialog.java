/*
 * Shows a confirmation dialog for joining a circle and, when the user confirms, starts the join
 * through CircleHelper.joinCircle. The dialog is built on the skin context, its cancel button only
 * dismisses through DismissListener, and its join button hands the outcome to a JoinResultCallback
 * that wraps the caller's callback and context. In this code the caller's callback is passed only
 * to that JoinResultCallback, which calls onJoined only on a successful result.
 */
package community.circle;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.circle4.CircleManager;

import app.community.circle.CircleHelper;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import account.AccountExitAction;

public class CircleJoinDialog {

    /**
     * 加入成功回调
     */
    public interface CircleJoinCallback {
        void onJoined();
    }

    /**
     * 显示加入弹窗
     *
     * @param context    context
     * @param circleInfo 圈子信息
     */
    public void showJoinDialog(final Context context, @NonNull final CircleInfo circleInfo, final CircleJoinCallback callback) {
        PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(context));
        builder.setTitle("加入圈子即可发布讨论");
        builder.setMessage("选择合适的圈子会获得更多讨论和赞哦～");
        builder.setRequestCode(2202);
        builder.setNegativeButton("取消", new DismissListener());

        // 点击加入按钮：正在加入中则忽略，否则发起加入
        builder.setPositiveButton("我要加入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the in-progress check, so a tap while a join for
                // this circle is already running still closes the dialog but does not start a
                // second join.
                dialog.dismiss();
                String circleId = circleInfo.getCircleId();
                if (((CircleManager) AccountExitAction.get()).isJoining(circleId)) {
                    return;
                }
                CircleHelper.joinCircle(context, circleId, new JoinResultCallback(callback, context));
            }
        });

        builder.build().show();
    }
}
