package com.alrivik.util;

import java.io.File;

/** Image compression of the web pages' JS API; see {@link ImageCompressor}. */
public final class ImageCompressManager {

    public static final ImageCompressManager INSTANCE = new ImageCompressManager();

    /** Where a compressed image was written. */
    public static final class Result {
        private final File mFile;

        Result(File file) {
            mFile = file;
        }

        public String getOutputPath() {
            return mFile == null ? null : mFile.getAbsolutePath();
        }
    }

    private ImageCompressManager() {
    }

    public Result compressImage(String path, float quality, int maxShortLength, String format, boolean keepIfSmaller) {
        return new Result(ImageCompressor.INSTANCE.compress(path, quality, maxShortLength, format, keepIfSmaller));
    }
}
