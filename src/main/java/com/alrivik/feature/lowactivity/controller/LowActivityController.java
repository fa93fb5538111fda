package com.alrivik.feature.lowactivity.controller;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;
import java.util.Map;

import trace.LowActivityTracer;

/**
 * Traces the promotion path for users of low activity (LowActivityTracer, one trace per app run):
 * the first time the homepage shows (N_ON_HOMEPAGE_DISPLAY, N_PAGE_GO_TO_HOME, or
 * N_ON_HOMEPAGE_VISIBILITY_CHANGED with arg1 0) the trace starts; a pre-run that found nothing to
 * recommend, for the homepage (N_ON_LOW_ACTIVITY_PRE_RUN_NO_REC) or for the cloud drive
 * (N_ON_LOW_ACTIVITY_CLOUD_PRE_RUN_NO_REC), ends the current step as failed; the airship window
 * closing (N_ON_AIRSHIP_CLOSE_BEFORE) ends it as done.
 */
public class LowActivityController extends BaseController {

    private static final String SPAN_HOME_DISPLAY = "home_display";
    private static final String SPAN_PRE_RUN = "pre_run";
    private static final String SPAN_AIRSHIP_CLOSE = "airship_close";

    /** The step of the trace that is open now; null before the homepage showed. */
    private String mCurrentSpan;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_HOMEPAGE_DISPLAY || what == NotificationDef.N_PAGE_GO_TO_HOME
                || (what == NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED && msg != null && msg.arg1 == 0)) {
            if (mCurrentSpan == null) {
                LowActivityTracer.createRootSpan(SPAN_HOME_DISPLAY);
                mCurrentSpan = SPAN_HOME_DISPLAY;
            }
        } else if (what == NotificationDef.N_ON_LOW_ACTIVITY_PRE_RUN_NO_REC) {
            endStep(SPAN_PRE_RUN, "home", false);
        } else if (what == NotificationDef.N_ON_LOW_ACTIVITY_CLOUD_PRE_RUN_NO_REC) {
            endStep(SPAN_PRE_RUN, "cloud", false);
        } else if (what == NotificationDef.N_ON_AIRSHIP_CLOSE_BEFORE) {
            endStep(SPAN_AIRSHIP_CLOSE, "airship", true);
        }
    }

    private void endStep(String nextSpan, String scene, boolean success) {
        if (mCurrentSpan == null) {
            // The homepage has not shown yet: the step starts its own trace.
            LowActivityTracer.createRootSpan(nextSpan);
            mCurrentSpan = nextSpan;
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("scene", scene);
        attributes.put("result", success ? "done" : "no_rec");
        LowActivityTracer.endSpanAndCreateNext(mCurrentSpan, nextSpan, attributes, success);
        mCurrentSpan = nextSpan;
    }
}
