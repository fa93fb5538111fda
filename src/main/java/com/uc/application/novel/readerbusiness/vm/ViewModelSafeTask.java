/*
 * Hands DalmeRiaViewModel.exitAndOpenUrl to ThreadManager.execute like ViewModelCallTask, but
 * swallows any Throwable raised during the execute call itself.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.ucweb.common.util.thread.ThreadManager;

public final class ViewModelSafeTask implements Runnable {

    public final DalmeRiaViewModel viewModel;

    public final String argument;

    public ViewModelSafeTask(DalmeRiaViewModel viewModel, String argument) {
        this.viewModel = viewModel;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String content = this.argument;
        final DalmeRiaViewModel outer = viewModel;
        // This null check sits outside the try, so a null viewModel still throws.
        outer.getClass();
        try {
            ThreadManager.execute(() -> DalmeRiaViewModel.exitAndOpenUrl(outer, content));
        } catch (Throwable th) {
            // ignore
        }
    }
}
