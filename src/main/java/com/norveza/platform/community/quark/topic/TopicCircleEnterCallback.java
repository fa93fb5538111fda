/*
 * Handles the outcome of entering a circle from a topic: on success it opens the post editor for
 * this topic and circle, and on failure it shows a toast.
 */
package com.norveza.platform.community.quark.topic;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import app.circle4.CircleCallbacks;
import locator.ServiceLocator;
import app.service.api.AdService;

public final class TopicCircleEnterCallback implements CircleCallbacks.ResultListener {
    public final TopicInfo topicInfo;
    public final CircleInfo circleInfo;
    public final Context context;

    public TopicCircleEnterCallback(TopicInfo topicInfo, CircleInfo circleInfo, Context context) {
        this.topicInfo = topicInfo;
        this.circleInfo = circleInfo;
        this.context = context;
    }

    @Override
    public final void onResult(boolean success, String circleId, String message) {
        if (success) {
            CommunityUtils.openCreatePost("topicDetail", 3, 0, this.topicInfo, this.circleInfo, false, null, null);
        } else {
            String msg = message;
            // TextUtils.isEmpty treats both null and "" as empty, so a failure with no server
            // message shows the localized circle_enter_failed text instead.
            if (TextUtils.isEmpty(msg)) {
                msg = this.context.getString(R.string.circle_enter_failed);
            }
            ServiceLocator.getService(AdService.class).showToast(msg);
        }
    }
}
