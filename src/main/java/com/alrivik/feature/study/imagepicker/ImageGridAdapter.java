package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.imagepicker.folder.FolderData;
import com.alrivik.feature.study.imagepicker.folder.FolderPickerView;
import com.alrivik.feature.study.imagepicker.header.HeaderData;
import com.alrivik.feature.study.imagepicker.header.HeaderView;
import com.alrivik.filepicker.model.BaseItemViewModel;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.SampleData;
import com.alrivik.filepicker.view.adapter.ImagePickerItemView;
import com.alrivik.filepicker.view.adapter.PickerDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid of the picture picker: one cell per picture of the shown folder (with a camera cell
 * first when asked). Rows the window puts before the pictures (the import header, the folder row,
 * an add tile) come first, each as it is given. A tap on a picture reports it to the listener (which previews it); a tap on
 * its select icon, or a drag over several cells, selects or deselects the pictures, within the
 * picker's maximum, and reports the changed range.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A view of the picker that follows the grid's theme. */
    public interface PickerViewListener {
        void onThemeChange();
    }

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOLDER = 3;

    private final int maxCount;
    private final boolean allowGif;
    @NonNull
    private final ImagePickerViewModel viewModel;
    private final boolean singleChoice;
    private final int spanCount;
    private final List<FileData> data = new ArrayList<>();
    /** The rows before the pictures, in order. */
    private final List<BaseItemViewModel> leadItems = new ArrayList<>();
    @Nullable
    private View.OnClickListener addItemClickListener;
    @Nullable
    private View.OnClickListener sampleClickListener;
    private boolean showHeader = true;
    private boolean showCameraItem;
    @Nullable
    private PickerDataListener pickerDataListener;
    private float aspectRatio;
    private boolean multiStyle;
    private final List<ImagePickerItemView> boundViews = new ArrayList<>();

    public ImageGridAdapter(int maxCount, boolean allowGif, @NonNull ImagePickerViewModel viewModel,
                            boolean singleChoice, int spanCount) {
        this.maxCount = maxCount;
        this.allowGif = allowGif;
        this.viewModel = viewModel;
        this.singleChoice = singleChoice;
        this.spanCount = Math.max(1, spanCount);
    }

    /** Whether thumbnails come from the system's thumbnail store (Android 10 and later). */
    public static boolean useSystemThumbnail() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public void setShowCameraItem(boolean showCameraItem) {
        if (this.showCameraItem != showCameraItem) {
            this.showCameraItem = showCameraItem;
            notifyDataSetChanged();
        }
    }

    public void setPickerDataListener(@Nullable PickerDataListener listener) {
        this.pickerDataListener = listener;
    }

    /** The largest height to width ratio a cell shows a picture with; 0 or less for no limit. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** Whether the picker shows its multi-select style, with the select icons on the cells. */
    public void setMultiStyle(boolean multiStyle) {
        if (this.multiStyle != multiStyle) {
            this.multiStyle = multiStyle;
            notifyDataSetChanged();
        }
    }

    /** Told when the camera (add) cell is tapped; without it the tap goes to the data listener. */
    public void setOnAddItemClickListener(@Nullable View.OnClickListener listener) {
        this.addItemClickListener = listener;
    }

    /** Told when the sample tile (a SampleData row) is tapped. */
    public void setSampleClickListener(@Nullable View.OnClickListener listener) {
        this.sampleClickListener = listener;
    }

    /** Whether the import header row (HeaderData) is shown; takes effect from the next data. */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /** This grid has no date title rows. */
    public boolean isDateTitleItem(int position) {
        return false;
    }

    /** The header and folder rows fill the whole row of the grid. */
    public boolean isFullSpanItem(int position) {
        int type = getItemViewType(position);
        return type == TYPE_HEADER || type == TYPE_FOLDER;
    }

    /** Redraws the cells in the current theme. */
    public void onThemeChanged() {
        notifyDataSetChanged();
    }

    private int offset() {
        return leadItems.size() + (showCameraItem ? 1 : 0);
    }

    /** Splits the rows into the leading rows and the pictures after them. */
    private void split(@Nullable List<? extends BaseItemViewModel> list, List<BaseItemViewModel> lead, List<FileData> files) {
        if (list == null) {
            return;
        }
        for (BaseItemViewModel item : list) {
            if (item instanceof FileData) {
                files.add((FileData) item);
            } else if (item != null && files.isEmpty() && (showHeader || !(item instanceof HeaderData))) {
                lead.add(item);
            }
        }
    }

    /** The adapter position of the picture, or -1 when it is not shown. */
    public int getPosition(@Nullable FileData fileData) {
        int index = fileData == null ? -1 : data.indexOf(fileData);
        return index < 0 ? -1 : index + offset();
    }

    /** Shows another folder's pictures from the top. */
    public void resetData(@Nullable List<? extends BaseItemViewModel> list) {
        data.clear();
        leadItems.clear();
        split(list, leadItems, data);
        notifyDataSetChanged();
    }

    /**
     * Shows the updated pictures of the same folder: pictures added at the end are inserted,
     * anything else redraws the grid.
     */
    public void updateData(@Nullable List<? extends BaseItemViewModel> list) {
        List<BaseItemViewModel> newLead = new ArrayList<>();
        List<FileData> newList = new ArrayList<>();
        split(list, newLead, newList);
        if (!newLead.equals(leadItems)) {
            resetData(list);
            return;
        }
        boolean appended = newList.size() >= data.size();
        for (int i = 0; appended && i < data.size(); i++) {
            appended = data.get(i) == newList.get(i);
        }
        if (!appended) {
            resetData(list);
            return;
        }
        int start = data.size();
        data.clear();
        data.addAll(newList);
        if (newList.size() > start) {
            notifyItemRangeInserted(start + offset(), newList.size() - start);
        }
    }

    /** Frees the pictures the cells hold. */
    public void release() {
        for (ImagePickerItemView view : boundViews) {
            view.releaseImage();
        }
        boundViews.clear();
    }

    @Override
    public int getItemCount() {
        return data.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < leadItems.size()) {
            BaseItemViewModel item = leadItems.get(position);
            if (item instanceof HeaderData) {
                return TYPE_HEADER;
            }
            if (item instanceof FolderData) {
                return TYPE_FOLDER;
            }
            return TYPE_CAMERA;
        }
        return showCameraItem && position == leadItems.size() ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (viewType == TYPE_HEADER) {
            view = new HeaderView(context, viewModel);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_FOLDER) {
            view = new FolderPickerView(context, viewModel, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == TYPE_CAMERA) {
            TextView camera = new TextView(context);
            camera.setGravity(Gravity.CENTER);
            camera.setBackgroundColor(Color.parseColor("#F5F5F5"));
            camera.setText("+");
            camera.setTextSize(28);
            camera.setTextColor(Color.parseColor("#999999"));
            int side = parent.getWidth() > 0 ? parent.getWidth() / spanCount : ViewGroup.LayoutParams.WRAP_CONTENT;
            camera.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            view = camera;
        } else {
            float maxRatio = aspectRatio > 0 ? aspectRatio : Float.MAX_VALUE;
            ImagePickerItemView item = new ImagePickerItemView(context, allowGif, maxRatio, spanCount, true, true);
            boundViews.add(item);
            view = item;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof FolderPickerView) {
            ((FolderPickerView) view).setSectionData((FolderData) leadItems.get(position));
            return;
        }
        if (view instanceof HeaderView) {
            return;
        }
        if (!(view instanceof ImagePickerItemView)) {
            // The camera cell reports a tap with no picture, unless an add listener takes it.
            view.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (sampleClickListener != null && pos >= 0 && pos < leadItems.size() && leadItems.get(pos) instanceof SampleData) {
                    sampleClickListener.onClick(v);
                } else if (addItemClickListener != null) {
                    addItemClickListener.onClick(v);
                } else if (pickerDataListener != null) {
                    pickerDataListener.onItemChanged(holder.getBindingAdapterPosition(), null);
                }
            });
            return;
        }
        ImagePickerItemView item = (ImagePickerItemView) view;
        FileData fileData = data.get(position - offset());
        item.setColumnCount(spanCount);
        item.applySideLength();
        item.setData(fileData);
        item.setSelectIconVisible(multiStyle || !singleChoice);
        item.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == item) {
                if (pickerDataListener != null) {
                    pickerDataListener.onItemChanged(pos, fileData);
                }
            } else {
                // The select icon has toggled the picture already; keep it within the maximum.
                boolean selected = fileData.isSelected();
                fileData.setSelected(!selected);
                handleIndexPair(this, data, pos, pos);
            }
        });
    }

    private int selectedCount() {
        int count = 0;
        for (FileData file : data) {
            if (file.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Selects (or, when the first picture is selected, deselects) the pictures between the two
     * adapter positions, as a drag over the grid does, and reports the changed ones with the range.
     * Selection stops at the picker's maximum; a single-choice picker keeps only the last one.
     */
    public static void handleIndexPair(@NonNull ImageGridAdapter adapter, @NonNull List<FileData> items,
                                       @Nullable Integer first, @Nullable Integer second) {
        if (first == null || second == null || items.isEmpty()) {
            return;
        }
        int offset = adapter.offset();
        int start = Math.max(0, Math.min(first, second) - offset);
        int end = Math.min(items.size() - 1, Math.max(first, second) - offset);
        if (start > end) {
            return;
        }
        FileData anchor = items.get(Math.max(0, Math.min(items.size() - 1, first - offset)));
        boolean select = !anchor.isSelected();
        List<FileData> modified = new ArrayList<>();
        if (select && adapter.singleChoice) {
            for (FileData file : items) {
                if (file.isSelected()) {
                    file.setSelected(false);
                    modified.add(file);
                }
            }
            FileData target = items.get(end);
            if (target.isSelectable()) {
                target.setSelected(true);
                modified.add(target);
            }
        } else {
            int count = adapter.selectedCount();
            for (int i = start; i <= end; i++) {
                FileData file = items.get(i);
                if (file.isSelected() == select || (select && !file.isSelectable())) {
                    continue;
                }
                if (select && adapter.maxCount > 0 && count >= adapter.maxCount) {
                    break;
                }
                file.setSelected(select);
                count += select ? 1 : -1;
                modified.add(file);
            }
        }
        if (modified.isEmpty()) {
            adapter.notifyItemRangeChanged(start + offset, end - start + 1);
            return;
        }
        if (adapter.pickerDataListener != null) {
            adapter.pickerDataListener.onListLoaded(modified, start + offset, end + offset, select);
        } else {
            adapter.notifyItemRangeChanged(start + offset, end - start + 1);
            for (FileData file : modified) {
                int pos = adapter.getPosition(file);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }
        }
    }

    /**
     * Takes the pictures the picker now holds as selected: every shown picture is marked by
     * whether it is among them, and the cell at the position is redrawn with the rest.
     */
    public static void handleListResult(@NonNull ImageGridAdapter adapter, int position, @Nullable List<FileData> selected) {
        List<FileData> chosen = selected != null ? selected : Collections.emptyList();
        for (int i = 0; i < adapter.data.size(); i++) {
            FileData file = adapter.data.get(i);
            boolean isSelected = chosen.contains(file);
            if (file.isSelected() != isSelected) {
                file.setSelected(isSelected);
                adapter.notifyItemChanged(i + adapter.offset());
            }
        }
        if (position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }
}
