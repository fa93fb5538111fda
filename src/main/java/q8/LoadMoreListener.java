package q8;

/**
 * Told by a template container around each next-page load: onLoadMore right before the request
 * goes out (so the page can still add its paging params), onLoadMoreEnd once it came back.
 */
public interface LoadMoreListener {

    void onLoadMore();

    void onLoadMoreEnd();
}
