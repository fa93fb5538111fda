/*
 * Update listener that keeps the BookShelfViewModel it was built with in a public final field and
 * declares no callback methods itself.
 */
package novel.bookshelf;

import app.bookshelf4.BookShelfUpdateUseCase;

import com.uc.application.novel.bookshelf.home.vm.BookShelfViewModel;

public final class BookShelfCallback implements BookShelfUpdateUseCase.UpdateListener {
    public final BookShelfViewModel viewModel;

    public BookShelfCallback(BookShelfViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
