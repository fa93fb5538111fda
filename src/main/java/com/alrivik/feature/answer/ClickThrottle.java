package com.alrivik.feature.answer;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.share.sharepreview.data.Resource;

/**
 * Hears the answer of the float-window flow: a successful answer's result content becomes the
 * cached data of result page 0, and the capture's stat event is sent with the outcome ("suc" or
 * "req_fail" with the reason).
 */
final class ClickThrottle implements Observer<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> {

    private final FlowAnswerController controller;

    ClickThrottle(FlowAnswerController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged(Resource<QuestionSolvedResponseParser.AnswerDataWrapper> resource) {
        if (resource == null) {
            return;
        }
        if (resource.getStatus() == Resource.STATUS_SUCCESS) {
            QuestionSolvedResponseParser.AnswerDataWrapper answer = resource.getData();
            if (answer != null && answer.webResultContent != null) {
                FlowAnswerController.cacheJsonResult(controller, 0, answer.webResultContent);
            }
            AnswerCache.report("suc", "");
        } else if (resource.getStatus() == Resource.STATUS_ERROR) {
            AnswerCache.report("req_fail", resource.getMessage());
        }
    }
}
