/*
 * Runs the add-to-shelf flow off the calling thread by handing an AddShelfRunnable to
 * ThreadManager; execute does the same with no result callback.
 */
package com.uc.application.novel.readerbusiness.action;

import com.ucweb.common.util.thread.ThreadManager;

import reader.business.ReaderBusinessController;

public class ReaderAsyncAction extends ReaderAction {
    public ReaderAsyncAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        executeAsync(obj, null);
    }

    @Override
    public void executeAsync(Object obj, ResultCallback resultCallback) {
        ThreadManager.execute(new AddShelfRunnable(this, obj, resultCallback));
    }
}
