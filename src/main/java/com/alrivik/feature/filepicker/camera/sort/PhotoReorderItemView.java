/*
 * One grid cell of the photo reorder screen. It stacks a centre-cropped thumbnail, a white error
 * overlay and a top-left delete target, puts a bold 1-based index label below, and lays a loading
 * view over the whole cell. bind records the position and FileData, sets the label and, when
 * asked, starts a thumbnail load on a ThreadManager executor that delivers the bitmap on the main
 * thread. The preview's tag holds the path most recently requested, so results for any other path
 * are dropped. Static accessors and the nested view holder let other classes in the package reach
 * the cell's state.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.edit.view.WindowLoadingView;
import com.alrivik.feature.study.imagepicker.ImagePickTracker;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import util.DimenUtil;

public class PhotoReorderItemView extends FrameLayout {

    /**
     * Its tag holds the full path of the latest requested load.
     */
    protected ImageView previewImage;
    private TextView indexText;
    /**
     * Visible only when no bitmap could be produced for the tagged path.
     */
    private FrameLayout errorOverlay;
    /**
     * Hidden until a load is requested; its clicks go to PhotoReorderItemClickListener.
     */
    protected FrameLayout deleteContainer;
    /**
     * Starts invisible, with its mask and content colours set in the constructor.
     */
    protected WindowLoadingView loadingView;
    private FileData fileData;
    /**
     * Created on first use by getImageSize and then reused.
     */
    private Size imageSize;

    /**
     * 0-based position from the last bind.
     */
    private int position;

    private PhotoReorderItemListener listener;

    public PhotoReorderItemView(@NonNull Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout imageLayout = new FrameLayout(context);
        previewImage = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageLayout.addView(previewImage, params);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        errorOverlay = new FrameLayout(context);
        errorOverlay.setBackgroundColor(Color.WHITE);
        ImageView errorView = new ImageView(context);
        errorView.setImageResource(R.drawable.icon_photo_error);
        int densityDpi = ResourceUtil.densityDpi;
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36.0F), DimenUtil.dpToPx(36.0F));
        params.gravity = Gravity.CENTER;
        errorOverlay.addView(errorView, params);
        errorOverlay.setVisibility(View.GONE);
        imageLayout.addView(errorOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        deleteContainer = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        imageLayout.addView(deleteContainer, params);
        ImageButton deleteButton = new ImageButton(context);
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(18.0F), DimenUtil.dpToPx(18.0F));
        params.gravity = Gravity.CENTER;
        // The button does not take clicks, so a tap falls through to deleteContainer, which has
        // the listener.
        deleteButton.setClickable(false);
        deleteButton.setImageResource(R.drawable.icon_photo_sort_delete);
        deleteContainer.addView(deleteButton, params);
        deleteContainer.setVisibility(View.GONE);
        // A height of 0 with weight 1 lets the image stack fill whatever height the index label
        // leaves.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        layout.addView(imageLayout, linearParams);
        indexText = new TextView(context);
        indexText.setTextSize(12);
        indexText.setTextColor(0xdb666666);
        indexText.setTypeface(Typeface.DEFAULT_BOLD);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(6.0F);
        layout.addView(indexText, params);
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Added after the layout, so the loading view sits on top of the whole cell.
        Context themeContext = getContext();
        loadingView = new WindowLoadingView(themeContext);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setLoadingTextSize(12);
        loadingView.setVisibility(INVISIBLE);
        // The existing mask is cleared before the 0x66 black mask (about 40% alpha) is set.
        loadingView.clearMaskColor();
        loadingView.setMaskColor(0x66000000);
        loadingView.setContentColor(0xffffffff);
        addView(loadingView, params);

        deleteContainer.setOnClickListener(new PhotoReorderItemClickListener(this));
        setOnClickListener(v -> {
            if (listener != null) listener.getClass();
        });

        // The cell is getSideLengthInPx wide and 182dp tall. For example, a 1080px screen at 3x
        // density gives (1080 - 126) / 3 = 318px.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(getSideLengthInPx(), DimenUtil.dpToPx(182.0F));
        layoutParams.leftMargin = DimenUtil.dpToPx(4.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(4.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20.0F);
        setLayoutParams(layoutParams);
    }

    /**
     * Static accessors that expose the bound file, listener and position to other classes in the
     * package.
     */
    static FileData getFileData(PhotoReorderItemView view) {
        return view.fileData;
    }

    static PhotoReorderItemListener getListener(PhotoReorderItemView view) {
        return view.listener;
    }

    static int getPosition(PhotoReorderItemView view) {
        return view.position;
    }

    /**
     * Size passed to loadThumbnail: a third of the screen width wide and the cell side length
     * tall, built once and cached; android.util.Size needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getImageSize() {
        if (imageSize == null) {
            imageSize = new Size(DeviceInfo3.screenInfo.getScreenWidth() / 3, getSideLengthInPx());
        }
        return imageSize;
    }

    /**
     * The 42dp matches the grid's two 9dp side margins (18dp) plus the 4dp left and right margins
     * of three cells (24dp); the result is truncated to an int.
     */
    private int getSideLengthInPx() {
        return (int) ((DeviceInfo3.screenInfo.getScreenWidth() - ResourceUtil.convertDpToPx(42.0F)) / 3.0f);
    }

    /**
     * An empty path returns before anything changes, so the tag, image and delete target keep
     * their earlier state.
     */
    private void setPreviewImageCacheId(final FileData fileData) {
        if (TextUtils.isEmpty(fileData.getFullPath())) return;

        fileData.getFullPath();
        deleteContainer.setVisibility(VISIBLE);
        // Tagging before loading lets both the overlay post and the subscriber discard work for a
        // path the cell no longer shows.
        previewImage.setTag(fileData.getFullPath());
        // The map step runs on a ThreadManager executor; the result is applied on the Android main
        // thread.
        io.reactivex.Observable.just(fileData)
                .map(item -> {
                    ContentResolver cr = AppContextHolder.getContentResolver();
                    Bitmap bitmap = null;
                    try {
                        // On Android Q and later, ContentResolver.loadThumbnail is used with the
                        // MediaStore id and getImageSize, timed by ImagePickTracker; older
                        // versions use the deprecated full-screen Thumbnails call. An exception in
                        // either leaves bitmap null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cr != null) {
                            ImagePickTracker.getInstance().markLoadStart(item.getId());
                            bitmap = cr.loadThumbnail(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId()), getImageSize(), null);
                            ImagePickTracker.getInstance().markLoadEnd(item.getId());
                            ImagePickTracker.getInstance().commit();
                        } else {
                            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, item.getId(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, null);
                        }
                    } catch (Exception e) {
                    }
                    // A null bitmap falls back to decoding the file at the cell side length. The
                    // third argument is false for paths ending in .gif or .png, in any case, and
                    // true otherwise.
                    if (bitmap == null) {
                        boolean gifOrPng = fileData.getFullPath() != null &&
                                (fileData.getFullPath().toLowerCase().endsWith(".gif") || fileData.getFullPath().toLowerCase().endsWith(".png"));
                        bitmap = BitmapFactoryUtils.decodeBitmap(item.getFullPath(), getSideLengthInPx(), !gifOrPng);
                    }
                    // The overlay shows only when both the thumbnail and the fallback decode
                    // returned null; it is posted to the view and applied only if the tag still
                    // matches.
                    int overlayVisibility = bitmap == null ? VISIBLE : GONE;
                    errorOverlay.post(() -> {
                        if (fileData.getFullPath().equals(previewImage.getTag())) errorOverlay.setVisibility(overlayVisibility);
                    });
                    // A null return makes RxJava 2 deliver an error instead of a value, so the
                    // empty error handler runs and previewImage is left unchanged, under the white
                    // overlay.
                    return bitmap;
                })
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Drops a bitmap that arrives after the cell was tagged with another path.
                    if (previewImage.getTag() != null && previewImage.getTag().equals(fileData.getFullPath())) {
                        previewImage.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                });
    }

    /**
     * A fixed 14dp converted to pixels; subclasses may override it.
     */
    protected int getIconBtnMargin() {
        int densityDpi = ResourceUtil.densityDpi;
        return DimenUtil.dpToPx(14.0F);
    }

    /**
     * Shows position + 1, so position 0 is labelled 1. Without needLoadResource, the previous
     * image, tag and delete visibility stay as they were.
     */
    public void bind(final int position, final int totalCount, final @NonNull FileData fileData, final boolean needLoadResource) {
        this.position = position;
        this.fileData = fileData;
        indexText.setText(String.valueOf(position + 1));
        if (needLoadResource) setPreviewImageCacheId(fileData);
    }

    public void setListener(PhotoReorderItemListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor only passes itemView to RecyclerView.ViewHolder; reorderItem is left for the
     * caller to set.
     */
    public static class PhotoReorderViewHolder extends RecyclerView.ViewHolder {
        public PhotoReorderItemView reorderItem;

        public PhotoReorderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
