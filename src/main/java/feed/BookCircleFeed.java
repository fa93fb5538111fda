package feed;

import java.util.List;

/**
 * One page of the bookshelf's community feed: the page number and size the server answered, and
 * the page's items (post items, hot topic lists ...) in order.
 */
public class BookCircleFeed {
    private int page;
    private int pageSize;
    private List<Object> items;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    /** The place of this page in the feed: its page number. */
    public int getIndex() {
        return page;
    }

    @Override
    public String toString() {
        return "BookCircleFeed{page=" + page + ", pageSize=" + pageSize + ", items=" + (items == null ? 0 : items.size()) + '}';
    }
}
