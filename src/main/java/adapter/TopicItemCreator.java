/*
 * Maps each item of the circle detail topic row to one of three view types, and builds and binds
 * the matching view for each. The adapter first calls getItemType, which picks a type by checking
 * the item's wrapper class. The factory registered under that type in getCreators then makes a
 * binder. Each binder builds its own view, stores it in the view field, and passes every item to
 * bind with that stored view. Exposure reaches a view only through onItemExposed, and only binders
 * that override expose react to it.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.circle.detail.model.TypeActivityTopicWrapper;
import com.norveza.platform.community.quark.circle.detail.model.TypeCircleTopicWrapper;
import com.norveza.platform.community.quark.circle.detail.model.TypeTopicMangerWrapper;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailActivityTopicView;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailTopicManagerView;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailTopicView;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import exposure.ItemCallbacks;
import recycler.adapter.ItemBinder;
import recycler.adapter.ItemLayoutProvider;

/**
 * Item types of the circle detail topic row: 0 the topic manager entry (TypeTopicMangerWrapper),
 * 1 the activity topic (TypeActivityTopicWrapper), 2 the circle topics (TypeCircleTopicWrapper).
 * The manager entry and the activity report their exposure when the item is exposed (the circle topics
 * report their own cards).
 */
public class TopicItemCreator implements ItemLayoutProvider<Object> {

    /**
     * These three values are the keys of the getCreators map and the only values getItemType
     * returns, so all four places must stay in step.
     */
    private static final int TYPE_TOPIC_MANAGER = 0;
    private static final int TYPE_ACTIVITY_TOPIC = 1;
    private static final int TYPE_CIRCLE_TOPIC = 2;

    @NonNull
    @Override
    public Map<Integer, ? extends ItemBinder.ItemBinderFactory> getCreators() {
        // Each call builds a fresh map, and each entry is a constructor reference, so the factory
        // gets a new binder object each time it runs.
        Map<Integer, ItemBinder.ItemBinderFactory<Object, RecyclerView.ViewHolder>> map = new HashMap<>();
        map.put(TYPE_TOPIC_MANAGER, TopicManagerBinder::new);
        map.put(TYPE_ACTIVITY_TOPIC, ActivityTopicBinder::new);
        map.put(TYPE_CIRCLE_TOPIC, CircleTopicBinder::new);
        return map;
    }

    @Override
    public int getItemType(int pos, List<Object> items) {
        // The activity class is tested before the circle topic class. For example, a
        // TypeCircleTopicWrapper at pos 2 fails the first test and passes the second, so it gets
        // type 2.
        Object item = items.get(pos);
        if (item instanceof TypeActivityTopicWrapper) {
            return TYPE_ACTIVITY_TOPIC;
        }
        if (item instanceof TypeCircleTopicWrapper) {
            return TYPE_CIRCLE_TOPIC;
        }
        // Any item that is not an activity or circle topic wrapper falls through to the manager
        // type. TopicManagerBinder then casts it to TypeTopicMangerWrapper, so the list may hold
        // only these three wrapper types.
        return TYPE_TOPIC_MANAGER;
    }

    @Override
    public int getSpanSize(int itemType, int spanCount) {
        return 0;
    }

    /**
     * Binds one wrapper type to its view; the view reports its exposure when the item is exposed.
     */
    abstract static class TopicBinder<V extends ViewGroup> extends ItemBinder<Object, RecyclerView.ViewHolder>
            implements ItemCallbacks {
        /**
         * Set in onCreateViewHolder and read by every later bind and expose call, rather than
         * taking the view from the holder passed in.
         */
        V view;

        abstract V createView(Context context);

        abstract void bind(V view, Object item);

        /**
         * Does nothing by default, so a binder that does not override it, such as
         * CircleTopicBinder, never reports exposure from the row.
         */
        void expose(V view) {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            view = createView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new SimpleViewHolder(view);
        }

        @Override
        public void onBindItem(@NonNull RecyclerView.ViewHolder holder, int position, Object item) {
            bind(view, item);
        }

        @Override
        public void onBindItemWithPayloads(@NonNull RecyclerView.ViewHolder holder, int position, Object item,
                                           @NonNull List<Object> payloads) {
            // Payloads are ignored here, and every partial update does the same full rebind as
            // onBindItem.
            bind(view, item);
        }

        @Override
        public void onItemExposed(boolean exposed, int position) {
            // Only a change to exposed triggers a report; a change back to not exposed does
            // nothing.
            if (exposed) {
                expose(view);
            }
        }

        @Override
        public void onExposed(boolean immediately, int position) {
        }

        @Override
        public void onItemVisibilityChanged(boolean visible, int position) {
        }
    }

    static class TopicManagerBinder extends TopicBinder<CircleDetailTopicManagerView> {
        @Override
        CircleDetailTopicManagerView createView(Context context) {
            return new CircleDetailTopicManagerView(context);
        }

        @Override
        void bind(CircleDetailTopicManagerView view, Object item) {
            // This is where a non-wrapper item that fell through to type 0 would fail the cast.
            view.setInfo((TypeTopicMangerWrapper) item);
        }

        @Override
        void expose(CircleDetailTopicManagerView view) {
            view.reportExposure();
        }
    }

    static class ActivityTopicBinder extends TopicBinder<CircleDetailActivityTopicView> {
        @Override
        CircleDetailActivityTopicView createView(Context context) {
            return new CircleDetailActivityTopicView(context);
        }

        @Override
        void bind(CircleDetailActivityTopicView view, Object item) {
            // The activity view receives the circle id, the manager flag and the activity list;
            // the wrapper's topic list is not passed.
            TypeActivityTopicWrapper wrapper = (TypeActivityTopicWrapper) item;
            view.setActivityViewInfo(wrapper.getCircleId(), wrapper.isManager(), wrapper.getActivityList());
        }

        @Override
        void expose(CircleDetailActivityTopicView view) {
            view.exposeActivity();
        }
    }

    /**
     * Binds all four wrapper values to the view but keeps the default expose, so its row item
     * reports nothing on exposure.
     */
    static class CircleTopicBinder extends TopicBinder<CircleDetailTopicView> {
        @Override
        CircleDetailTopicView createView(Context context) {
            return new CircleDetailTopicView(context);
        }

        @Override
        void bind(CircleDetailTopicView view, Object item) {
            TypeCircleTopicWrapper wrapper = (TypeCircleTopicWrapper) item;
            view.bindData(wrapper.isManager(), wrapper.getActivityList(), wrapper.getTopicList(), wrapper.getCircleId());
        }
    }
}
