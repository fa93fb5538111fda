/*
 * Decides, after a post or comment is published, whether to show a dialog nudging the user to
 * update profile info, using per-user tips fetched from the network. requestGuideResource fills an
 * in-memory cache keyed by user id, or marks that user's resource as deleted, and tryShowGuide
 * reads that cache, so it reports false until a fetch for the current user has succeeded. Showing
 * is further gated by account state and by a per-user day interval stored in shared preferences.
 * With a non-null callback, every path through tryShowGuide calls it exactly once.
 */
package com.norveza.platform.community.quark.publish.guide;

import android.content.Context;
import android.text.TextUtils;

import app.operation.Action2;
import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.PublishSuccessDialog;
import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.PublishSuccessGuide;
import com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo.UserInfoUpdateTips;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DateUtils2;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;
import operation2.OperationRegistry;
import locator.ServiceLocator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class PublishSuccessGuideHelper {

    /**
     * Source-retained int marker for the entry values: post selects the tips' post guide and
     * comment selects the comment guide.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuideEntry {
        int ENTRY_PUBLISH_POST = 1;
        int ENTRY_PUBLISH_COMMENT = 2;
    }

    /**
     * Matches neither entry value, so tryShowGuide finds no guide for it and reports false.
     */
    public static final int DEFAULT_ENTRY = 0;

    /**
     * Guards against overlapping fetches. It is volatile so the async callback's reset is seen by
     * later callers, and it is also reset when the user id changes.
     */
    private static volatile boolean isRequesting;

    /**
     * Fetched tips per user id, kept for the life of the process; while a user's tips are cached,
     * requestGuideResource returns without fetching again.
     */
    private static final Map<String, UserInfoUpdateTips> tipsByUser = new HashMap<>();
    /**
     * Users whose fetch returned null or a DELETE state; once set, requestGuideResource no longer
     * fetches for them and tryShowGuide reports false for them.
     */
    private static final Map<String, Boolean> deletedByUser = new HashMap<>();

    /**
     * User id seen by the previous fetch attempt, compared with the current one to detect an
     * account switch.
     */
    private static String lastUserId;


    public static Unit tryShowGuide(GuideShowCallback callback, Context context, @GuideEntry int feedType, Boolean forceShow) {
        // forceShow is unboxed, so it must not be null; when true, the callback gets true without
        // a dialog being shown or a show time being stored.
        if (forceShow) {
            if (callback != null) {
                callback.onResult(true);
            }
            return null;
        }
        if (callback == null) {
            return null;
        }
        String userId = ServiceLocator.getService(AccountManagerApi.class).getUserId();
        Logger.e("PublishSuccessGuide", "tryShowGuideDialog " + "entry = " + feedType + ", userId = " + userId);
        UserInfoUpdateTips userInfoUpdateTips = tipsByUser.get(userId);
        boolean isResourceDeleted = Boolean.TRUE.equals(deletedByUser.get(userId));

        boolean isShow = false;
        PublishSuccessGuide guide = null;
        if (userInfoUpdateTips == null || isResourceDeleted) {
            Logger.e("PublishSuccessGuide", "tryShowGuideDialog userInfoUpdateTips == null || isResourceDeleted");
            callback.onResult(isShow);
            return null;
        }
        // Continues only if AccountManagerApi reports the account as a tourist or as VIP; when
        // both are false the callback gets false.
        boolean defaultNickName = ServiceLocator.getService(AccountManagerApi.class).isTourist();
        boolean defaultAvatar = ServiceLocator.getService(AccountManagerApi.class).isVip();
        Logger.e("PublishSuccessGuide", "tryShowGuideDialog defaultNickName = " + defaultNickName + ", defaultAvatar = " + defaultAvatar);
        if (!defaultNickName && !defaultAvatar) {
            callback.onResult(isShow);
            return null;
        }
        // Any other entry value, including DEFAULT_ENTRY, leaves guide null.
        if (feedType == GuideEntry.ENTRY_PUBLISH_POST) {
            guide = userInfoUpdateTips.getPost();
        } else if (feedType == GuideEntry.ENTRY_PUBLISH_COMMENT) {
            guide = userInfoUpdateTips.getComment();
        }
        Logger.e("PublishSuccessGuide", "tryShowGuideDialog guide = " + guide);
        if (guide == null) {
            callback.onResult(isShow);
            return null;
        }
        String lastShowTimeKey = "last_show_time_" + userId;
        // With no stored time the default 0 is used, so the gap is counted from the epoch and
        // normally exceeds the frequency.
        long lastShowTime = SharedPrefsUtil.getLong2("PublishSuccessGuide", lastShowTimeKey, 0L);
        Logger.e("PublishSuccessGuide", "tryShowGuideDialog lastShowTime = " + lastShowTime);
        long daysInterval = DateUtils2.daysBetweenMillis(lastShowTime, System.currentTimeMillis());
        // Frequency is the minimum number of days between shows; for example, frequency 3 and a
        // last show 2 days ago gives 2 < 3, so nothing is shown.
        if (daysInterval < userInfoUpdateTips.getFrequency()) {
            Logger.e("PublishSuccessGuide", "tryShowGuideDialog daysInterval < userInfoUpdateTips.getFrequency(): daysInterval= " + daysInterval + ", getFrequency() = " + userInfoUpdateTips.getFrequency());
            callback.onResult(isShow);
            return null;
        }
        // The show time is stored before the dialog is built, so the interval starts even if
        // building or showing the dialog fails afterwards.
        SharedPrefsUtil.putLong("PublishSuccessGuide", lastShowTimeKey, System.currentTimeMillis());
        PublishSuccessDialog dialog = new PublishSuccessDialog(context);
        isShow = true;
        dialog.bindGuide(feedType, guide);
        dialog.show();
        callback.onResult(isShow);
        return null;
    }

    /**
     * 请求指导资源
     */
    public static void requestGuideResource() {
        Logger.e("PublishSuccessGuide", "requestGuideResource");
        String userId = ServiceLocator.getService(AccountManagerApi.class).getUserId();
        UserInfoUpdateTips value = tipsByUser.get(userId);
        if (value != null) {
            Logger.e("PublishSuccessGuide", "requestGuideResource userInfoUpdateTips != null");
            return;
        }
        // On the first call or after an account switch, the busy flag is cleared, so a fetch still
        // pending for the previous user does not block the new one.
        if (TextUtils.isEmpty(lastUserId) || !TextUtils.equals(lastUserId, userId)) {
            isRequesting = false;
            lastUserId = userId;
        }
        if (isRequesting) {
            Logger.e("PublishSuccessGuide", "requestGuideResource isRequesting");
            return;
        }
        boolean isResourceDeleted = Boolean.TRUE.equals(deletedByUser.get(userId));
        if (isResourceDeleted) {
            Logger.e("PublishSuccessGuide", "requestGuideResource resource is deleted");
            return;
        }
        // Set before the request starts, so repeated calls made during the fetch return at the
        // check above.
        isRequesting = true;
        Action2<UserInfoUpdateTips> action = new Action2<UserInfoUpdateTips>("UserInfoUpdateTips", userId) {
        };
        Request<UserInfoUpdateTips> request = new Request<>(action, true);
        request.setNetworkOnly(true);
        OperationRegistry.INSTANCE.createStateWorkFlow(request)
                .async(result -> {
                    // The callback uses the userId captured when the request started, so the
                    // result is stored under that user even if the account has changed since.
                    isRequesting = false;
                    // A missing result or a DELETE state marks the user as deleted, which stops
                    // further fetches and hides the guide for the rest of the process.
                    if (result == null || result.getState() == StateResult.State.DELETE) {
                        Logger.e("PublishSuccessGuide", "requestGuideResource result == null || result.getState() == StateResult.State.DELETE");
                        deletedByUser.put(userId, true);
                        tipsByUser.remove(userId);
                    } else {
                        tipsByUser.put(userId, result.getResult());
                        Logger.e("PublishSuccessGuide", "requestGuideResource userInfoUpdateTips = " + result.getResult());
                    }
                });
    }

    /**
     * Receives true only when the dialog was shown or forceShow was set.
     */
    public interface GuideShowCallback {
        void onResult(boolean isSuccess);
    }

}
