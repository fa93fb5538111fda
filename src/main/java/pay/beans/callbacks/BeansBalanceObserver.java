/*
 * Adapts an androidx Observer to a Callback2 by handing each changed value straight to
 * callback.invoke.
 */
package pay.beans.callbacks;

import androidx.lifecycle.Observer;

import functional.Callback2;

public final class BeansBalanceObserver implements Observer {

    public final Callback2 callback;

    public BeansBalanceObserver(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        callback.invoke(o);
    }
}
