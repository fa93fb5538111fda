package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The end of a page's check: the upload of its HD image
 * ({@link CyleRioObserverHelper#createHdUploadProcess}).
 */
public class CheckFinishStep implements ProcessChain.ProcessNodeFactory {

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return CyleRioObserverHelper.createHdUploadProcess(null, context);
    }
}
