/*
 * Carries a view model, a flag and three strings. When run, it hands a
 * DalmeRiaViewModel.handleOpenPage call with them to ThreadManager.execute rather than calling it
 * directly.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.ucweb.common.util.thread.ThreadManager;

public final class ViewModelUpdateTask implements Runnable {
    public final DalmeRiaViewModel viewModel;

    public final boolean flag;

    public final String firstText;

    public final String secondText;

    public final String thirdText;

    public ViewModelUpdateTask(DalmeRiaViewModel viewModel, boolean flag, String firstText, String secondText, String thirdText) {
        this.viewModel = viewModel;
        this.flag = flag;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    public final void run() {
        DalmeRiaViewModel outer = this.viewModel;
        String secondText = this.secondText;
        String thirdText = this.thirdText;
        boolean flag = this.flag;
        String firstText = this.firstText;

        // Throws NullPointerException before anything is handed on when viewModel is null; the
        // values are passed in the order flag, first, second, third.
        outer.getClass();
        ThreadManager.execute(() -> DalmeRiaViewModel.handleOpenPage(outer, flag, firstText, secondText, thirdText));
    }
}
