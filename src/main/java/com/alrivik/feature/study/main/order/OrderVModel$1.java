/*
 * Passes an mtop request's result to a reactive Emitter2. When the request finishes, a successful
 * API response with a body is parsed, emitted and followed by completion. Any other outcome emits
 * an RxCustomException with the response code and message.
 */
package com.alrivik.feature.study.main.order;

import com.alrivik.base.rxutils.RxCustomException;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

import reactive.Emitter2;

import parser.ResponseParser;

public class OrderVModel$1 extends DefaultMtopCallback {

    final Emitter2 emitter;

    OrderVModel$1(OrderVModel model, Emitter2 emitter) {
        this.emitter = emitter;
    }

    /**
     * Called when the mtop request finishes.
     *
     * @param event The return data object encapsulated by the mtop SDK
     */
    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
        super.onFinished(event, context);
        //如果返回成功
        MtopResponse mtopResponse = event.getMtopResponse();
        byte[] byteResult = event.getMtopResponse().getBytedata();
        // Both the API success flag and a non-null body are needed, so a successful response with
        // null bytes still goes to onError.
        if (mtopResponse.isApiSuccess() && byteResult != null) {
        Object result = ResponseParser.parse(byteResult);
        emitter.onNext(result);
        emitter.onComplete();
        } else {
        emitter.onError(new RxCustomException(mtopResponse.getResponseCode(), mtopResponse.getRetMsg()));
        }
        }
        }
