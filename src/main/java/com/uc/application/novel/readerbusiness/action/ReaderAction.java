/*
 * Base for reader menu actions. Each action holds the controller and its context, both taken once
 * at construction, and implements execute. executeAsync does nothing unless a subclass overrides
 * it, as ReaderAsyncAction does.
 */
package com.uc.application.novel.readerbusiness.action;

import android.content.Context;

import reader.business.ReaderBusinessController;

public abstract class ReaderAction {
    protected final Context context;
    protected final ReaderBusinessController reader;

    /**
     * Receives an action's result; AddShelfResultCallback passes a Boolean.
     */
    public interface ResultCallback<T> {
        void onReceiveValue(T t);
    }

    public void executeAsync(Object obj, ResultCallback resultCallback) {
    }

    public abstract void execute(Object obj);

    ReaderAction(ReaderBusinessController readerBusinessController) {
        this.context = readerBusinessController.getContext();
        this.reader = readerBusinessController;
    }
}
