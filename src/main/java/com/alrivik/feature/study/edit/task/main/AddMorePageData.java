package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.result2.ProcessListener;
import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

/**
 * Processes the pictures of a capture session as they are taken: subclasses turn a picture into
 * an image info and build its chain; the session runs the tasks one at a time and keeps them
 * until the session is cleared or finished.
 */
public abstract class AddMorePageData implements MultiTakePicTaskHost {
    @NonNull
    private final String fromEntrance;
    private final List<Pair<?, ?>> taskPairs = new ArrayList<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    @Nullable
    private PaperTaskManager<BaseImageInfo> taskManager;
    private boolean finished;

    protected AddMorePageData(@NonNull String fromEntrance) {
        this.fromEntrance = fromEntrance;
    }

    @NonNull
    public String getFromEntrance() {
        return fromEntrance;
    }

    /** The image info for a taken picture. */
    protected abstract BaseImageInfo createImageInfo(PaperPageNode node);

    /** The processing chain for one picture. */
    protected abstract ProcessChain createProcessNode(BaseImageInfo info);

    /** Starts the task of a taken picture; returns its image info. */
    @NonNull
    public BaseImageInfo addPage(@NonNull PaperPageNode node) {
        BaseImageInfo info = createImageInfo(node);
        PaperNodeTask task = new PaperNodeTask(createProcessNode(info)).setTag(fromEntrance).setPaperId(node.getTaskId());
        task.addListener((ProcessListener.FinishListener) (success, last) -> {
            if (success) {
                onImagePrepared(task, info);
            }
        });
        synchronized (this) {
            finished = false;
            taskPairs.add(new Pair<>(info, task));
            if (taskManager == null) {
                taskManager = new PaperTaskManager.PaperTaskBuilder<BaseImageInfo>().setTag(fromEntrance).concurrency(1).build();
            }
        }
        taskManager.submit(info, task);
        return info;
    }

    /** Called when a picture's task has processed it. */
    protected void onImagePrepared(PaperNodeTask task, BaseImageInfo image) {
    }

    /** The task started for {@code image}, or null. */
    @Nullable
    public synchronized PaperNodeTask getProcessTask(@Nullable BaseImageInfo image) {
        for (Pair<?, ?> pair : taskPairs) {
            if (pair.first == image) {
                return (PaperNodeTask) pair.second;
            }
        }
        return null;
    }

    /** Drops the picture of a page: the one whose task carries the page's task id. */
    public void removePage(@NonNull PaperPageNode node) {
        BaseImageInfo image = null;
        synchronized (this) {
            for (Pair<?, ?> pair : taskPairs) {
                if (TextUtils.equals(((PaperNodeTask) pair.second).getPaperId(), node.getTaskId())) {
                    image = (BaseImageInfo) pair.first;
                    break;
                }
            }
        }
        if (image != null) {
            removeImage(image);
        }
    }

    /** Drops a picture and cancels its task. */
    public void removeImage(@NonNull BaseImageInfo image) {
        PaperTaskManager<BaseImageInfo> manager;
        synchronized (this) {
            manager = taskManager;
            for (int i = taskPairs.size() - 1; i >= 0; i--) {
                if (taskPairs.get(i).first == image) {
                    taskPairs.remove(i);
                }
            }
        }
        if (manager != null) {
            manager.removeTask(image);
        }
    }

    /** Whether the session shows its loading state. */
    public void setLoading(boolean loading) {
        this.loading.postValue(loading);
    }

    @NonNull
    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    @Nullable
    @Override
    public synchronized List<Pair<?, ?>> getTaskPairs() {
        return taskPairs;
    }

    @Override
    public void clearTasks() {
        PaperTaskManager<BaseImageInfo> manager;
        synchronized (this) {
            manager = taskManager;
            taskPairs.clear();
        }
        if (manager != null) {
            manager.clearTasks();
        }
    }

    @Override
    public synchronized void finishTask() {
        finished = true;
        setLoading(false);
    }

    /**
     * The path of the picture: the file image, or the preview image when {@code preview} is set,
     * falling back to the page's image path.
     */
    @Nullable
    protected String resolveSourcePath(@NonNull PaperPageNode node, boolean preview) {
        ImageSource source = preview ? node.getPreviewImage() : node.getFileImage();
        if (source != null && !TextUtils.isEmpty(source.getPath())) {
            return source.getPath();
        }
        return node.getImagePath();
    }

    /**
     * The category a page is filed under: the capture mode it was taken in, e.g. "single",
     * prefixed with "preview_" for a preview picture; "default" when the mode is not known.
     */
    @NonNull
    public static String buildCategory(@NonNull PaperPageNode node, boolean preview) {
        CAPTURE_MODE mode = node.getCaptureMode();
        String category = mode != null ? mode.name().toLowerCase(Locale.ROOT) : "default";
        return preview ? "preview_" + category : category;
    }
}
