package com.alrivik.chat.upload;

import androidx.annotation.Nullable;

/**
 * Facts kept with an uploaded file. For an image, progress holds the width as shown (after the
 * EXIF rotation) and total the height; subclasses use the pair for upload progress or add the
 * file's own facts.
 */
public class ImageMetadata {

    @Nullable
    private Integer progress;

    @Nullable
    private Integer total;

    @Nullable
    public Integer getProgress() {
        return progress;
    }

    public void setProgress(@Nullable Integer progress) {
        this.progress = progress;
    }

    @Nullable
    public Integer getTotal() {
        return total;
    }

    public void setTotal(@Nullable Integer total) {
        this.total = total;
    }
}
