package com.alrivik.feature.clouddrive.tornevo.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * One file whose cover FileCoverLayout shows: a local file (loaded from its path) or a cloud file
 * (loaded from its cover URL). The type tells what the cover is (2 an image, 3 a video); the suffix
 * is the file extension; the default drawable stands in when there is no cover.
 */
public class FileImageModel {
    private final int type;
    private final String suffix;
    private final String filePath;
    private final boolean isLocal;
    private final GlideUrl glideUrl;
    private final Drawable defaultDrawable;

    public FileImageModel(int type, String suffix, String filePath, boolean isLocal, GlideUrl glideUrl,
                          Drawable defaultDrawable) {
        this.type = type;
        this.suffix = suffix;
        this.filePath = filePath;
        this.isLocal = isLocal;
        this.glideUrl = glideUrl;
        this.defaultDrawable = defaultDrawable;
    }

    public int getType() {
        return type;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public GlideUrl getGlideUrl() {
        return glideUrl;
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }
}
