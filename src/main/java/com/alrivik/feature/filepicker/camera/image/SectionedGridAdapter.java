/*
 * Wraps another adapter and inserts camera tiles at section positions of a grid. Section positions
 * come from setSections, which shifts each section's first data position by the number of sections
 * before it. For every other row, toDataPosition reverses that shift before delegating to the
 * wrapped adapter. Change events from the wrapped adapter are relayed to this adapter's observers,
 * and span sizes come from SectionSpanSizeLookup. A tile click reaches the picker window through
 * the listener, which must be a CameraFilePickerWindow.CameraFilePickerListener.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.section.SectionData;

import java.util.List;

public class SectionedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Keyed by sectioned position; SparseArray keeps its keys sorted, which toDataPosition relies
     * on.
     */
    private SparseArray<SectionData> sections = new SparseArray<SectionData>();

    public SectionedGridAdapter(GridLayoutManager layoutManager, RecyclerView.Adapter wrappedAdapter, boolean showSection, boolean groupStyle) {
        setHasStableIds(true);
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                SectionedGridAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                SectionedGridAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                SectionedGridAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                SectionedGridAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup());
    }

    /**
     * Subtracts one for each section at or before the position: with sections at 0 and 5, position
     * 3 maps to 2 and position 6 maps to 4, while a section position gives -1.
     */
    private int toDataPosition(int sectionedPosition) {
        if (isSectionPosition(sectionedPosition)) {
            return -1;
        }
        int sectionedItems = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).getSectionedPosition() > sectionedPosition) {
                // Stopping early is correct because valueAt walks the sections in ascending key
                // order.
                break;
            }
            sectionedItems--;
        }
        return sectionedPosition + sectionedItems;
    }

    @Override
    public int getItemCount() {
        // An adapter with no data and no sections still shows one row, which isSectionPosition
        // treats as a camera tile.
        if (wrappedAdapter.getItemCount() == 0 && sections.size() == 0) {
            return 1;
        } else {
            return wrappedAdapter.getItemCount() + sections.size();
        }
    }

    @Override
    public long getItemId(int position) {
        if (isSectionPosition(position)) {
            // With stable ids on, section ids count down from Integer.MAX_VALUE by section index,
            // so the second section gets Integer.MAX_VALUE - 1.
            return Integer.MAX_VALUE - sections.indexOfKey(position);
        } else {
            return wrappedAdapter.getItemId(toDataPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 100 is reserved for section tiles, so the wrapped adapter must not use it.
        return isSectionPosition(position) ?
                100 : wrappedAdapter.getItemViewType(toDataPosition(position));
    }

    public boolean isSectionPosition(int position) {
        if (sections.size() == 0) {
            // With no sections every position counts as a section tile, matching the single row
            // that getItemCount reports for an empty adapter.
            return true;
        }
        return sections.get(position) != null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {//camera
            OpenCameraViewHolder openCameraViewHolder = (OpenCameraViewHolder) holder;
            OpenCameraItemView openCameraItemView = openCameraViewHolder.cameraView;
        } else {
            wrappedAdapter.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        if (viewType == 100) {
            OpenCameraItemView openCameraItemView = new OpenCameraItemView(viewGroup.getContext());
            OpenCameraViewHolder openCameraViewHolder = new OpenCameraViewHolder(openCameraItemView);
            // The position is read at click time rather than at creation, since the holder may be
            // rebound to another position.
            openCameraViewHolder.itemView.setOnClickListener(v -> handleCameraClick(openCameraViewHolder));
            return openCameraViewHolder;
        }
        return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
    }

    public void setSections(List<SectionData> sectionData) {
        sections.clear();
        int offset = 0;
        for (SectionData data : sectionData) {
            // Sections with first data positions 0 and 4 get sectioned positions 0 and 5, because
            // the first tile pushes later rows down by one.
            data.setSectionedPosition(data.getFirstPosition() + offset);
            sections.append(data.getSectionedPosition(), data);
            offset++;
        }
        notifyDataSetChanged();
    }

    private SectionSelectListener listener;

    public void setListener(SectionSelectListener listener) {
        this.listener = listener;
    }

    private void handleCameraClick(OpenCameraViewHolder openCameraViewHolder) {
        // getAdapterPosition gives -1 while the holder has no position, and the range check
        // rejects that.
        int position = openCameraViewHolder.getAdapterPosition();
        if (listener != null && position >= 0 && position < getItemCount()) {
            CameraFilePickerWindow window = ((CameraFilePickerWindow.CameraFilePickerListener) listener).owner;
            // The position is checked again against the window's own sectioned adapter before the
            // tab is switched and the click is reported.
            if (CameraFilePickerWindow.getSectionedAdapter(window).isSectionPosition(position)) {
                CameraFilePickerWindow.setCurrentTabId(window, CameraFilePickerWindow.getCurrentTab(window).getUniqueTabId());
                PhotoPreStat.reportCameraClick();
            }
        }
    }

    public static class OpenCameraViewHolder extends RecyclerView.ViewHolder {

        public OpenCameraItemView cameraView;

        public OpenCameraViewHolder(OpenCameraItemView view) {
            super(view);
            cameraView = view;
        }
    }
}
