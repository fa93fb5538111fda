package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The first step of the request result chain: the server corrects the page, so the origin image
 * is made ready for upload ({@link CyleRioObserverHelper#createOriginProcess}).
 */
public class RequestCorrectStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        // An image without a file (the scaled one) is written to a file, which the request
        // sends.
        return CyleRioObserverHelper.createOriginProcess(CorrectStep.sourceOf(input, context), context)
                .thenChain(CorrectStep.saveWithoutFile("request_src"));
    }
}
