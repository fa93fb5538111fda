package adapter;

import androidx.annotation.NonNull;

import recycler.adapter.BaseRecyclerAdapter;

/**
 * Horizontal topic row of the circle detail page: the topic manager entry, the activity topic and
 * the circle topics, laid out by the given TopicItemCreator.
 */
public class TopicAdapter extends BaseRecyclerAdapter<Object> {

    public TopicAdapter(@NonNull TopicItemCreator itemCreator) {
        super(itemCreator);
    }
}
