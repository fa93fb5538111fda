/*
 * Gates opening the post publishing screen for a circle behind sign-in and membership. The checks
 * run in order: null arguments abort, and an unavailable account API triggers a login prompt.
 * Publishing opens directly when login is not required or the user has already entered the circle.
 * Otherwise a dialog asks the user to join first, and confirming starts a join whose result goes
 * to CircleEnterCallback, which then opens publishing or shows a toast.
 */
package app.circle3;

import android.content.Context;
import android.content.DialogInterface;

import app.community.circle.CircleHelper;

import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.entry.PublishPostEntry;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import account.AccountExitAction;

import app.circle4.CircleManager;

import locator.ServiceLocator;

import login.LoginChecker;

public class CircleEntryGuard {
    
    public static void checkAndEnterCircle(final Context context, final CircleDetailInfo circleInfo) {
        if (context == null || circleInfo == null) {
            return;
        }
        
        AccountManagerApi accountApi = ServiceLocator.get(AccountManagerApi.class);
        // When the account API is not available, it asks for sign-in and stops, and publishing does
        // not open.
        if (!accountApi.isAvailable()) {
            accountApi.login(SkinHelper.findActivity(context), "", new NoOpAccountResultListener());
            return;
        }
        
        if (!LoginChecker.isRequired()) {
            PublishPostEntry.openPublishEntry(context, circleInfo);
            return;
        }

        // Only an entered value of exactly 1 counts as membership; any other value falls through
        // to the join dialog.
        if (circleInfo.getEntered() == 1) {
            PublishPostEntry.openPublishEntry(context, circleInfo);
            return;
        }

        Context displayContext = SkinHelper.getSkinContext(context);
        PlatformDialog.Builder builder = new PlatformDialog.Builder(displayContext);
        builder.setTitle("加入圈子才能发布动态哦~");
        builder.setRequestCode(2202);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("加圈并发帖", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String circleId = circleInfo.getCircleId();
                // If a join for this circle id is already in progress, the tap only closes the
                // dialog, so repeated taps do not start a second join request.
                if (((CircleManager) AccountExitAction.get()).isJoining(circleId)) {
                    return;
                }
                CircleHelper.joinCircle(context, circleId, new CircleEnterCallback(context, circleInfo));
            }
        });
        builder.build().show();
    }

}
