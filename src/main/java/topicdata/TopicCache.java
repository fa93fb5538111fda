package topicdata;

import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.manager.topic.data.model.ManageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import report.ReportTarget;

/**
 * The topics of a circle loaded so far, kept as one {@link ManageModel} whose list grows page by
 * page. The list stays ordered by rank, highest first, as the server pages it.
 */
public class TopicCache<T extends ReportTarget> {

    private ManageModel<T> model;

    @Nullable
    public ManageModel<T> getModel() {
        return model;
    }

    public boolean contains(T item) {
        return model != null && model.getList() != null && model.getList().contains(item);
    }

    /** Drops a deleted topic; the total goes down with it. */
    public void remove(T item) {
        if (model != null && model.getList() != null && model.getList().remove(item)) {
            model.setTotal(Math.max(0, model.getTotal() - 1));
        }
    }

    /** Starts over with the given first page. */
    public void setPage(ManageModel<T> page) {
        ManageModel<T> copy = new ManageModel<>();
        copy.setList(page.getList() != null ? new ArrayList<>(page.getList()) : new ArrayList<>());
        copy.setLimit(page.getLimit());
        copy.setTotal(page.getTotal());
        copy.setHasMore(page.isHasMore());
        copy.setNextItemIndex(page.getNextItemIndex());
        model = copy;
    }

    /** Adds the next page behind the ones already held. */
    public void appendPage(ManageModel<T> page) {
        if (model == null) {
            setPage(page);
            return;
        }
        if (page.getList() != null) {
            model.getList().addAll(page.getList());
        }
        model.setLimit(page.getLimit());
        model.setTotal(page.getTotal());
        model.setHasMore(page.isHasMore());
        model.setNextItemIndex(page.getNextItemIndex());
    }

    /**
     * Applies a saved order: topics.get(i) takes ranks.get(i), and the list is ordered by rank
     * again.
     */
    public void removeItems(List<T> topics, List<Long> ranks) {
        int n = Math.min(topics.size(), ranks.size());
        for (int i = 0; i < n; i++) {
            topics.get(i).setRank(ranks.get(i));
        }
        if (model != null && model.getList() != null) {
            Collections.sort(model.getList(), (a, b) -> Long.compare(b.getRank(), a.getRank()));
        }
    }
}
