/*
 * Handles the outcome of a circle join request: on success it opens the post publishing entry for
 * the same circle, and on failure it shows a toast through the ad service. It holds the context
 * and circle info it was built with, so the result can act on them later.
 */
package app.circle3;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.entry.PublishPostEntry;

import app.circle4.CircleCallbacks;
import app.service.api.AdService;

import locator.ServiceLocator;

public final class CircleEnterCallback implements CircleCallbacks.ResultListener {

    public final Context context;
    public final CircleDetailInfo circleInfo;

    public CircleEnterCallback(Context context, CircleDetailInfo circleInfo) {
        this.context = context;
        this.circleInfo = circleInfo;
    }

    @Override
    public final void onResult(boolean success, String result, String message) {
        Context ctx = context;
        CircleDetailInfo info = circleInfo;
        if (success) {
            PublishPostEntry.openPublishEntry(ctx, info);
        } else {
            // An empty or null message falls back to the generic enter-failed string.
            String toastText = TextUtils.isEmpty(message) ? ctx.getString(R.string.circle_enter_failed) : message;
            ServiceLocator.get(AdService.class).showToast(toastText);
        }
    }

}
