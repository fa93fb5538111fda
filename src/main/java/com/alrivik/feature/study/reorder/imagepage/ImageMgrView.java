/*
 * Shows a private list of pages, filtered once from the given data, in a three-column
 * RecyclerView. Each cell is a PageView whose corner mark takes its colour from the page's
 * selected flag, and whose image is decoded off the main thread and applied only if the cell still
 * shows that page. The presenter reads and edits the same list through getItems and changes the
 * selected flags, and the grid does not see any of these changes until refresh is called.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import imagemgr.ImageMgrPresenter;
import reorder.ReorderItem;
import util.DimenUtil;

/**
 * The page grid of the page management window: three columns of pages, each with a mark that
 * shows whether it is selected; a tap on a page is told to the presenter.
 */
public class ImageMgrView extends FrameLayout {
    /**
     * Filled only in the constructor. getItems returns this same instance, so pages the presenter
     * removes vanish from the grid at the next refresh.
     */
    private final List<ReorderItem> items = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public ImageMgrView(@NonNull Context context, List<?> data, ImageMgrPresenter presenter) {
        super(context);
        // Only the pages of the list are shown; anything else in it is skipped.
        if (data != null) {
            for (Object item : data) {
                if (item instanceof ReorderItem) {
                    items.add((ReorderItem) item);
                }
            }
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter reads items directly and has no diffing, so every change to the list or to a
        // selection must go through refresh.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The empty subclass body is there because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new PageView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ReorderItem item = items.get(position);
                ((PageView) holder.itemView).bind(item);
                // The click listener is replaced on each bind, so a recycled cell reports the page
                // it shows now and not the one it showed before.
                holder.itemView.setOnClickListener(v -> presenter.onItemClick(item));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        recyclerView.setAdapter(adapter);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = DimenUtil.dpToPx(9.0F);
        params.rightMargin = DimenUtil.dpToPx(9.0F);
        addView(recyclerView, params);
    }

    /** The pages in the order shown; the presenter removes pages from this list. */
    public List<ReorderItem> getItems() {
        return items;
    }

    /** Shows the pages and their selection again after the presenter changed them. */
    public void refresh() {
        // Rebinds every visible cell. In bind, a cell whose path has not changed keeps its image,
        // so a selection change only recolours the marks.
        adapter.notifyDataSetChanged();
    }

    /** One cell: the page image, and the selection mark in its top right corner. */
    private static final class PageView extends FrameLayout {
        private final ImageView previewImage;
        private final ImageView mark;

        PageView(Context context) {
            super(context);
            previewImage = new ImageView(context);
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setBackgroundColor(Color.WHITE);
            addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mark = new ImageView(context);
            mark.setImageDrawable(ResourceUtil.getDrawable("camera_selected_icon.png"));
            LayoutParams markParams = new LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
            markParams.gravity = Gravity.TOP | Gravity.RIGHT;
            markParams.topMargin = DimenUtil.dpToPx(6.0F);
            markParams.rightMargin = DimenUtil.dpToPx(6.0F);
            addView(mark, markParams);
            // A fixed 162dp cell height. The width comes from the grid column, less the 4dp side
            // margins.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(162.0F));
            layoutParams.leftMargin = DimenUtil.dpToPx(4.0F);
            layoutParams.rightMargin = DimenUtil.dpToPx(4.0F);
            layoutParams.bottomMargin = DimenUtil.dpToPx(12.0F);
            setLayoutParams(layoutParams);
        }

        void bind(ReorderItem item) {
            int radius = DimenUtil.dpToPx(10.0F);
            // A 10dp rounded square behind the mark icon, opaque blue (0xff0d53ff) when the page
            // is selected and the ColorUtils2 colour otherwise.
            mark.setBackground(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius,
                    item.isSelected() ? 0xff0d53ff : ColorUtils2.withAlpha(0.15f, 0)));
            final String path = item.getPath();
            // A null path always takes this branch and resets the cell. The same non-null path
            // skips it, which keeps the bitmap already shown.
            if (path == null || !path.equals(previewImage.getTag())) {
                // The tag records the page this cell expects, so a late bitmap of an older page is dropped.
                previewImage.setTag(path);
                previewImage.setImageBitmap(null);
                // An empty or null path leaves the cell blank and starts no decode.
                if (!TextUtils.isEmpty(path)) {
                    ThreadManager.execute(() -> {
                        // Decoded on a ThreadManager worker, with the 162dp cell height as the
                        // size passed to the decoder.
                        final Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(path, DimenUtil.dpToPx(162.0F), true);
                        previewImage.post(() -> {
                            // For example, cell X bound to page A and then rebound to page B gets
                            // tag B. When A's decode finishes late, it fails this check and is
                            // dropped.
                            if (path.equals(previewImage.getTag())) {
                                previewImage.setImageBitmap(bitmap);
                            }
                        });
                    });
                }
            }
        }
    }
}
