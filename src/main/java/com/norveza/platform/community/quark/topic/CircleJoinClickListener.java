/*
 * Dialog button handler that dismisses the dialog and then asks CircleHelper to join the circle
 * held in circleInfo, using the stored context and reporting to a TopicCircleEnterCallback built
 * from the same topic, circle and context.
 */
package com.norveza.platform.community.quark.topic;

import android.content.Context;
import android.content.DialogInterface;

import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import app.community.circle.CircleHelper;

import app.circleservice.CircleServiceProvider;

import app.circle4.CircleManager;

final class CircleJoinClickListener implements DialogInterface.OnClickListener {

    final CircleInfo circleInfo;
    final Context dialogContext;
    final TopicInfo topicInfo;

    CircleJoinClickListener(CircleInfo circleInfo, Context context, TopicInfo topicInfo) {
        this.circleInfo = circleInfo;
        this.dialogContext = context;
        this.topicInfo = topicInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, even when the join is then skipped.
        dialog.dismiss();
        String circleId = circleInfo.getCircleId();
        // When the circle manager reports this id as joining, the click does nothing, so repeated
        // taps don't start another join.
        if (((CircleManager) CircleServiceProvider.getCircleService()).isJoining(circleId)) {
            return;
        }
        CircleHelper.joinCircle(dialogContext, circleId, new TopicCircleEnterCallback(topicInfo, circleInfo, dialogContext));
    }
}
