/*
 * LiveData observer that hands each changed value, unchanged and uncast, to the ValueFunction
 * fixed at construction and ignores what it returns.
 */
package app.batchpay;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

import app.function.ValueFunction;

public final class BatchPayLoadObserver implements Observer {
    public final ValueFunction action;

    public BatchPayLoadObserver(ValueFunction function) {
        this.action = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.action.invoke(obj);
    }
}
