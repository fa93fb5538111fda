/*
 * Per-node timing record built on AppendFirstImportJob: STEP lists a node's checkpoints from INIT
 * through ENQUEUE, EXECUTOR_DISPATCHER and PROCESS to FINISH. The overrides only add the @STEP
 * check to the inherited timing methods, and the class also keeps a trace name and an optional
 * label per step.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.IntDef;

import java.util.LinkedHashMap;

public class NodeTimeHolder extends AppendFirstImportJob {
    @IntDef(value = {
            STEP.INIT,
            STEP.ENQUEUE,
            STEP.EXECUTOR_DISPATCHER,
            STEP.PROCESS,
            STEP.FINISH
    })
    public @interface STEP {
        // Values grow by factors of ten, so their numeric order follows the order of the steps.
        int INIT = 0;
        int ENQUEUE = 10;
        int EXECUTOR_DISPATCHER = 100;
        int PROCESS = 1000;
        int FINISH = 10000;
    }


    private String traceName;
    /**
     * Insertion-ordered, so labels come back in the order each step was first named.
     */
    private LinkedHashMap<Integer, String> stepNames = new LinkedHashMap<>();


    @Override
    public long getCostSince(@STEP int startStep) {
        return super.getCostSince(startStep);
    }

    @Override
    public long getCostUntil(@STEP int endStep) {
        return super.getCostUntil(endStep);
    }

    @Override
    public void markStep(@STEP int step) {
        super.markStep(step);
    }

    @Override
    public long getStepCost(@STEP int endStep) {
        return super.getStepCost(endStep);
    }

    @Override
    public long getDuration(@STEP int start, @STEP int end) {
        return super.getDuration(start, end);
    }

    public String getTraceName() {
        return traceName;
    }

    public String getStepName(@STEP int step) {
        return stepNames.get(step);
    }

    /**
     * Calls the inherited recordStep before storing the label; naming the same step again replaces
     * its label.
     */
    public void setStepName(@STEP int step, String name) {
        recordStep(step);
        stepNames.put(step, name);
    }

    public void setTraceName(String traceName) {
        this.traceName = traceName;
    }

    /**
     * Measured from ENQUEUE to FINISH, so time between INIT and ENQUEUE is left out.
     */
    public long getTotalDuration() {
        return super.getDuration(STEP.ENQUEUE, STEP.FINISH);
    }
}
