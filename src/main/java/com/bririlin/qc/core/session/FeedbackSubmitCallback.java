/*
 * Carries the data for a feedback submission through the FeedbackPayload contract: the owning view
 * model, the feedback text and its status. The constructor also accepts a callback argument, but
 * the class keeps no field for it.
 */
package com.bririlin.qc.core.session;

import com.bririlin.qc.api.QcFeedbackStatus;
import com.bririlin.qc.api.QcSessionVModel;

import app.chat.model.FeedbackService;

public final class FeedbackSubmitCallback implements FeedbackService.FeedbackPayload {

    public final QcSessionViewModelImpl viewModel;
    public final String feedbackText;
    public final QcFeedbackStatus qcFeedbackStatus;

    public FeedbackSubmitCallback(QcSessionViewModelImpl viewModel, String feedbackText, QcFeedbackStatus qcFeedbackStatus, QcSessionVModel.FeedbackCallback callback) {
        this.viewModel = viewModel;
        this.feedbackText = feedbackText;
        this.qcFeedbackStatus = qcFeedbackStatus;
    }
}
