/*
 * LiveData observer that hands each new value straight to the ValueHandler it was built with.
 */
package obveren;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.pay.beans.ui.DalraRaPayWindow;

import paywindow.ValueHandler;

public final class BeansOrderObserver implements Observer {

    public final ValueHandler callback;

    public BeansOrderObserver(ValueHandler handler) {
        this.callback = handler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int initialValue = DalraRaPayWindow.INITIAL_VALUE;
        // The value is not checked or converted here, so a null value reaches the handler as null.
        this.callback.invoke(obj);
    }
}
