package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The step of a page's init chain after its request is created: the page's check chain
 * ({@link CyleRioObserverHelper#createCheckProcess}).
 */
public class AccountExitAction implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createCheckProcess(null, context);
    }
}
