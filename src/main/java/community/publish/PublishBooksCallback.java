/*
 * Receives a book fetch result from AddMorePageData and posts a successful list into the owning
 * view model's booksLiveData. On failure with reload set, it fetches the same list again once; on
 * failure without it, nothing is posted. The wrapped callback, if any, hears the result of every
 * attempt.
 */
package community.publish;

import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.AddMorePageData;
import com.norveza.platform.framework.arch.UiResource;

import java.util.List;

public final class PublishBooksCallback implements AddMorePageData.HorizontalItemHolder {
    public final PostPublishViewModel owner;
    public final boolean reload;
    public final List books;
    public final AddMorePageData.HorizontalItemHolder callback;

    public PublishBooksCallback(PostPublishViewModel postPublishViewModel, boolean reload, List list,
                                AddMorePageData.HorizontalItemHolder horizontalItemHolder) {
        this.owner = postPublishViewModel;
        this.reload = reload;
        this.books = list;
        this.callback = horizontalItemHolder;
    }

    @Override
    public final void onResult(boolean success, List items) {
        PostPublishViewModel viewModel = this.owner;
        if (success) {
            viewModel.booksLiveData.postValue(UiResource.success(items));
        } else if (this.reload) {
            List list = this.books;
            // The retry copy has reload false, so at most one retry happens; it shares the wrapped
            // callback, which therefore hears the first failure and then the retry's outcome.
            AddMorePageData.fetchBooks(list, new PublishBooksCallback(viewModel, false, list, this.callback));
        }
        AddMorePageData.HorizontalItemHolder callback = this.callback;
        if (callback != null) {
            callback.onResult(success, items);
        }
    }
}
