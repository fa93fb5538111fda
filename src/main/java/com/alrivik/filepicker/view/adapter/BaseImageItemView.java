/*
 * Base grid cell for a media picker: it shows one FileData thumbnail, dims items that can't be
 * picked, shows a video's length and decides whether a tap may select the item. bind reads
 * itemData and picks one of three loaders: video covers, a manual thumbnail load for recyclable
 * cells, or Glide otherwise. Each loader records the bitmap's height-to-width ratio on the
 * FileData, and checkSelectBlocked later compares that ratio with maxRatio. Subclasses create the
 * child views in their constructors, before bind runs. Loads run on a ThreadManager executor and
 * deliver on the main thread, where the imageView tag guards against a cell rebound in the
 * meantime.
 */
package com.alrivik.filepicker.view.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.imagepicker.ImagePickAdapterListener;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.rv.SelectableItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import host.HostServicesRegistry;
import appcontext.AppContextHolder;
import util.StringUtils2;
import reactive.Single;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

@SuppressLint("ViewConstructor")
public abstract class BaseImageItemView extends SelectableItemView {

    /**
     * Computed once in the constructor from the column count at that time; the file-decoding
     * fallback samples toward it.
     */
    protected final int sideLength;
    /**
     * Filled on the first getImageSize call and reused after that.
     */
    protected Size imageSize;
    /**
     * Upper bound on height divided by width; an item above it can't be selected.
     */
    protected final float maxRatio;
    protected TextView indexBadge;
    /**
     * The recyclable cell's current image load; it is disposed on rebind and in releaseImage.
     */
    protected Disposable loadDisposable;
    protected final boolean allowGif;
    protected final boolean showBorder;
    protected FrameLayout selectIconLayout;
    /**
     * Chooses the manual thumbnail path over Glide in bind, and lets releaseImage recycle the
     * shown bitmap.
     */
    protected final boolean recyclable;
    protected ImageLoadCallback imageLoadCallback;
    protected int columnCount;
    protected TextView durationView;
    protected ImageView imageView;
    /** Hears taps on the cell; the subclass reports which part (image or select icon) was tapped. */
    protected View.OnClickListener itemClickListener;

    /**
     * columnCount is assigned before getSideLengthInPx runs because that method divides the screen
     * width by it; sideLength then stays fixed even if setColumnCount is called later.
     */
    public BaseImageItemView(@NonNull Context context, boolean allowGif, float maxRatio, int columnCount, boolean showBorder, boolean recyclable) {
        super(context);
        this.columnCount = columnCount;
        this.recyclable = recyclable;
        this.sideLength = getSideLengthInPx();
        this.maxRatio = maxRatio;
        this.showBorder = showBorder;
        this.allowGif = allowGif;
    }

    /** Taps go through the cell's own handling (see the subclass), which reports the tapped part. */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public void bind() {
        // A final local keeps the async lambdas tied to this item even if the cell is rebound
        // while they run.
        final FileData fileData = itemData;
        if (fileData == null) return;
        // updateExcludedState runs after this, so its dimming of excluded items is not
        // overwritten.
        setAlpha(fileData.isSelectable() ? 1.0f : getDisableAlpha());
        updateSelectIndex(fileData.getSelectIdx(), fileData.isSelected());
        updateExcludedState();
        initDuration();
        // Videos always take the cover path, whatever recyclable is.
        if ("video".equals(fileData.getType())) {
            loadVideoCover();
        } else if (recyclable) {
            // The path tag marks which item this imageView currently belongs to; the subscriber
            // compares it before setting the bitmap.
            imageView.setTag(fileData.getFullPath());
            // Cancel the previous item's load so a reused cell does not keep decoding for an item
            // it no longer shows.
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            loadDisposable = Single
                    .just(fileData)
                    .map(data -> {
                        ContentResolver contentResolver = AppContextHolder.getContentResolver();
                        Bitmap bitmap = null;
                        try {
                            // On API 29+ the MediaStore content URI for the item id is thumbnailed
                            // at getImageSize(); older systems use the legacy full-screen
                            // thumbnail.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                                if (imageLoadCallback != null) {
                                    ((ImagePickAdapterListener) imageLoadCallback).onItemDeselected(data);
                                }
                                bitmap = contentResolver.loadThumbnail(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        data.getId()), getImageSize(), null);
                                if (imageLoadCallback != null) {
                                    ((ImagePickAdapterListener) imageLoadCallback).onItemSelected(data);
                                }
                            } else {
                                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver,
                                        data.getId(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                            }
                        } catch (Exception ignored) {
                        }
                        // Any thrown exception leaves bitmap null, so this falls back to decoding
                        // the file at fullPath, sampled toward sideLength; the third argument is
                        // false for .gif and .png paths.
                        if (bitmap == null) {
                            boolean isGif = fileData.getFullPath() != null && (fileData.getFullPath().toLowerCase().endsWith(".gif") || fileData.getFullPath().toLowerCase().endsWith(".png"));
                            HostServicesRegistry.getInstance().getBitmapHelper();
                            bitmap = BitmapFactoryUtils.decodeSampledBitmap(data.getFullPath(), sideLength, !isGif);
                        }
                        return bitmap;
                    })
                    .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            bitmap -> {
                                // The ratio is height over width, so a 1200x1600 bitmap gives
                                // 1.33; a zero width is skipped so nothing is divided by zero.
                                if (bitmap.getWidth() != 0) {
                                    float ratio = bitmap.getHeight() * 1f / bitmap.getWidth();
                                    fileData.setRatio(ratio);
                                }
                                // The bitmap is set only if the cell still shows the same path;
                                // otherwise the cell has been rebound to another item.
                                if (imageView.getTag() != null && imageView.getTag().equals(fileData.getFullPath())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            },
                            new ErrorConsumer()
                    );
        } else {
            // Non-recyclable cells let Glide load and crop without a disk cache;
            // RatioRequestListener stores the ratio when the bitmap arrives.
            Glide
                    .with(imageView)
                    .asBitmap()
                    .centerCrop()
                    .load(fileData.getFullPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(new RatioRequestListener(fileData))
                    .into(imageView);
        }
    }

    /**
     * Alpha for items that can't be picked: 0.25 for the "aigc_studio" style, 0.3 otherwise, and
     * fully opaque when no item is bound.
     */
    protected float getDisableAlpha() {
        if (itemData == null) return 1.0f;
        if (StringUtils2.isEqual(itemData.getStyle(), "aigc_studio")) {
            return 0.25f;
        }
        return 0.3f;
    }

    /**
     * The subclass shows the selection state; bind calls it with the item's select index and flag.
     */
    protected abstract void updateSelectIndex(int selectedIndex, boolean isSelected);

    /**
     * The subclass hides or disables the select control for excluded items; bind calls it after
     * setting alpha.
     */
    protected abstract void updateExcludedState();

    /**
     * Returns true to stop a tap from selecting. Checks run in order and stop at the first hit:
     * not selectable (silent), a .gif when allowGif is false, an empty or missing path, then a
     * ratio above maxRatio, each of the last three with a toast. Example: maxRatio 3 and a
     * 1000x4000 image give ratio 4, so the tap is blocked. The ratio is whatever the last load
     * stored.
     */
    protected boolean checkSelectBlocked() {
        if (!itemData.isSelectable()) {
            return true;
        }
        if (!allowGif) {
            if (itemData.getFullPath() != null && (itemData.getFullPath().toLowerCase().endsWith(".gif"))) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.album_not_support_gif), Toast.LENGTH_SHORT);
                return true;
            }
        }
        if (TextUtils.isEmpty(itemData.getFullPath()) || !FileUtils2.isPathExists(itemData.getFullPath())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.image_not_exist), Toast.LENGTH_SHORT);
            return true;
        }
        if (itemData.getRatio() > maxRatio) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.image_ratio_invalid), Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Hides the label first so a reused cell does not keep a previous video's time, then shows it
     * for videos with a positive duration.
     */
    protected void initDuration() {
        if (durationView != null) {
            durationView.setVisibility(GONE);
        }
        if ("video".equals(itemData.getType()) && itemData.getDuration() > 0) {
            durationView.setVisibility(VISIBLE);
            durationView.setText(formatDuration(itemData.getDuration()));
        }
    }

    /**
     * Loads a video cover off the main thread in tiers: the legacy MINI_KIND thumbnail, then on
     * API 29+ ContentResolver.loadThumbnail (or the legacy call again on older systems), then the
     * first sync frame from MediaMetadataRetriever. Each failure is swallowed so the next tier
     * runs.
     */
    protected void loadVideoCover() {
        final FileData fileData = itemData;
        if (imageView == null || fileData == null) return;
        imageView.setTag(fileData.getFullPath());
        Single.just(fileData).map(data -> {
            ContentResolver contentResolver = AppContextHolder.getContentResolver();
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, data.getId(),
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
            } catch (Throwable ex) {
            }
            if (bitmap == null) {
                try {
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && contentResolver != null) {
                        Uri uri;
                        // The content URI is built once and cached on the FileData, so later binds
                        // reuse it.
                        if (fileData.getThumbnailUri() == null) {
                            uri = ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data.getId());
                            fileData.setThumbnailUri(uri);
                        } else {
                            uri = fileData.getThumbnailUri();
                        }
                        bitmap = contentResolver.loadThumbnail(uri, new Size(512, 384), null);
                    } else {
                            bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, data.getId(),
                                MediaStore.Video.Thumbnails.MINI_KIND, null);
                    }
                } catch (Throwable ex) {
                    // A failure here falls through to the frame-extraction fallback.
                }
            }
            if (bitmap == null) {
                MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(fileData.getFullPath());
                    bitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (Throwable ex) {
                } finally {
                    // Release in finally so the retriever is freed even when setDataSource or
                    // frame extraction throws.
                    try {
                        if (mediaMetadataRetriever != null) {
                            mediaMetadataRetriever.release();
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            return bitmap;
        })
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // A null result after every tier leaves the image view unchanged.
                    if (bitmap != null) {
                        if (bitmap.getWidth() != 0) {
                            float ratio = bitmap.getHeight() * 1f / bitmap.getWidth();
                            fileData.setRatio(ratio);
                        }
                        if (imageView.getTag() != null && imageView.getTag().equals(fileData.getFullPath())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }, new ErrorConsumer());

    }

    /**
     * Returns at once for non-recyclable cells, whose images come from Glide or video covers.
     */
    public void releaseImage() {
        if (!recyclable) {
            return;
        }
        Bitmap bitmap = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        // Clear the view before recycling so it never draws a recycled bitmap, then cancel any
        // pending load.
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * The thumbnail request size is screen width divided by columnCount, by the current side
     * length. It is computed on the first call and cached, so later column changes do not alter
     * it.
     */
    protected Size getImageSize() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        if (imageSize == null) {
            imageSize = new Size(width / columnCount, getSideLengthInPx());
        }
        return imageSize;
    }

    /**
     * Resizes imageView to a square of the side length for the columnCount as last set.
     */
    public void applySideLength() {
        imageView.setLayoutParams(new FrameLayout.LayoutParams(getSideLengthInPx(), getSideLengthInPx()));
    }

    /**
     * Cell side is (screen width minus 6dp) / columnCount, widened 6% when there are three or
     * fewer columns. Example: 1080px wide with 6dp as 18px and 3 columns gives 1062 / 3 * 1.06 =
     * 375px; with 4 columns it gives 265px.
     */
    protected int getSideLengthInPx() {
        float reduce = columnCount > 3 ? 1.00f : 1.06f;
        return (int) ((getContext().getResources().getDisplayMetrics().widthPixels - ResourceUtil.dp2px(6)) / columnCount * reduce);
    }

    /**
     * Updates only the field; sideLength and a cached imageSize keep their values, and
     * applySideLength resizes the image.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setImageLoadCallback(ImageLoadCallback imageLoadCallback) {
        this.imageLoadCallback = imageLoadCallback;
    }

    /**
     * Formats milliseconds as mm:ss, taking minutes and seconds within the hour; negative input
     * gives 00:00. Example: 75000 ms is 75 s, so 01:15.
     */
    private static String formatDuration(long duration) {
        if (duration < 0) {
            return "00:00";
        } else {
            long time = duration / 1000;
            long minute = (time % 3600) / 60;
            long second = (time % 3600) % 60;
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Shared error sink for the load pipelines; it logs a fixed debug message and drops the
     * throwable.
     */
    public static void logLoadError(Throwable ignore) {
        ULog.d("BaseImageItemView", "bitmap is null");
    }

    /**
     * INVISIBLE keeps the icon's space in the layout; clickability follows visibility so a hidden
     * icon takes no taps.
     */
    public void setSelectIconVisible(boolean isVisible) {
        if (selectIconLayout != null) {
            selectIconLayout.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            selectIconLayout.setClickable(isVisible);
        }
    }
}
