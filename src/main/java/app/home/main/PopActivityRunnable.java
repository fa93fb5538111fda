package app.home.main;

import com.meltabex.homepage.model.popactivity.PopActivityModelImpl;

import popactivitymodel.PopActivityModel;

/**
 * @description: 弹窗任务
 */
public final class PopActivityRunnable implements Runnable {
    public final PopActivityModel target;

    public PopActivityRunnable(PopActivityModel target) {
        this.target = target;
    }

    /**
     * On run, target must be a PopActivityModelImpl, or the cast throws ClassCastException.
     */
    @Override
    public final void run() {
        ((PopActivityModelImpl) target).tryShowPopActivity();
    }
}
