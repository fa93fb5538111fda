package com.alrivik.feature.study.edit.task.process;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Knows where the images made by page tasks are written: one folder in the app's files, with
 * each image named by its display name.
 */
public final class TaskProcessor {
    private static final String EXPORT_DIR = "task_export";
    private static final TaskProcessor INSTANCE = new TaskProcessor();

    private TaskProcessor() {
    }

    public static TaskProcessor getInstance() {
        return INSTANCE;
    }

    @NonNull
    public File getExportDir() {
        Context context = AppContextHolder.getContext();
        File dir = new File(context.getFilesDir(), EXPORT_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The path of the image named {@code displayName}; path separators in the name are replaced. */
    @NonNull
    public String getFilePath(@NonNull String displayName) {
        String safeName = displayName.replace('/', '_').replace('\\', '_');
        return new File(getExportDir(), safeName).getAbsolutePath();
    }
}
