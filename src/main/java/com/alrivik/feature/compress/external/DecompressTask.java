package com.alrivik.feature.compress.external;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import archive.ArchiveHandler;
import archive.DecompressListener;
import archive.DecompressRequest;
import archive.ExtractCallback;
import archive.TaskEventListener;

/**
 * One queued extraction: the request (which archive, which entries, where to), the handler that
 * reads the archive, and the listener (the decompress manager) told of its progress in percent,
 * its output paths or its error, by task id. Running it starts the extraction; cancelling stops
 * the handler.
 */
public class DecompressTask implements Runnable {

    /** The handler could not start the extraction. */
    public static final int ERROR_NOT_STARTED = -1;

    private int taskId = -1;
    private DecompressRequest request;
    private ArchiveHandler handler;
    private TaskEventListener manager;
    private volatile boolean cancelled;
    /** Told of the outcome too: the output files on success, the error code on failure. */
    private ExtractCallback extractCallback;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public DecompressRequest getRequest() {
        return request;
    }

    public void setRequest(DecompressRequest request) {
        this.request = request;
    }

    public ArchiveHandler getHandler() {
        return handler;
    }

    public void setHandler(ArchiveHandler handler) {
        this.handler = handler;
    }

    public TaskEventListener getManager() {
        return manager;
    }

    public void setManager(TaskEventListener manager) {
        this.manager = manager;
    }

    public void setListener(ExtractCallback callback) {
        this.extractCallback = callback;
    }

    @Override
    public void run() {
        final TaskEventListener listener = manager;
        final ArchiveHandler archive = handler;
        if (cancelled || archive == null || request == null) {
            if (!cancelled && listener != null) {
                listener.onTaskException(taskId, ERROR_NOT_STARTED);
            }
            if (!cancelled && extractCallback != null) {
                extractCallback.onFinish(0, ERROR_NOT_STARTED);
            }
            return;
        }
        if (extractCallback != null) {
            extractCallback.onStart(0, taskId);
        }
        archive.setListener(new DecompressListener() {
            @Override
            public void onComplete(List<String> outPutPaths, int firstIndex) {
                if (!cancelled && listener != null) {
                    listener.onTaskComplete(taskId, outPutPaths, firstIndex);
                }
                if (!cancelled && extractCallback != null) {
                    extractCallback.onFileDone(outPutPaths != null ? outPutPaths.size() : 0, outPutPaths, 0);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (!cancelled && listener != null) {
                    listener.onTaskException(taskId, errorCode);
                }
                if (!cancelled && extractCallback != null) {
                    extractCallback.onFinish(0, errorCode);
                }
            }

            @Override
            public void onProgressChanged(long progress, long totalSize) {
                if (!cancelled && listener != null && totalSize > 0) {
                    int percent = (int) Math.min(100L, Math.max(0L, progress * 100L / totalSize));
                    listener.onProgressUpdate(taskId, percent);
                }
            }
        });
        // The extraction is file work, so it runs on a pool thread.
        ThreadManager.execute(() -> {
            if (!archive.processTempTask(request) && !cancelled) {
                if (listener != null) {
                    listener.onTaskException(taskId, ERROR_NOT_STARTED);
                }
                if (extractCallback != null) {
                    extractCallback.onFinish(0, ERROR_NOT_STARTED);
                }
            }
        });
    }

    /** Stops the extraction; nothing more is reported for this task. */
    public void cancel() {
        cancelled = true;
        ArchiveHandler archive = handler;
        if (archive != null) {
            archive.stop();
        }
    }
}
