package com.alrivik.feature.flutter.plugin.filemanager;

import android.graphics.BitmapFactory;

/** File helpers of the file manager: the size of an image file, read from its header only. */
public final class FileManagerHelper {

    /** The width and height of an image, in pixels; 0 when it could not be read. */
    public static final class ImageDimensions {
        private final int width;
        private final int height;

        public ImageDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private FileManagerHelper() {
    }

    /** Decodes only the bounds of the image at the path, so no pixels are loaded. */
    public static ImageDimensions getImageDimensions(String path) {
        if (path == null || path.isEmpty()) {
            return new ImageDimensions(0, 0);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageDimensions(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
