/*
 * Drives following and unfollowing another user. follow() checks the account and queues a
 * FollowTask, or sends the user to login. showUnfollowDialog() builds a confirmation dialog whose
 * positive button queues an UnfollowTask. Both tasks call the package-level static helpers here to
 * show a toast and broadcast the new status as a JS event. followService is shared with those
 * tasks.
 */
package com.norveza.platform.community.quark.post.widgets.follow;

import android.content.Context;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

import app.circle3.NoOpAccountResultListener;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyToastService;
import social.FollowCallback;
import social.FollowService;
import locator.ServiceLocator;
import handler.BookshelfApi;

public class FollowPresenter {

    private final Context context;
    /**
     * Package-visible so FollowTask and UnfollowTask can reach it through the presenter.
     */
    final FollowService followService;

    public FollowPresenter(Context context) {
        this.context = context;
        this.followService = new FollowService();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowStatus {
    }

    static void showToast5(FollowPresenter presenter, String str) {
        // Throws NullPointerException for a null presenter even though the presenter is not
        // otherwise used.
        presenter.getClass();
        ServiceLocator.getService(LegacyToastService.class).showToast(str);
    }

    /**
     * Builds {"event_type": ..., "params": {operateUserId, targetSqUserId, targetQuarkUserId,
     * status}} with the current account's id as operator and hands it to BookshelfApi's
     * dispatchJsEvent handler.
     */
    static void dispatchFollowStatusChange(FollowPresenter presenter, String sqUserId, String quarkUserId, int i) {
        presenter.getClass();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("event_type", "kknovel_follow_status_change");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("operateUserId", ServiceLocator.getService(AccountManagerApi.class).getUserId());
            jSONObject2.put("targetSqUserId", sqUserId);
            jSONObject2.put("targetQuarkUserId", quarkUserId);
            jSONObject2.put("status", i);
            jSONObject.put("params", jSONObject2);
            ServiceLocator.getService(BookshelfApi.class).handle("dispatchJsEvent", jSONObject.toString());
        } catch (Exception ignored) {
        }
    }

    public void follow(Context context2, String str, String str2, int i, FollowCallback permissionCallback) {
        AccountManagerApi h = ServiceLocator.obtainService(AccountManagerApi.class);
        // Only an available account queues the request; the callback then fires later from
        // FollowTask.
        if (h.isAvailable()) {
            ServiceLocator.getService(LegacyRunnableService.class).postDelayed(new FollowTask(this, str, str2, i, permissionCallback));
            return;
        }
        if (permissionCallback != null) {
            // Without an account the callback hears false before login starts, and the follow is
            // not retried after login.
            permissionCallback.onFollowResult(false);
        }
        h.login(context2, "", new NoOpAccountResultListener());
    }

    public void showUnfollowDialog(PostInfo postInfo, String str, String str2, int i, FollowCallback permissionCallback) {
        // Uses the skin-wrapped presenter context, not a context passed to this method.
        PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(this.context));
        builder.setTitle("确定取消关注？");
        builder.setRequestCode(2202);
        // Cancelling reports false to the callback, so the caller always gets exactly one result
        // per dialog button press.
        builder.setNegativeButton("取消", new UnfollowCancelListener(this, permissionCallback));
        // The confirm listener receives the ids and follow type and queues the unfollow request.
        builder.setPositiveButton("不再关注", new UnfollowConfirmListener(this, str, str2, i, permissionCallback));
        builder.build().show();
    }
}
