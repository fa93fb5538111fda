/*
 * Runs a task at once unless the RecyclerView is computing layout, in which case it posts the task
 * to the view; a null view or task does nothing.
 */
package com.uc.application.novel.bookshelf.home.page;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutSafeRunner {

    public static void runAfterLayout(RecyclerView recyclerView, Runnable runnable) {
        if (recyclerView == null || runnable == null) {
            return;
        }
        if(recyclerView.isComputingLayout()) {
            recyclerView.post(runnable);
        } else {
            runnable.run();
        }
    }
}
