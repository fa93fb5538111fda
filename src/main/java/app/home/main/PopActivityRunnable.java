/*
 * Runnable that, when run, asks a pop activity source to try showing its pop activity.
 */
package app.home.main;

import com.meltabex.homepage.model.popactivity.PopActivityModel;

import popactivity.PopActivitySource;

/**
 * @description: 弹窗任务
 */
public final class PopActivityRunnable implements Runnable {
    public final PopActivitySource target;

    public PopActivityRunnable(PopActivitySource target) {
        this.target = target;
    }

    /**
     * target must be a PopActivityModel; any other source throws ClassCastException here.
     */
    @Override
    public final void run() {
        ((PopActivityModel) target).tryShowPopActivity();
    }
}
