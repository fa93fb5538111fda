/*
 * Stand-in for DelegateTask of the start-up task-graph library (com.taobao.android.job.core.task),
 * outside code that no registry serves.
 */
package com.taobao.android.job.core.task;

/**
 * A task that wraps another one: it has the wrapped task's id, and by default intercepts and runs
 * as the wrapped task does. Subclasses add work around it.
 */
public class DelegateTask<K, V> implements d_2<K, V> {

    private final d_2<K, V> mTarget;

    public DelegateTask(d_2<K, V> target) {
        if (target == null) {
            throw new NullPointerException("target task is null");
        }
        mTarget = target;
    }

    /** The wrapped task. */
    public d_2<K, V> getTargetTask() {
        return mTarget;
    }

    @Override
    public K getId() {
        return mTarget.getId();
    }

    @Override
    public boolean intercept(b_2<K, V> chain) {
        return mTarget.intercept(chain);
    }

    @Override
    public V execute() {
        return mTarget.execute();
    }

    @Override
    public String toString() {
        return "DelegateTask{" + mTarget + "}";
    }
}
