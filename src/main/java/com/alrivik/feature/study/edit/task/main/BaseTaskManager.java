package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

/**
 * Keeps the pages of a result screen and the processing task of each: subclasses turn a page
 * into an image info and build its chain; the manager runs the tasks in order of adding.
 */
public abstract class BaseTaskManager {
    @NonNull
    protected final String mBizTag;
    /** Runs the page tasks, one at a time. */
    @NonNull
    protected final PaperTaskManager mPaperTaskManager;
    /** True when the screen shows more than one page. */
    protected boolean mMultiPage;

    private final ArrayList<StandardImageInfo> imageInfos = new ArrayList<>();
    private final List<Pair<StandardImageInfo, PaperNodeTask>> taskPairs = new ArrayList<>();
    private final Map<StandardImageInfo, PaperNodeTask> boundTasks = new HashMap<>();

    protected BaseTaskManager(@NonNull String bizTag) {
        this.mBizTag = bizTag;
        this.mPaperTaskManager = new PaperTaskManager.PaperTaskBuilder<StandardImageInfo>()
                .setTag(bizTag).concurrency(1).build();
    }

    /** The image info for a page. */
    protected abstract BaseImageInfo toImageInfo(PaperPageNode pageNode);

    /** The processing chain of one page. */
    protected abstract ProcessChain buildProcessChain(BaseImageInfo imageInfo);

    public void setMultiPage(boolean multiPage) {
        this.mMultiPage = multiPage;
    }

    /** Adds the page and starts its task; returns its image info. */
    @NonNull
    public StandardImageInfo addPage(@NonNull PaperPageNode pageNode) {
        StandardImageInfo imageInfo = (StandardImageInfo) toImageInfo(pageNode);
        PaperNodeTask task = new PaperNodeTask(buildProcessChain(imageInfo)).setTag(mBizTag).setPaperId(pageNode.getTaskId());
        bindImageTask(task, imageInfo);
        synchronized (this) {
            taskPairs.add(new Pair<>(imageInfo, task));
            imageInfos.add(imageInfo);
        }
        mPaperTaskManager.submit(imageInfo, task);
        return imageInfo;
    }

    public void addNode(@NonNull PaperPageNode pageNode) {
        addPage(pageNode);
    }

    /** Remembers {@code task} as the processing task of {@code imageInfo}. */
    protected synchronized void bindImageTask(@NonNull PaperNodeTask task, @NonNull StandardImageInfo imageInfo) {
        boundTasks.put(imageInfo, task);
    }

    /** The processing task of the page, or null. */
    @Nullable
    public synchronized PaperNodeTask findImageTask(@Nullable StandardImageInfo imageInfo) {
        return imageInfo == null ? null : boundTasks.get(imageInfo);
    }

    @Nullable
    public PaperNodeTask getNodeTask(@Nullable StandardImageInfo imageInfo) {
        return findImageTask(imageInfo);
    }

    /** The pages in adding order; the list is a copy. */
    @NonNull
    public synchronized ArrayList<StandardImageInfo> getPages() {
        return new ArrayList<>(imageInfos);
    }

    @NonNull
    public ArrayList<StandardImageInfo> getImageList() {
        return getPages();
    }

    @NonNull
    protected List<Pair<StandardImageInfo, PaperNodeTask>> getTaskPairs() {
        return taskPairs;
    }

    @NonNull
    protected List<StandardImageInfo> getImageInfos() {
        return imageInfos;
    }

    /** Cancels the tasks of all pages; the pages stay. */
    public void cancelTasks() {
        List<PaperNodeTask> tasks = new ArrayList<>();
        synchronized (this) {
            for (Pair<StandardImageInfo, PaperNodeTask> pair : taskPairs) {
                tasks.add(pair.second);
            }
        }
        for (PaperNodeTask task : tasks) {
            task.cancel();
        }
    }

    /** Cancels every task and forgets the pages. */
    public void release() {
        cancelTasks();
        mPaperTaskManager.release();
        synchronized (this) {
            taskPairs.clear();
            imageInfos.clear();
            boundTasks.clear();
        }
    }

    /**
     * The path of the page's picture: the file image, or the preview image when {@code preview}
     * is set, falling back to the page's image path.
     */
    @Nullable
    protected String resolveSourcePath(@NonNull PaperPageNode node, boolean preview) {
        ImageSource source = preview ? node.getPreviewImage() : node.getFileImage();
        if (source != null && !TextUtils.isEmpty(source.getPath())) {
            return source.getPath();
        }
        return node.getImagePath();
    }
}
