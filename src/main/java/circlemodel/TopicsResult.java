package circlemodel;

import java.util.List;

import app.model3.ResultBean;

/** One more page of a circle's topic list, as rows, and whether another page follows. */
public class TopicsResult {

    private final List<ResultBean> items;
    private final boolean hasMore;

    public TopicsResult(List<ResultBean> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    public List<ResultBean> getItems() {
        return items;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
