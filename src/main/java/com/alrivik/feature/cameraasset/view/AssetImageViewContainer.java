package com.alrivik.feature.cameraasset.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.cameraasset.model.AssetModel;
import com.ucweb.common.util.thread.ThreadManager;

import camera.assetexport.AssetImageLoadTask;

/**
 * Shows the picture of one asset: the local copy is fetched off the main thread (see
 * {@link AssetImageLoadTask}) and decoded at about the size of the view.
 */
public class AssetImageViewContainer extends FrameLayout {

    /** Told on the main thread once a picture is on show. */
    public interface OnImageSetListener {
        void onImageSet(String path, int width, int height);
    }

    private final ImageView imageView;
    private AssetModel assetModel;
    private String imagePath;
    private OnImageSetListener listener;
    private int imageWidth;
    private int imageHeight;

    public AssetImageViewContainer(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnImageSetListener(OnImageSetListener listener) {
        this.listener = listener;
    }

    public AssetModel getAssetModel() {
        return assetModel;
    }

    /** Shows the asset's picture, loading its local copy in the background. */
    public void setAssetModel(AssetModel model) {
        this.assetModel = model;
        if (model == null) {
            imageView.setImageDrawable(null);
            return;
        }
        ThreadManager.execute(new AssetImageLoadTask(model, this));
    }

    public String getImagePath() {
        return imagePath;
    }

    /** Decodes the local picture at about the view's size and shows it; null clears the view. */
    public void setImageBitmap(String localPath) {
        imagePath = localPath;
        if (TextUtils.isEmpty(localPath)) {
            imageView.setImageDrawable(null);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, bounds);
        imageWidth = bounds.outWidth;
        imageHeight = bounds.outHeight;
        int target = Math.max(getWidth(), getHeight());
        if (target <= 0) {
            target = getResources().getDisplayMetrics().widthPixels;
        }
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
        imageView.setImageBitmap(bitmap);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** After a picture was set: tells the listener on the main thread. */
    public static void afterImageSet(AssetImageViewContainer container) {
        if (container == null) {
            return;
        }
        final OnImageSetListener l = container.listener;
        final String path = container.imagePath;
        if (l != null) {
            ThreadManager.post(ThreadManager.THREAD_UI,
                    () -> l.onImageSet(path, container.imageWidth, container.imageHeight));
        }
    }
}
