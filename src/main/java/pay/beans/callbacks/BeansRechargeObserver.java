/*
 * Adapts an androidx Observer to a Callback2, passing every changed value unchanged to
 * callback.invoke.
 */
package pay.beans.callbacks;

import androidx.lifecycle.Observer;

import functional.Callback2;

public final class BeansRechargeObserver implements Observer {

    public final Callback2 callback;

    public BeansRechargeObserver(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object o) {
        callback.invoke(o);
    }
}
