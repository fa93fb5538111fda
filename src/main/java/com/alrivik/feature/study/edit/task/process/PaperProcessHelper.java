package com.alrivik.feature.study.edit.task.process;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

import paper.PaperImage;

/**
 * Checks on the pictures handed to the paper editor before it opens.
 */
public final class PaperProcessHelper {

    private PaperProcessHelper() {
    }

    /**
     * Whether any of the pictures cannot be edited: it has no file, its file is missing, or the
     * file is not a picture that can be decoded. An empty or null list has none.
     */
    public static boolean hasInvalidImage(@Nullable List<?> images) {
        if (images == null) {
            return false;
        }
        for (Object image : images) {
            String path = image instanceof PaperImage ? ((PaperImage) image).getOriginPath()
                    : image instanceof String ? (String) image : null;
            if (!isValidImageFile(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isValidImageFile(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
