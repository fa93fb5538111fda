package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

/**
 * A multi-shot edit session of one business (word, mistake record ...): each picture taken is
 * turned into an image info by the subclass and run through the processing chain the subclass
 * builds for it.
 */
public abstract class BaseEditTask extends AddMorePageData {

    /** The business the pictures are taken for, e.g. "word". */
    @NonNull
    protected final String bizType;

    protected BaseEditTask(@NonNull String bizCode) {
        super(bizCode);
        this.bizType = bizCode;
    }

    /** The processing chain for one picture's image info. */
    protected abstract ProcessChain buildProcessChain(BaseImageInfo imageInfo);

    @Override
    protected ProcessChain createProcessNode(BaseImageInfo info) {
        return buildProcessChain(info);
    }

    /** Drops the tasks of the pictures taken so far, to start a new session. */
    public void reset() {
        clearTasks();
        setLoading(false);
    }

    /**
     * The cache entry of a page's picture: its file image (or preview image when {@code preview}
     * is set), falling back to the page's image path, filed under the page's category.
     */
    @NonNull
    public static CacheEntry2 createCacheData(@NonNull PaperPageNode node, boolean preview) {
        CacheEntry2 entry = new CacheEntry2();
        ImageSource source = preview ? node.getPreviewImage() : node.getFileImage();
        String path = source != null && !TextUtils.isEmpty(source.getPath()) ? source.getPath() : node.getImagePath();
        entry.setFilePath(path);
        entry.setSource(buildCategory(node, preview));
        return entry;
    }
}
