package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import pickimage.PickImage;
import util.DimenUtil;

/**
 * The picture picker's grid: one square cell per page image, tapped to select or unselect it. The
 * selected images are kept in one list that is handed to the click listener as it is (not copied),
 * so the window's selection follows later select-all and unselect-all calls too.
 */
class MarkdownConfig extends RecyclerView.Adapter<MarkdownConfig.ImageHolder> {

    /** Told after a cell is tapped (or all are selected or unselected: image null, position -1). */
    interface OnItemClickListener {
        void onItemClick(PickImage image, int position, List<PickImage> selectedList);
    }

    private final WebViewWrapper webViewWrapper;
    private final Context context;
    private final List<PickImage> items = new ArrayList<>();
    private final List<PickImage> selected = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    MarkdownConfig(WebViewWrapper webViewWrapper, Context context) {
        this.webViewWrapper = webViewWrapper;
        this.context = context;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Shows the images; images no longer shown leave the selection. The window passes the list that
     * fits its screening switch, so the switch itself needs nothing more here.
     */
    void setData(List<PickImage> images, boolean screening) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    boolean isAllSelected() {
        return !items.isEmpty() && selected.size() == items.size();
    }

    void selectAll() {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
        notifySelection(null, -1);
    }

    void unselectAll() {
        selected.clear();
        notifyDataSetChanged();
        notifySelection(null, -1);
    }

    void release() {
        items.clear();
        selected.clear();
        onItemClickListener = null;
        notifyDataSetChanged();
    }

    private void notifySelection(PickImage image, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(image, position, selected);
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(new SquareCell(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        PickImage image = items.get(position);
        SquareCell cell = (SquareCell) holder.itemView;
        Glide.with(cell.imageView).load(image.getPath()).centerCrop().into(cell.imageView);
        cell.setChecked(selected.contains(image));
        cell.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index < 0 || index >= items.size()) {
                return;
            }
            PickImage clicked = items.get(index);
            if (!selected.remove(clicked)) {
                selected.add(clicked);
            }
            notifyItemChanged(index);
            notifySelection(clicked, index);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** A square cell: the image, and a round mark in its corner, filled while selected. */
    private static final class SquareCell extends FrameLayout {
        final ImageView imageView;
        private final View mark;

        SquareCell(Context context) {
            super(context);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mark = new View(context);
            int size = DimenUtil.dpToPx(18);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
            lp.topMargin = DimenUtil.dpToPx(6);
            lp.rightMargin = DimenUtil.dpToPx(6);
            addView(mark, lp);
        }

        void setChecked(boolean checked) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(DimenUtil.dpToPx(2), 0xFFFFFFFF);
            circle.setColor(checked ? ResourceUtil.getColor("default_purpleblue") : 0x33000000);
            mark.setBackground(circle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
