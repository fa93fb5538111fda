/*
 * Lists photo sizes, optionally preceded by a header row built from the custom edit item view,
 * whose tap is reported as action 1. With the header on, view type 1 sits at adapter position 0
 * and every size row shifts down by one, so toDataPosition turns adapter positions into indices
 * into the size list. The selection is stored as an adapter position. Taps and findAndSelect both
 * go through selectPosition, which scrolls to the row and rebinds all rows.
 */
package app.certificate.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.CustomEditSizeItemView;
import com.alrivik.feature.study.main.certificate.view.SizeItemView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SizeListAdapter extends RecyclerView.Adapter {

    private final List<PhotoSizeModel> sizes = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Adapter position, header included; set to -1 when findAndSelect misses, so no row matches
     * it.
     */
    private int selectedPosition = 0;
    private boolean hasHeader;
    private SizeActionListener actionListener;

    private int toDataPosition(int adapterPosition) {
        // Example: with a header, adapter position 3 maps to size index 2.
        return hasHeader ? adapterPosition - 1 : adapterPosition;
    }

    private void selectPosition(int position, boolean scroll) {
        selectedPosition = position;
        if (recyclerView != null) {
            if (scroll) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return hasHeader ? sizes.size() + 1 : sizes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            return position == 0 ? 1 : 0;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            return;
        }
        SizeItemView itemView = (SizeItemView) holder.itemView;
        // With a header every size row uses the center style; without one the first and last rows
        // get the left and right styles.
        if (hasHeader) {
            itemView.setCenterItemStyle();
        } else {
            if (position == 0) {
                itemView.setLeftItemStyle();
            } else if (position == getItemCount() - 1) {
                itemView.setRightItemStyle();
            } else {
                itemView.setCenterItemStyle();
            }
        }
        // Compared with the adapter position, matching how selectedPosition is stored.
        itemView.setSelected(position == selectedPosition);

        PhotoSizeModel photoSizeModel = sizes.get(toDataPosition(position));
        itemView.setSizeText(photoSizeModel.getPhotoWidth(), photoSizeModel.getHeight());
        // Custom sizes show their pixel text in place of a size name.
        if (photoSizeModel instanceof CustomPhotoSizeModel) {
            itemView.setTvSizeName(((CustomPhotoSizeModel) photoSizeModel).getPxSizeText());
        } else {
            itemView.setTvSizeName(photoSizeModel.getSizeName());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            CustomEditSizeItemView customEditSizeItemView = new CustomEditSizeItemView(parent.getContext());
            customEditSizeItemView.setTvSizeName(ResourceUtil.getString(R.string.EditSizeListAdapter_1f86824e));
            CustomSizeViewHolder viewHolder = new CustomSizeViewHolder(customEditSizeItemView);
            customEditSizeItemView.sizeContainer.setOnClickListener(v -> {
                if (actionListener != null) {
                    // Action type 1 is reported with the header's layout position, which is 0.
                    actionListener.onActionClick(1, viewHolder.getLayoutPosition());
                }
            });
            return viewHolder;
        } else {
            SizeItemView sizeItemView = new SizeItemView(parent.getContext());

            SizeViewHolder viewHolder = new SizeViewHolder(sizeItemView);
            sizeItemView.itemLayout.setOnClickListener(v -> {
                int layoutPosition = viewHolder.getLayoutPosition();
                final int dataPosition = toDataPosition(layoutPosition);
                // Ignores stale taps: a negative position or one past the end of the size list.
                if (layoutPosition < 0 || dataPosition >= sizes.size()) {
                    return;
                }
                // selectPosition gets the adapter position, the list lookup uses the data index,
                // and the listener receives the layout position.
                selectPosition(layoutPosition, true);
                PhotoSizeModel photoSizeModel = sizes.get(dataPosition);
                if (actionListener != null) {
                    actionListener.onSizeSelected(layoutPosition, photoSizeModel);
                }
            });
            return viewHolder;
        }
    }

    public void attachRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
    }

    /**
     * Matches by size id and returns the index in the size list, not the adapter position; the
     * stored selection is shifted past the header. Null input returns -1 and leaves the selection
     * alone.
     */
    public int findAndSelect(PhotoSizeModel photoSize, boolean scroll) {
        if (photoSize == null) {
            return -1;
        }
        int findIndex = -1;
        for (int i = 0; i < sizes.size(); i++) {
            PhotoSizeModel size = sizes.get(i);
            if (size.getSizeId() == photoSize.getSizeId()) {
                findIndex = i;
                int position = hasHeader ? findIndex + 1 : findIndex;
                selectPosition(position, scroll);
                break;
            }
        }
        // On a miss the selection becomes -1 and the list jumps to the top, without a rebind.
        if (findIndex < 0) {
            selectedPosition = findIndex;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        return findIndex;
    }

    public void setDataList(List<PhotoSizeModel> list) {
        if (list == null) {
            return;
        }
        sizes.clear();
        sizes.addAll(list);
    }

    /**
     * This changes the row count, the view types and the position mapping for every row.
     */
    public void setHasHeader(boolean addHeader) {
        this.hasHeader = addHeader;
    }

    public void setOnSizeActionListener(SizeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface SizeActionListener {

        void onSizeSelected(int layoutPosition, PhotoSizeModel photoSizeModel);

        void onActionClick(int actionType, int layoutPosition);
    }

}
