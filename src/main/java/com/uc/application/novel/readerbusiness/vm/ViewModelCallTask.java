/*
 * Runnable pairing a DalmeRiaViewModel with a string; running it does not call exitAndOpenUrl
 * itself but hands the call to ThreadManager.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hands the stored argument to DalmeRiaViewModel.exitAndOpenUrl through ThreadManager.execute.
 */
public final class ViewModelCallTask implements Runnable {
    public final DalmeRiaViewModel viewModel;

    public final String argument;

    public ViewModelCallTask(DalmeRiaViewModel viewModel, String argument) {
        this.viewModel = viewModel;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final DalmeRiaViewModel outer = this.viewModel;
        // Only checks that viewModel is non-null, throwing NullPointerException on the running
        // thread before anything is handed on.
        outer.getClass();
        String content = this.argument;
        ThreadManager.execute(() -> DalmeRiaViewModel.exitAndOpenUrl(outer, content));
    }
}
