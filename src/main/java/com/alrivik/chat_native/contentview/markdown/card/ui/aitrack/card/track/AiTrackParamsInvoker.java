/*
 * Four-argument callback that casts its arguments to Boolean, String, TrackDetail and TrackStatus
 * and forwards them to FeedAdapter.handleTrackResult; other types throw ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track;

import com.bririlin.qc.service.aitrack.TrackDetail;
import com.bririlin.qc.service.aitrack.TrackStatus;

import functional.ResultCallback;

public final class AiTrackParamsInvoker implements ResultCallback {
    @Override
    public final Object invoke(Object flag, Object text, Object detail, Object status) {
        return AiTrackFeedPage.FeedAdapter.handleTrackResult((Boolean) flag, (String) text, (TrackDetail) detail, (TrackStatus) status);
    }
}
