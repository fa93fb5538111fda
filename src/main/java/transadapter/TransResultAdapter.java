package transadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.translation.adapter.TranslateImageViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The translation result pages, one per page image, swiped sideways one at a time. It keeps the
 * page in view (the current position) and tells its page listener when another page settles in
 * view; a subclass binds each page's image and translation.
 */
public abstract class TransResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears which page is in view after a swipe settles. */
    public interface PageListener {
        void onPageSelected(int position);
    }

    private final List<StandardImageInfo> items = new ArrayList<>();
    private int currentPosition;
    @Nullable
    private PageListener pageListener;
    @Nullable
    private RecyclerView recyclerView;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    /** Binds the page image's translation into the page's view. */
    public abstract void bindImageItem(StandardImageInfo info, TranslateImageViewContainer container);

    /** Replaces the pages; the caller notifies the change. */
    public void setItems(@Nullable List<? extends StandardImageInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (currentPosition >= items.size()) {
            currentPosition = Math.max(0, items.size() - 1);
        }
    }

    /** Same as {@link #setItems(List)}. */
    public void setPages(@Nullable List<? extends StandardImageInfo> list) {
        setItems(list);
    }

    public List<StandardImageInfo> getItems() {
        return items;
    }

    /** Same as {@link #getItems()}. */
    public List<StandardImageInfo> getDataList() {
        return items;
    }

    /** The page in view. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setPageListener(@Nullable PageListener listener) {
        this.pageListener = listener;
    }

    /** Shows the pages in the list, sideways and one page at a time. */
    public void attachRecyclerView(@NonNull RecyclerView list) {
        if (recyclerView == list) {
            return;
        }
        recyclerView = list;
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(this);
        snapHelper.attachToRecyclerView(list);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                android.view.View snapped = manager != null ? snapHelper.findSnapView(manager) : null;
                if (snapped == null) {
                    return;
                }
                int position = rv.getChildAdapterPosition(snapped);
                if (position != RecyclerView.NO_POSITION && position != currentPosition) {
                    currentPosition = position;
                    PageListener listener = pageListener;
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TranslateImageViewContainer container = new TranslateImageViewContainer(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindImageItem(items.get(position), (TranslateImageViewContainer) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
