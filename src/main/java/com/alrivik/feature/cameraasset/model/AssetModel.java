package com.alrivik.feature.cameraasset.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import assetcache.CacheManager;

/**
 * One picture of a scanned asset as the editors show it: its cloud id, the remote picture URL
 * and, once fetched, the local copy of it.
 */
public class AssetModel {
    private final String picId;
    private final String remoteUrl;
    private volatile String localUrl;

    public AssetModel(String picId, String remoteUrl, String localUrl) {
        this.picId = picId;
        this.remoteUrl = remoteUrl;
        this.localUrl = localUrl;
    }

    /**
     * The pictures of the asset items; useThumbnail takes the thumbnail instead of the preview
     * picture as the remote URL. Null items are skipped.
     */
    public static List<AssetModel> toModels(List<AssetItem> items, boolean useThumbnail) {
        List<AssetModel> models = new ArrayList<>();
        if (items == null) {
            return models;
        }
        for (AssetItem item : items) {
            if (item == null) {
                continue;
            }
            String remote = useThumbnail && !TextUtils.isEmpty(item.getThumbnailUrl())
                    ? item.getThumbnailUrl() : item.getPreviewUrl();
            models.add(new AssetModel(item.getFid(), remote, item.getLocalPath()));
        }
        return models;
    }

    public String getPicId() {
        return picId;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    private boolean hasLocalFile() {
        return !TextUtils.isEmpty(localUrl) && new File(localUrl).isFile();
    }

    /** The path to show: the local copy when there is one, else the remote URL. */
    public String getPreviewPath() {
        return hasLocalFile() ? localUrl : remoteUrl;
    }

    /**
     * The local file of the picture, downloading it first when there is none; null when it cannot
     * be had. Blocks, so it is called off the main thread.
     */
    public String getImagePath() {
        if (hasLocalFile()) {
            return localUrl;
        }
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        }
        String path = CacheManager.getInstance().downloadToLocal(picId, remoteUrl, false);
        if (!TextUtils.isEmpty(path)) {
            localUrl = path;
        }
        return path;
    }

    /** Loads the picture (local copy or remote URL) into the view. */
    public void loadImageInto(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        String path = getPreviewPath();
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        Object source = hasLocalFile() ? new File(path) : path;
        Glide.with(imageView.getContext()).load(source).into(imageView);
    }
}
