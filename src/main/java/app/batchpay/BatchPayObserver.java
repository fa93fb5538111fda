/*
 * Observer that forwards every onChanged value straight to its ValueFunction; the function's
 * result is dropped, and no filtering or casting happens here.
 */
package app.batchpay;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

import app.function.ValueFunction;

public final class BatchPayObserver implements Observer {
    public final ValueFunction action;

    public BatchPayObserver(ValueFunction function) {
        this.action = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.action.invoke(obj);
    }
}
