package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The filter step of the request result chain: the request chain of
 * {@link CyleRioObserverHelper#createRequestStep} for the origin image.
 */
public class RequestFilterStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createRequestStep(FilterStep.entryOf(input), context);
    }
}
