package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The filter step of the quick result chain: the request chain of
 * {@link CyleRioObserverHelper#createNextRequestStep} for the corrected image.
 */
public class QuickFilterStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createNextRequestStep(FilterStep.entryOf(input), context);
    }
}
