/*
 * Sets up a single-image sign editing layer. On construction it sets the title image data; once
 * the edit view reports its bitmap layout size, it converts pending signs to that size and then
 * publishes the history count and the sign bitmaps. getFirstVisibleItem always gives 0, confirm
 * always reports true, and the listener and destroy hooks do nothing.
 */
package com.alrivik.feature.study.edit.sign.edit.single;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.SignEditGroupLayout;
import com.alrivik.feature.study.edit.sign.edit.SignEditListener;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.ucweb.common.util.thread.ThreadManager;

import executor.ExecutorHolder;
import logging.Logger2;
import app.signedit.handlers.SignEditViewModelBase;

public class SingleSignLayer extends SignEditGroupLayout implements SignEditListener {
    private final SignEditViewModelBase model;

    public SingleSignLayer(@NonNull Context context, @NonNull SignEditViewModelBase model, @NonNull SignNameContext signContext) {
        super(context);
        this.model = model;
        setData(signContext);
    }

    private void setData(SignNameContext context) {
        setImageViewData(context.getTitle());
        updateSignData(context);
    }

    @Override
    public int getFirstVisibleItem() {
        return 0;
    }

    @Override
    public void confirm(@NonNull ValueCallback<Boolean> valueCallback) {
        valueCallback.onReceiveValue(true);
    }

    @Override
    public View getView() {
        return this;
    }

    public void updateSignData(SignNameContext context) {
        // Nothing runs until the future completes; its value is read as an int array holding the
        // width and then the height.
        ListenableFuture future = getOperaEditView().getBitmapLayoutFinish();
        future.addListener(() -> {
            try {
                int[] sizeInfo = (int[]) future.get();
                int width = sizeInfo[0];
                int height = sizeInfo[1];
                // convertPending runs in a task given to ThreadManager.execute, and the LiveData
                // and bitmap updates are posted with argument 2 only after it returns, so they see
                // the converted history.
                ThreadManager.execute(() -> {
                    context.convertPending(width, height);
                    ThreadManager.post(2, () -> {
                        model.getCountLiveData().setValue(context.getHistory().size());
                        setSignBitmaps(context.getHistory());
                    });
                });
            } catch (Exception e) {
                // A failed or interrupted future, or an array shorter than two, is only logged and
                // no sign data is shown; exceptions inside the ThreadManager tasks are not caught
                // here.
                Logger2.error("", e);
            }
        }, ExecutorHolder.executor());
    }

    @Override
    public void setSignListener(SignEditOperateView.SignListener listener) {
        //do nothing
    }

    @Override
    public void destroy() {

    }
}
