/*
 * Deferred delivery of a shelf merge result: run splits the Pair into a ShelfDiffResult and a
 * Boolean and passes them to onMergeResult, with false as the middle argument.
 */
package novel.bookshelf;

import android.util.Pair;

import com.uc.application.novel.bookshelf.home.vm.BookShelfViewModel;

import novel.bookshelf.sync.ShelfDiffResult;

public final class BookShelfUpdateRunnable implements Runnable {
    public final BookShelfViewModel viewModel;
    public final Pair resultPair;

    public BookShelfUpdateRunnable(BookShelfViewModel viewModel, Pair resultPair) {
        this.viewModel = viewModel;
        this.resultPair = resultPair;
    }

    @Override
    public void run() {
        // The Pair is raw, so the types are checked only here: a wrong first value throws
        // ClassCastException, and a null second throws on unboxing.
        viewModel.onMergeResult((ShelfDiffResult) resultPair.first, false, (Boolean) resultPair.second);
    }
}
