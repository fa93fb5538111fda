/*
 * Turns the result of a question-solving stream into a JS API reply. Each emission is a pair of a
 * QuestionSolvedResponse and a detection result that may be null. Its code, message and data, plus
 * a width-height array, go through QuestionSolvedResultBuilder and are sent as OK. Errors are
 * built into the same JSON shape and sent as UNKNOWN_ERROR.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.cache.AiFullscreenDetectedResult;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import io.reactivex.disposables.Disposable;
import jsapi.JsApiCallback;
import reactive.StreamObserver;

import org.json.JSONObject;

class QuestionSolvedSubscriber implements StreamObserver {
    final JsApiCallback callback;

    QuestionSolvedSubscriber(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Object value) {
        Pair pair = (Pair) value;
        QuestionSolvedResponse questionSolvedResponse = (QuestionSolvedResponse) pair.first;
        AiFullscreenDetectedResult detectedResult = (AiFullscreenDetectedResult) pair.second;
        // Each size falls back to 0 on its own when no detection result exists, so a null second
        // gives {0, 0}.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, QuestionSolvedResultBuilder.build(questionSolvedResponse.code, questionSolvedResponse.errorMessage, questionSolvedResponse.data, new int[]{detectedResult != null ? detectedResult.width : 0, detectedResult != null ? detectedResult.height : 0}));
        JsApiCallback callback = this.callback;
        callback.onResult(result);
    }

    @Override
    public void onError(Throwable th) {
        JSApiResult result;
        JSONObject errorJson;
        // An RxCustomException supplies its own code, and any other throwable gets the fixed code
        // -20; both pass null data and a null size.
        if (th instanceof RxCustomException) {
            RxCustomException rxCustomException = (RxCustomException) th;
            errorJson = QuestionSolvedResultBuilder.build(rxCustomException.getCode(), th.getMessage(),null,null);
        } else {
            errorJson = QuestionSolvedResultBuilder.build(-20, th.getMessage(),null,null);
        }
        result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorJson);
        JsApiCallback callback = this.callback;
        callback.onResult(result);
    }

    /**
     * Completion sends nothing, so the page hears only from onNext or onError.
     */
    @Override
    public void onComplete() {
    }
}
