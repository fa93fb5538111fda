package com.alrivik.feature.searchpage.aistudio.video;

import com.alrivik.feature.download.DownloadCallback;
import com.alrivik.feature.download.DownloadManager;
import com.alrivik.feature.download.DownloadRequest;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.downloader.AppContextHolder;

/**
 * Downloads AI template materials (e.g. a generated video to be saved to the gallery) into the
 * app's cache. Each {@link SaveTask} reports to its listener; {@link #notifyChange} clears the
 * downloaded materials once they have been used.
 */
public final class AiTemplateMaterialModel {

    private static final AiTemplateMaterialModel INSTANCE = new AiTemplateMaterialModel();

    public static AiTemplateMaterialModel getInstance() {
        return INSTANCE;
    }

    private AiTemplateMaterialModel() {
    }

    private static File materialDir() {
        return new File(AppContextHolder.getContext().getCacheDir(), "ai_template_material");
    }

    /** Starts downloading the task's url to its file. */
    public void submit(SaveTask task) {
        task.filePath = new File(materialDir(), task.name).getAbsolutePath();
        DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(task.url)
                .setSavePath(task.filePath)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onSuccess(int id, String filePath, String md5) {
                        task.filePath = filePath;
                        task.listener.onSuccess(task);
                    }

                    @Override
                    public void onFailed(int id, int code, String errMsg) {
                        task.code = code;
                        task.errorMsg = errMsg;
                        task.listener.onFailure(task);
                    }
                })
                .build();
        DownloadManager.getInstance().getDownloader().enqueue(request);
    }

    /** Deletes the downloaded materials on a worker thread, then runs the callback. */
    public void notifyChange(Runnable callback) {
        ThreadManager.execute(() -> {
            File[] files = materialDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (callback != null) {
                callback.run();
            }
        });
    }

    public interface SaveTaskListener {
        void onProgress(SaveTask task, int progress);

        void onFailure(SaveTask task);

        void onSuccess(SaveTask task);
    }

    /** One material to download: the file name it is saved under, its url and its material type. */
    public static final class SaveTask {
        public final String name;
        public final String url;
        public final int type;
        public final SaveTaskListener listener;
        public String filePath;
        public int code;
        public String errorMsg;

        public SaveTask(String name, String url, int type, SaveTaskListener listener) {
            this.name = name;
            this.url = url;
            this.type = type;
            this.listener = listener;
        }
    }
}
