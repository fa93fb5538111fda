/*
 * Observer adapter: each emitted value goes as is to the stored ValueFunction, and the function's
 * return value is discarded.
 */
package app.batchpay;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

import app.function.ValueFunction;

public final class BatchPayStateObserver implements Observer {
    public final ValueFunction action;

    public BatchPayStateObserver(ValueFunction function) {
        this.action = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.action.invoke(obj);
    }
}
