/*
 * Defers a pop activity attempt: when run, it casts the held home model to PopActivityModel and
 * asks it to try showing a pop activity.
 */
package app.homepage;

import com.meltabex.homepage.model.popactivity.PopActivityModel;

import homemodel.HomeModel;

public final class PopRunnable implements Runnable {
    public final HomeModel target;

    public PopRunnable(HomeModel target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ((PopActivityModel) target).tryShowPopActivity();
    }
}
