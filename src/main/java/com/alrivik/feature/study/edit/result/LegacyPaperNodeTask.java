/*
 * Deprecated PaperNodeTask subclass that makes context preparation synchronized on the task and
 * replaces the finish step with an empty one.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import app.result2.PaperDetectResult;

@Deprecated
public class LegacyPaperNodeTask extends PaperNodeTask {

    @Override
    protected synchronized <T extends PaperDetectResult> void prepareContext(T detectResult, IProcessNode.NodeContext<T> context) {
        // Only adds the lock; the preparation itself is the parent's.
        super.prepareContext(detectResult, context);
    }

    public LegacyPaperNodeTask(ProcessChain processChain) {
        super(processChain);
    }
    /**
     * No super call, so the parent's finish handling does not run.
     */
    @Override
    protected synchronized void onFinished() {
    }

}
