/*
 * Runnable that finishes the TransparentActivity it holds when run, keeping a reference to that
 * activity until then.
 */
package com.alrivik;

public final class FinishActivityRunnable implements Runnable {
    public final TransparentActivity activity;

    public FinishActivityRunnable(TransparentActivity transparentActivity) {
        this.activity = transparentActivity;
    }

    @Override
    public final void run() {
        int i = TransparentActivity.NO_VALUE;
        activity.finish();
    }
}
