/*
 * Runnable that runs the bookshelf view model's account detection with true as the detection flag,
 * for posting to a thread pool.
 */
package com.uc.application.novel.bookshelf.home.vm;

public final class AutoDetectTask implements Runnable {

    public final BookShelfViewModel viewModel;

    public AutoDetectTask(BookShelfViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void run() {
        BookShelfViewModel.runDetect(viewModel, true);
    }
}
