/*
 * Shows a post's images as a grid of equal cells. By default it limits them to one row, with the
 * last shown cell carrying the count of hidden images. setPostInfo and span-count changes both
 * lead to refreshImages. refreshImages trims the image list to the current span count and passes
 * it, with the full total, to the inner adapter. The adapter pads the row with empty cells up to
 * the span count. It then routes taps either to the BrowseImageCallback or to the whole view's own
 * click.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.EmojiAddPopup;

import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.widget.CommunicationImageView;
import com.norveza.platform.community.quark.post.widget.ScalableRecycleView;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;

public class MultiImageView extends ScalableRecycleView {
    public PostInfo postInfo;
    private BrowseImageCallback browseImageCallback;
    private boolean showAllImage;
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * valid here. The adapter also exists before the constructor body calls setAdapter.
     */
    private final ImageAdapter imageAdapter = new ImageAdapter(getContext());

    public MultiImageView(@NonNull Context context) {
        this(context, null);
    }

    public MultiImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(imageAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // Cells are 95dp with a 4dp gap, the same 4dp the decoration below puts between rows.
        setItemSize(DensityUtils.dip2px(getContext(), 95), DensityUtils.dip2px(getContext(), 4));
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    // Positions at or past the span count lie in the second row or later, so only
                    // those get a top gap. With 3 spans, items 3, 4 and 5 are offset and items 0
                    // to 2 are not. Without a GridLayoutManager no offset is added.
                    if (itemPosition >= spanCount) {
                        outRect.top = DensityUtils.dip2px(getContext(), 4);
                    }
                }
            }
        });
        // The two width arguments are ignored. A span change only matters to the trimmed
        // single-row mode.
        setOnSpanCountChangeListener(this::refreshIfShown);
    }

    /**
     * Skipped while the view is not shown, and in show-all mode, where the list does not depend on
     * the span count.
     */
    private void refreshIfShown(int maxWidth, int maxGridWidth) {
        if (isShown()) {
            if (!showAllImage) {
                refreshImages();
            }
        }
    }

    /**
     * Does nothing without a post or with no images, so the adapter keeps whatever it showed
     * before.
     */
    private void refreshImages() {
        if (postInfo == null) {
            return;
        }

        List<ImageInfo> imgList = postInfo.getImgList();
        if (imgList == null || imgList.isEmpty()) {
            return;
        }

        // The total is taken before trimming, so the adapter can work out how many images were cut
        // off.
        int total = imgList.size();
        // showAllImage is read here and not in setShowAllImage, so it must be set before
        // setPostInfo to take effect on that call.
        if (!showAllImage) {
            // Falls back to 3 columns when the layout manager is not a GridLayoutManager.
            int spanCount = 3;
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            }
            // Example: 5 images with 3 spans become the first 3, with a total of 5.
            if (imgList.size() > spanCount) {
                imgList = imgList.subList(0, spanCount);
            }
        }
        imageAdapter.updateData(imgList, total);
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
        refreshImages();
    }

    public void setBrowseImageCallback(BrowseImageCallback browseImageCallback) {
        this.browseImageCallback = browseImageCallback;
    }

    /**
     * Only stores the flag. No refresh happens until the next setPostInfo or span change.
     */
    public void setShowAllImage(boolean showAllImage) {
        this.showAllImage = showAllImage;
    }

    /**
     * Binds one CommunicationImageView per cell. The view's tag carries the cell position, so the
     * click handlers created once per view can see which cell they belong to.
     */
    private class ImageAdapter extends ScalableAdapter {
        private List<ImageInfo> images;
        /**
         * The full image count of the post, which can be larger than images.size() when the list
         * was trimmed.
         */
        private int totalCount;

        public ImageAdapter(Context context) {
            super(context, 1);
        }

        @Override
        public int getItemCount() {
            // An empty or missing list gives no cells at all, instead of a row of placeholders.
            int count = images == null ? 0 : images.size();
            if (count == 0) {
                return 0;
            }
            // Pads up to the span count, so 2 images in 3 spans yield 3 cells, the third being a
            // placeholder. With more images than spans, as in show-all mode, the image count wins.
            return Math.max(count, MultiImageView.this.getSpanCount());
        }

        @Override
        protected View createItemView(ViewParent parent, int viewType) {
            CommunicationImageView itemView = new CommunicationImageView(MultiImageView.this.getContext());
            itemView.setOnClickListener(v -> {
                // The tag is the Integer set in bindItemView, unboxed here.
                int position = (int) v.getTag();
                // Real image cells notify the callback, and only when ClickUtils.isFastClick()
                // returns true.
                if (position < images.size()) {
                    if (ClickUtils.isFastClick()) {
                        if (browseImageCallback != null) {
                            browseImageCallback.onImageClick(position);
                        }
                    }
                } else {
                    // A placeholder cell forwards the tap to the whole MultiImageView, so its own
                    // click listener handles it.
                    MultiImageView.this.performClick();
                }
            });
            // Long-pressing a real image opens the emoji-add popup for that ImageInfo, anchored on
            // the cell.
            itemView.setOnLongClickListener(v -> {
                int position = (int) v.getTag();
                if (images.size() > position) {
                    ImageInfo imageInfo = images.get(position);
                    ImageSaveClickListener saveClickListener = new ImageSaveClickListener(imageInfo);
                    EmojiAddPopup.showAddPopup(SkinHelper.findActivity(MultiImageView.this.getContext()), itemView, saveClickListener);
                    return true;
                }
                // Returning false leaves long presses on placeholders unconsumed.
                return false;
            });
            return itemView;
        }

        @Override
        protected void bindItemView(View itemView, int position) {
            CommunicationImageView imageView = (CommunicationImageView) itemView;
            // Stored on every bind, because recycled views move between positions.
            imageView.setTag(position);
            if (position < images.size()) {
                imageView.setChildrenVisible(View.VISIBLE);
                imageView.setImageInfo(images.get(position));
                // The badge shows only on the last displayed image and only when images were
                // trimmed. Example: total 5 with 3 shown gives position 2 a badge of 5 - 3 = 2.
                imageView.setExtraCount(position == images.size() - 1 && totalCount > images.size(), totalCount - images.size());
            } else {
                // 超出图片数的占位格，隐藏内容
                imageView.setChildrenVisible(View.GONE);
            }
        }

        /**
         * Skips the rebind when the new list matches the old one in size and in each position's
         * image id. totalCount is replaced only together with the list.
         */
        public void updateData(List<ImageInfo> images, int totalCount) {
            boolean isNotChange = false;
            // If either list is null, the data always counts as changed.
            if (images == null || this.images == null) {
                isNotChange = false;
            } else if (images.size() == this.images.size()) {
                isNotChange = true;
                for (int i = 0; i < images.size(); i++) {
                    if (!TextUtils.equals(images.get(i).getImgId(), this.images.get(i).getImgId())) {
                        isNotChange = false;
                        break;
                    }
                }
            }
            // notifyDataSetChanged rebinds every cell, which the comparison above avoids when the
            // same images arrive again.
            if (!isNotChange) {
                this.images = images;
                this.totalCount = totalCount;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The index passed is the cell position, which is also the position in the possibly trimmed
     * list.
     */
    public interface BrowseImageCallback {
        /**
         * 点击图片回调。
         *
         * @param index 当前点击到图片的下标
         */
        void onImageClick(int index);
    }

}
