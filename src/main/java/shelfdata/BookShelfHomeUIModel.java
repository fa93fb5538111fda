package shelfdata;

/**
 * A bookshelf home row made from community data (a post or an activity banner): the data itself
 * and the page tag its row reports with.
 */
public class BookShelfHomeUIModel {
    private final Object data;
    private final String pageTag;

    public BookShelfHomeUIModel(Object data, String pageTag) {
        this.data = data;
        this.pageTag = pageTag;
    }

    public Object getData() {
        return data;
    }

    public String getPageTag() {
        return pageTag;
    }
}
