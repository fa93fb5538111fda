/*
 * Turns an image downloaded by ImageLoader into a Bitmap for a widget and passes it, or a failure
 * message, to the caller's ImageLoadCallback. When loading completes, the image is read back from
 * ImageLoader's disk cache and decoded again with a subsample factor chosen from the file's size,
 * instead of using the bitmap the loader supplied. The loaded flag stops that read from running
 * twice.
 */
package com.alrivik.feature.appwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.io.FileInputStream;

import imageload.FileImageLoadingListener;
import widgethost.ImageLoadCallback;

class WidgetImageLoadListener  extends FileImageLoadingListener {
    final ImageLoadCallback callback;
    /**
     * Set at the end of onFileLoaded whether decoding succeeded or failed, so onLoadingComplete
     * does not re-read the file.
     */
    boolean loaded;

    WidgetImageLoadListener(AppWidgetHelper helper, ImageLoadCallback callback) {
        this.callback = callback;
        loaded = false;
    }

    @Override
    public void onFileLoaded(String imageUri, File file) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            String path = file.getPath();
            FileInputStream fis = null;
            Exception failure = null;
            try {
                fis = new FileInputStream(path);
                // For a local FileInputStream this is the remaining byte count, which at open is
                // the file size.
                long imageSize = fis.available();
                // Example: a 120 KB file decodes at 1/6 width and height, an 80 KB file at 1/4,
                // and a 30 KB file at full size from the open stream. The larger cases decode from
                // the path, so the stream is only used to read the size.
                if (imageSize > 100 * 1024) {  // if bigger than 100k
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 6; // scale down
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else if (imageSize > 50 * 1024) { // if bigger than 50k
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4; // scale down
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    bitmap = BitmapFactory.decodeStream(fis);
                }
            } catch (Exception e) {
                failure = e;
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }

            // A read or decode error, or a null bitmap, is reported as a failure.
            if (bitmap == null) {
                // An exception means the file could not be read, so the failure is IO_ERROR; a
                // null bitmap with no exception means the decoder rejected the data.
                onLoadingFailed(imageUri, null, new FailReason(failure != null ? FailReason.FailType.IO_ERROR : FailReason.FailType.DECODING_ERROR, failure));
            } else if (this.callback != null) this.callback.onLoaded(imageUri, bitmap);
        } else {
            // A null or missing cache file is reported as UNKNOWN with no cause.
            onLoadingFailed(imageUri, null, new FailReason(FailReason.FailType.UNKNOWN, null));
        }
        loaded = true;
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        // The message always carries the URI; the cause and type are appended only when present.
        String message = "onLoadingFailed:  url " + uri;
        if(failReason != null && failReason.getCause() != null)  message += " failReason " + failReason.getCause();
        if(failReason != null && failReason.getType() != null)  message += " reason " + failReason.getType().toString();

        if (this.callback != null) this.callback.onLoadFailed(uri, message);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // read the cached file only if it has not been delivered yet
        if(!loaded) {
            // The disk cache may return a file that does not exist; onFileLoaded then reports an
            // UNKNOWN failure.
            File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
            onFileLoaded(imageUri, imageFile);
        }
    }
}
