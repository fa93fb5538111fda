/*
 * Receives the outcome of a shelf load and logs whether it succeeded under the BookShelfTracer
 * tag, treating a null outcome as failure. Only a non-null, successful FlowResult leads to a
 * BookShelfRefreshTask, run through the view model's runOnBackground and carrying the same
 * forceRefresh flag.
 */
package com.uc.application.novel.bookshelf.home.vm;

import app.operation.FlowResult;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.bookshelf.home.domain.LoadTask;

class BookShelfRefreshCallback extends LoadTask.LoadCallback {
    final BookShelfViewModel viewModel;

    BookShelfRefreshCallback(BookShelfViewModel vm) {
        viewModel = vm;
    }

    @Override
    protected void onResult(Object r, boolean forceRefresh) {
        // The cast expects the load task to hand back a FlowResult or null; any other type throws
        // ClassCastException here.
        FlowResult flowResult = (FlowResult) r;
        String currentName = "BookShelfTracer";
        StringBuilder sb = new StringBuilder();
        sb.append("refreshOperation, isSuccess = ");
        boolean success = flowResult != null && flowResult.isSuccess();
        sb.append(success);
        Logger.e(currentName, sb.toString());

        if (flowResult != null && flowResult.isSuccess()) {
            BookShelfRefreshTask task = new BookShelfRefreshTask(this, forceRefresh);
            viewModel.runOnBackground(task);
        }
    }
}
