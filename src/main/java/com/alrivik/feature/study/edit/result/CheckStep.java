package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The check of a page: its result chain ({@link CyleRioObserverHelper#createResultProcess}).
 */
public class CheckStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createResultProcess(null, context);
    }
}
