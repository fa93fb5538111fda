/*
 * Lays out one reorder cell: a vertical column whose image area takes all the height left above a
 * wrap-content page number, with a 30dp delete target over the image's top left corner. bindData
 * stores the position and item, and a tap on the delete target reports them to the listener. That
 * report happens only once setListener and bindData have both been called. The preview is decoded
 * on a worker thread at the cell's side length and shown only if the view still expects that path.
 * ItemViewHolder only carries a public field for the cell, which its creator has to fill in.
 */
package com.alrivik.feature.study.reorder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;
import reorder.ReorderItem;
import util.DimenUtil;

/**
 * One cell of the reorder grid: the page image with a delete corner, and the one-based page
 * number below it.
 */
public class ReorderItemView extends FrameLayout {

    private final ImageView previewImage;
    private final TextView indexText;
    private final FrameLayout deleteContainer;
    /**
     * Set by the last bindData. A delete tap reports these values, so they are only as current as
     * the last bind.
     */
    private ReorderItem item;
    private int position;
    private ReorderItemListener listener;

    public ReorderItemView(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout imageLayout = new FrameLayout(context);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageLayout.addView(previewImage, params);
        deleteContainer = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        imageLayout.addView(deleteContainer, params);
        ImageButton deleteButton = new ImageButton(context);
        // Taps go to the 30dp container, a larger target than the 18dp icon.
        deleteButton.setClickable(false);
        deleteButton.setImageResource(R.drawable.icon_photo_sort_delete);
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(18.0F), DimenUtil.dpToPx(18.0F));
        params.gravity = Gravity.CENTER;
        deleteContainer.addView(deleteButton, params);
        // A height of 0 with weight 1 gives the image area all the height the page number leaves.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        layout.addView(imageLayout, linearParams);
        indexText = new TextView(context);
        indexText.setTextSize(12);
        indexText.setTextColor(0xdb666666);
        indexText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexParams.topMargin = DimenUtil.dpToPx(6.0F);
        layout.addView(indexText, indexParams);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        deleteContainer.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Before the first bind, or with no listener set, a tap does nothing.
                if (listener != null && item != null) {
                    listener.showDeleteDialog(position, item);
                }
            }
        });

        // Three cells a row, 182dp high, as in the photo sort grid.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(getSideLengthInPx(), DimenUtil.dpToPx(182.0F));
        layoutParams.leftMargin = DimenUtil.dpToPx(4.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(4.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0F);
        setLayoutParams(layoutParams);
    }

    /**
     * The width comes from the screen, not the parent. For example, on a 1080 px screen where 42dp
     * is 126 px, each cell is (1080 - 126) / 3 = 318 px wide.
     */
    private int getSideLengthInPx() {
        // The 42dp covers the grid's two 9dp margins plus 4dp on each side of three cells.
        return (int) ((DeviceInfo3.screenInfo.getScreenWidth() - ResourceUtil.convertDpToPx(42.0F)) / 3.0f);
    }

    private void loadPreview(final String path) {
        // The tag records the page this view expects, so a late bitmap for an older page is
        // dropped.
        previewImage.setTag(path);
        // Cleared first, so a recycled cell never shows the previous page while the new one
        // decodes.
        previewImage.setImageBitmap(null);
        // The tag is still set to the empty path, so any decode still pending for an older page
        // gets dropped.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Computed on the calling thread before the task starts. The worker only uses the stored
        // number.
        final int side = getSideLengthInPx();
        ThreadManager.execute(() -> {
            final Bitmap bitmap = BitmapFactoryUtils.decodeBitmap(path, side, true);
            // The bitmap is posted back to the view's thread, because views may only be changed
            // there.
            previewImage.post(() -> {
                if (path.equals(previewImage.getTag())) {
                    previewImage.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Shows the page at position (numbered from 1). With needLoadResource false only the number
     * changes and the image stays.
     */
    public void bindData(int position, int totalCount, @NonNull ReorderItem item, boolean needLoadResource) {
        this.position = position;
        this.item = item;
        // Position 0 shows "1" and position 4 shows "5".
        indexText.setText(String.valueOf(position + 1));
        // When needLoadResource is false, the tag and the bitmap stay as they were, so only the
        // number and the delete target's data change.
        if (needLoadResource) {
            loadPreview(item.getPath());
        }
    }

    public void setListener(ReorderItemListener listener) {
        this.listener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The constructor does not set this field, so the code that creates the holder must assign
         * it.
         */
        public ReorderItemView reorderItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
