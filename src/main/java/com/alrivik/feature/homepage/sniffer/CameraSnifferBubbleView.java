/*
 * Shows a thumbnail of a recent camera photo inside a rounded bubble. The constructor inflates the
 * layout, makes the thumbnail a 55.7dp square with 8dp corners and wraps it in a 2dp light-grey
 * rounded border. loadImage records the path and loads the file through Glide, center-cropped and
 * without disk caching, into that thumbnail. When the load finishes it queues a runnable on
 * ThreadManager, a different one for success and failure, each given the load start time. Only on
 * success is the optional callback told true.
 */
package com.alrivik.feature.homepage.sniffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;
import appcontext.AppContextHolder;
import ui.drawable.ShapeDrawables;

import sniffer.AssetBatchRunnable;
import sniffer.BackupActionIconClickListener;

public class CameraSnifferBubbleView extends ConstraintLayout {

    private RoundedImageView recentImageView;
    /**
     * Set only when loadImage gets past its null check, so it stays null until then or when the
     * layout has no thumbnail view.
     */
    private String filePath;

    public CameraSnifferBubbleView(@NonNull Context context) {
        super(context);
        View snifferView = inflate(getContext(), R.layout.camera_sniffer_photo, this);
        recentImageView = snifferView.findViewById(R.id.ri_camera_recent_img);
        // If the layout lacks the thumbnail, no sizing or border is applied and every later
        // loadImage call returns at once.
        if (recentImageView != null) {
            int wh = ResourceUtil.dpToPx(55.7f);
            recentImageView.setCornerRadius(ResourceUtil.dpToPx(8f));
            // The cast requires the thumbnail's parent in the layout to be a FrameLayout, or a
            // ClassCastException is thrown here.
            FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) recentImageView.getLayoutParams();
            imgLp.height = wh;
            imgLp.width = wh;
            recentImageView.setLayoutParams(imgLp);

            // Thin rounded border around the thumbnail
            int padding = ResourceUtil.dpToPx(2f);
            // The 2dp padding keeps the thumbnail off the frame's edges, so the frame's rounded
            // grey background shows as a ring around it.
            View borderFrame = snifferView.findViewById(R.id.fl_recent_image);
            borderFrame.setPadding(padding, padding, padding, padding);
            borderFrame.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#EBEBEB"), 10f));
        }
    }

    public void loadImage(@NonNull String filePath, ValueCallback<Boolean> callback) {
        if (recentImageView == null) {
            return;
        }
        this.filePath = filePath;
        // The same start time goes to both the success and the failure runnable, so each receives
        // when this load began.
        final long startLoadTime = System.currentTimeMillis();
        RequestOptions requestOptions = new RequestOptions();
        // With DiskCacheStrategy.NONE nothing goes into Glide's disk cache, so each call decodes
        // the file again; centerCrop fills the square without distortion.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop();
        Glide.with(AppContextHolder.getContext()).asBitmap().apply(requestOptions).load(filePath).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                ThreadManager.execute(new AssetBatchRunnable(startLoadTime));
                // Returning false lets Glide go on with its normal failure handling for the
                // target. The callback is never called on failure, so callers get no false value.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                ThreadManager.execute(new BackupActionIconClickListener(startLoadTime));
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                // Returning false lets Glide go on and set the bitmap into recentImageView;
                // returning true would leave it unset.
                return false;
            }
        }).into(recentImageView);
    }

    public String getFilePath() {
        return filePath;
    }
}
