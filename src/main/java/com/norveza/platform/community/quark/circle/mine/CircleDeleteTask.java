/*
 * When run, shows CircleHelper's exit dialog for the held circle's id using the held context, but
 * only on runs where ClickUtils.isFastClick() returns true.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;

import app.community.circle.CircleHelper;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.framework.util.ClickUtils;

public final class CircleDeleteTask implements Runnable {
    public final Context context;
    public final CircleInfo circleInfo;

    public CircleDeleteTask(Context context, CircleInfo circleInfo) {
        this.context = context;
        this.circleInfo = circleInfo;
    }

    @Override
    public final void run() {
        if (ClickUtils.isFastClick()) {
            // The id is read at run time, not at construction.
            String circleId = circleInfo.getCircleId();
            CircleHelper.showExitDialog(context, circleId);
        }
    }
}
