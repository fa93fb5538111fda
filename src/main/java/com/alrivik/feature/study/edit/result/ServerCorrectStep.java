package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

/**
 * The first step of the server correction: the origin image of the page that chose it is made
 * ready for upload ({@link CyleRioObserverHelper#createOriginProcess}).
 */
public class ServerCorrectStep implements ProcessChain.ProcessNodeFactory {

    @NonNull
    private final IProcessNode.NodeContext<PaperEditor> nodeContext;

    public ServerCorrectStep(@NonNull IProcessNode.NodeContext<PaperEditor> nodeContext) {
        this.nodeContext = nodeContext;
    }

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        // An image without a file (the scaled one) is written to a file, which the detection request
        // sends.
        return CyleRioObserverHelper.createOriginProcess(CorrectStep.sourceOf(input, nodeContext), nodeContext)
                .thenChain(CorrectStep.saveWithoutFile("server_src"));
    }
}
