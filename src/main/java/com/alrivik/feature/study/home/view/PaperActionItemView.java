/*
 * Builds a tile with a 50dp rounded, center-cropped thumbnail. The thumbnail is filled from a
 * cache id, a paper image record, a file path, a page node or a bitmap. The first time the tile is
 * made visible, it adds a caption below the image and a small badge over it. Every Glide load here
 * skips both the memory cache and the disk cache, so each call decodes the file or URL again.
 * recycleImage frees the bitmap currently shown.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import glide.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheEntry2.BitmapCacheItem;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import app.scan.model.PaperPageNode;

import util.StringUtils2;

import java.io.File;

import util.DimenUtil;

public class PaperActionItemView extends FrameLayout {

    /**
     * Null until the first setVisibility(VISIBLE) builds the labels.
     */
    private TextView labelView;
    private RoundedImageView imageView;

    public PaperActionItemView(Context context) {
        super(context);
        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(ResourceUtil.convertDipToPixels(6));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(50), DimenUtil.dpToPx(50));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, params);
    }

    /**
     * The drawable is detached before recycling, so the view never draws a recycled bitmap. A
     * bitmap given through setBitmap, loadImage or a BitmapCacheItem is recycled too, so callers
     * must not reuse it afterwards.
     */
    public void recycleImage() {
        RoundedImageView imageView = this.imageView;
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            imageView.setImageDrawable(null);
            if (bitmapDrawable != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    public RoundedImageView getImageView() {
        return imageView;
    }

    /**
     * Has no effect before the labels exist, so the text is dropped if set before the tile is
     * first shown.
     */
    public void setBottomText(String text) {
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    /**
     * Only CacheEntry and ImageCacheEntry entries with a non-empty path load anything. An unknown
     * id or any other entry type leaves the current image in place.
     */
    public void setCacheId(String cacheId) {
        CacheEntry2 entry = CacheManager.getInstance().getCache().get(cacheId);
        String imagePath = null;
        if (entry instanceof CacheEntry) {
            imagePath = ((CacheEntry) entry).getFilePath();
        } else if (entry instanceof ImageCacheEntry) {
            imagePath = ((ImageCacheEntry) entry).getFilePath();
        }
        if (!StringUtils2.isEmpty(imagePath)) {
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    /**
     * Uses the corrected image's cache id and falls back to the original image's id when it is
     * empty. Entry types are tried in this order, and the corrected image URL is tried last.
     */
    public void setImageInfo(PaperImageInfo imageInfo) {
        String cacheId = imageInfo.getCorrectImageCacheId();
        if (TextUtils.isEmpty(cacheId)) {
            cacheId = imageInfo.getOriginImageCacheId();
        }
        CacheEntry2 entry = CacheManager.getInstance().getCache().get(cacheId);
        if (entry instanceof ImageCacheEntry) {
            ImageCacheEntry cacheEntry = (ImageCacheEntry) entry;
            String imagePath = cacheEntry.getFilePath();
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else if (entry instanceof BitmapCacheItem) {
            // A cached in-memory bitmap is shown directly, without Glide.
            imageView.setImageBitmap(((BitmapCacheItem) entry).getBitmap());
        } else if (entry instanceof CacheEntry) {
            String imagePath = ((CacheEntry) entry).getFilePath();
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } else if (!StringUtils2.isEmpty(imageInfo.correctImageUrl)) {
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(imageInfo.correctImageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    /**
     * The preview bitmap wins unless it is null or recycled; in that case imagePath must name a
     * readable file.
     */
    public void loadImage(String imagePath, Bitmap previewImage) {
        RoundedImageView imageView = this.imageView;
        if (previewImage != null && !previewImage.isRecycled()) {
            imageView.setImageBitmap(previewImage);
        } else {
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    public void loadImage(PaperPageNode paperPageNode, Bitmap previewImage) {
        RoundedImageView imageView = this.imageView;
        if (previewImage != null && !previewImage.isRecycled()){
            imageView.setImageBitmap(previewImage);
        } else {
            // getFileImage() is read before the preview check, so it must be non-null. The preview
            // image's path is used when one exists.
            String originImagePath = paperPageNode.getFileImage().getPath();
            String imagePath = paperPageNode.getPreviewImage() != null ? paperPageNode.getPreviewImage().getPath() : originImagePath;
            ((GlideRequestManager) Glide.with(getContext()))
                    .load(new File(imagePath))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    public void setBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Builds both labels once, on the first VISIBLE call; later calls skip this because labelView
     * is already set.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (labelView == null) {
                Context context = getContext();
                TextView labelTextView = new TextView(context);
                labelTextView.setText(ResourceUtil.getString(R.string.PaperActionItemView_5cbff50f));
                Drawable drawable = ResourceUtil.getDrawable("home_camera_icon_arrow.png");
                // setCompoundDrawables uses the drawable's own bounds, so they are set here: 8dp
                // wide, 7dp tall, shifted down 1dp.
                drawable.setBounds(0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
                labelTextView.setCompoundDrawables(null, null, drawable, null);
                labelTextView.setTextSize(12);
                labelTextView.setGravity(Gravity.CENTER);
                LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A 56dp top margin puts the caption 6dp below the 50dp image.
                labelParams.topMargin = DimenUtil.dpToPx(56);
                labelTextView.setTextColor(Color.WHITE);
                labelTextView.setTypeface(Typeface.DEFAULT_BOLD);
                labelParams.gravity = Gravity.CENTER_HORIZONTAL;

                GradientDrawable drawable1 = new GradientDrawable();
                drawable1.setColor(Color.parseColor("#535EFF"));
                drawable1.setCornerRadius(DimenUtil.dpToPx(6));
                labelTextView.setBackground(drawable1);
                labelTextView.setGravity(Gravity.CENTER);
                labelTextView.setPadding(DimenUtil.dpToPx(9), DimenUtil.dpToPx(2), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
                addView(labelTextView, labelParams);

                // A second badge pinned 4dp from the top and 12dp from the start, so it overlaps
                // the image. It stays empty until setBottomText.
                labelView = new TextView(context);
                labelView.setTextSize(10);
                labelView.setGravity(Gravity.CENTER);
                labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(14));
                labelParams.topMargin = DimenUtil.dpToPx(4);
                labelParams.setMarginStart(DimenUtil.dpToPx(12));
                labelView.setTextColor(Color.WHITE);
                labelView.setTypeface(Typeface.DEFAULT_BOLD);
                labelParams.gravity = Gravity.LEFT;

                drawable1 = new GradientDrawable();
                drawable1.setColor(Color.parseColor("#535EFF"));
                drawable1.setCornerRadius(DimenUtil.dpToPx(4));
                labelView.setBackground(drawable1);
                labelView.setGravity(Gravity.CENTER);
                labelView.setPadding(DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6), 0);
                addView(labelView, labelParams);
            }
        }
        // The superclass is always called, whatever the visibility value.
        super.setVisibility(visibility);
    }
}
