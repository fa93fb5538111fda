package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

/**
 * Starts a processing task for each page a tab captures: subclasses turn the page into an image
 * info and build the chain for it; the factory runs the tasks one at a time and keeps them until
 * the pages are confirmed or removed.
 *
 * @param <T> the image info of the tab
 */
public abstract class BaseTaskFactory<T extends BaseImageInfo> implements TakePicTaskLoader<T> {
    @NonNull
    private final String bizName;
    private final List<Pair<T, PaperNodeTask>> pendingTasks = new ArrayList<>();
    private final List<T> pendingResults = new ArrayList<>();
    @Nullable
    private PaperTaskManager<T> taskManager;

    protected BaseTaskFactory(@NonNull String bizName) {
        this.bizName = bizName;
    }

    @NonNull
    public String getBizName() {
        return bizName;
    }

    /** The image info for a captured page. */
    protected abstract BaseImageInfo createImageInfo(PaperPageNode node);

    /** The processing chain for one page. */
    public abstract ProcessChain<?, Void, T> buildPipeline(T imageInfo);

    /** Lets a subclass listen to a page's task before it starts. */
    protected void attachCallback(PaperNodeTask task, T imageInfo) {
    }

    /** Creates the page's image info and starts its task; returns the info. */
    @SuppressWarnings("unchecked")
    @NonNull
    public T addPage(@NonNull PaperPageNode node) {
        T imageInfo = (T) createImageInfo(node);
        PaperNodeTask task = new PaperNodeTask(buildPipeline(imageInfo))
                .setTag(bizName)
                .setPaperId(node.getTaskId());
        attachCallback(task, imageInfo);
        synchronized (this) {
            pendingTasks.add(new Pair<>(imageInfo, task));
            pendingResults.add(imageInfo);
            if (taskManager == null) {
                taskManager = new PaperTaskManager.PaperTaskBuilder<T>().setTag(bizName).concurrency(1).build();
            }
        }
        taskManager.submit(imageInfo, task);
        return imageInfo;
    }

    /** The task started for {@code imageInfo}, or null. */
    @Nullable
    public synchronized PaperNodeTask findTask(@Nullable T imageInfo) {
        for (Pair<T, PaperNodeTask> pair : pendingTasks) {
            if (pair.first == imageInfo) {
                return pair.second;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public List<Pair<T, PaperNodeTask>> getPendingTasks() {
        return pendingTasks;
    }

    @NonNull
    @Override
    public List<T> getPendingResults() {
        return pendingResults;
    }

    /** Cancels every task and forgets the pages. */
    public synchronized void release() {
        if (taskManager != null) {
            taskManager.release();
            taskManager = null;
        }
        pendingTasks.clear();
        pendingResults.clear();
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

    /** The id the page's picture is cached under: its source path. */
    @Nullable
    protected String resolveImageId(@NonNull PaperPageNode node, boolean preview) {
        return resolveSourcePath(node, preview);
    }
}
