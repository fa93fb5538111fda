/*
 * Pages through the book circle feed by building requests under action "BookCircleMixFeed" with
 * the page number as key, all parsed by one shared BookCircleFeedParser and run through
 * OperationRegistry's state workflow. currentPage and pageSize are updated from accepted results.
 * refresh resets to page 1, and loadNextPage asks for the page after currentPage. The fields are
 * not synchronized, and both loading methods are marked for worker threads.
 */
package app.bookshelf3;

import operation.OperationAction;
import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norveza.platform.operation.core.Request;
import com.norveza.platform.operation.core.StateResult;
import com.uc.application.novel.bookshelf.home.BookShelfMonitor;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;

import operation2.OperationRegistry;
import feed.BookCircleFeed;

public class BookCircleFeedRepository {

    /**
     * currentPage moves only when an accepted result reports a positive page: from 3, a result
     * with page 0 keeps it at 3, so the next loadNextPage asks for page 4 again.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private final ResponseParser<BookCircleFeed> responseParser = new BookCircleFeedParser();

    private StateResult<BookCircleFeed> loadPage(int page) {
        BookShelfMonitor.reportCommunityFeedRequest(page);
        Request<BookCircleFeed> request = createRequest(page);
        StateResult<BookCircleFeed> result =
                (StateResult<BookCircleFeed>) OperationRegistry.INSTANCE.createStateWorkFlow(request).execute();
        // A result is accepted when it is non-null, carries a feed and its state is not INVALID;
        // the parser returns null for pages without posts, so those never update the fields.
        if (result != null && result.getResult() != null && result.getState() != StateResult.State.INVALID) {
            if (result.getResult().getPage() > 0) {
                currentPage = result.getResult().getPage();
            }
            if (result.getResult().getPageSize() > 0) {
                pageSize = result.getResult().getPageSize();
            }
        }
        BookShelfMonitor.onFeedResult(page, result);
        return result;
    }

    @NonNull
    public OperationAction<BookCircleFeed> buildFeedRequest(int page) {
        BookCircleFeedRequest bookCircleMixFeedRequest = new BookCircleFeedRequest("BookCircleMixFeed", String.valueOf(page));
        bookCircleMixFeedRequest.responseParser(responseParser);
        return bookCircleMixFeedRequest;
    }

    @NonNull
    public Request<BookCircleFeed> createRequest(int page) {
        Request<BookCircleFeed> request = new Request<>(buildFeedRequest(page), false);
        request.putParam("page", page);
        // The pageSize sent is the last one reported by the server, starting at 10.
        request.putParam("pageSize", pageSize);
        // Page 1 may be served from cache, while later pages are marked network-only.
        if (page > 1) {
            request.setNetworkOnly(true);
        }
        return request;
    }

    public BookCircleFeed getCachedFeed(int page) {
        // In the default style no cached feed is offered.
        if (SyqStyleHelper.isDefaultStyle()) {
            return null;
        }
        // Reads the serializer's stored entry for the same action and page key and returns the
        // second element of the pair it gives back.
        return (BookCircleFeed) OperationRegistry.INSTANCE.getSerializer().read(buildFeedRequest(page)).getSecond();
    }

    @WorkerThread
    public StateResult<BookCircleFeed> refresh() {
        currentPage = 1;
        return loadPage(currentPage);
    }

    @WorkerThread
    public StateResult<BookCircleFeed> loadNextPage() {
        return loadPage(currentPage + 1);
    }

}
