/*
 * Projection stop listener that only logs the stop; startCapture registers it, and it releases
 * nothing.
 */
package com.alrivik.feature.answer;

import android.media.projection.MediaProjection;

import com.uc.sdk.ulog.ULog;

class ProjectionStopCallback extends MediaProjection.Callback {

    @Override
    public void onStop() {
        ULog.i("AnswerAssistService", "mMediaProjection.onStop()");
    }

    public ProjectionStopCallback() {
    }
}
