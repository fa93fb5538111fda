package com.alrivik.feature.pictureeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.veltatix.editor.bean.ImageInfo;

import java.util.List;

/**
 * The window the picture editor opens in: the pictures of the session side by side, each fitted
 * to the window. The editing itself goes through the engine's {@link
 * com.veltatix.editor.EditorCallback}; this window only hosts the pictures.
 */
@SuppressLint("ViewConstructor")
public class PictureEditorWindow extends AbsWindow {

    /** Pictures are decoded down to about this size on their longer side. */
    private static final int MAX_SIDE = 2048;

    public PictureEditorWindow(Context context, List<ImageInfo> images) {
        super(context);
        setBackgroundColor(0xFF000000);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        for (ImageInfo image : images) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(decode(image.getFilePath()));
            row.addView(imageView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(row);
        addLayer(scrollView);
    }

    private static android.graphics.Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
