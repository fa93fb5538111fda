/*
 * A lifecycle Observer for batch pay state. On every change it forwards the emitted value as is to
 * the Callback2 given to its constructor.
 */
package novel.batchpay;

import androidx.lifecycle.Observer;

import com.uc.application.novel.readerbusiness.pay.batch.ui.ChapterBatchPayWindow;

import functional.Callback2;

public final class BatchPayStateObserver implements Observer {
    public final Callback2 callback;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = ChapterBatchPayWindow.WINDOW_ID;
        this.callback.invoke(obj);
    }

    public BatchPayStateObserver(Callback2 callback2) {
        this.callback = callback2;
    }
}
