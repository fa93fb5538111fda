package display;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import preview.ImageSource;
import preview.SignDisplayState;

/**
 * Shows the image across the full requested width, with the height that keeps its aspect ratio.
 * Before the bitmap is loaded the size read from the source is used, else the cell's recorded
 * size; with neither the image view keeps wrapping its content.
 */
public class DefaultDisplayState implements SignDisplayState {

    @Override
    public void prepareLayout(ImageSource source, View itemView, ImageView imageView,
                              int realWidth, int realHeight,
                              int contextWidth, int contextHeight,
                              int requestWidth, int requestHeight) {
        if (realWidth > 0 && realHeight > 0) {
            applySize(imageView, realWidth, realHeight, requestWidth);
        } else if (contextWidth > 0 && contextHeight > 0) {
            applySize(imageView, contextWidth, contextHeight, requestWidth);
        }
    }

    @Override
    public void updateLayout(ImageSource source, View itemView, ImageView imageView,
                             int bitmapWidth, int bitmapHeight,
                             int requestWidth, int requestHeight) {
        applySize(imageView, bitmapWidth, bitmapHeight, requestWidth);
    }

    private static void applySize(ImageView imageView, int width, int height, int requestWidth) {
        if (width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        if (requestWidth > 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) ((long) requestWidth * height / width);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
    }
}
