package app.certificate.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tips dialog: one full-size picture (a drawable resource id) per page, paged
 * sideways. It sets itself up as the adapter of the given list; the page in view is the one the
 * user has seen furthest ({@link #getMaxExposedPosition()}).
 */
public class ExposureTracker extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Integer> resIds = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private int maxExposedPosition = -1;

    public ExposureTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    markExposed(getCurrentPosition());
                }
            }
        });
    }

    /** The pictures to show, as drawable resource ids; a null list empties the pages. */
    public void setData(List<Integer> list) {
        resIds.clear();
        if (list != null) {
            resIds.addAll(list);
        }
        maxExposedPosition = resIds.isEmpty() ? -1 : 0;
    }

    /** The page in view, or -1 when there is none. */
    public int getCurrentPosition() {
        return layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /** The furthest page the user has seen, or -1 before any page was shown. */
    public int getMaxExposedPosition() {
        return maxExposedPosition;
    }

    private void markExposed(int position) {
        if (position > maxExposedPosition) {
            maxExposedPosition = position;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(resIds.get(position));
    }

    @Override
    public int getItemCount() {
        return resIds.size();
    }
}
