package com.alrivik.brivanix.MNN.download.entry;

import android.text.TextUtils;

import java.io.File;

/**
 * The records of the on-device (MNN) models that MNNDownloadManager downloads: one ModelInfo per
 * model, saying where its files lie and whether they are ready.
 */
public class DownloadData {

    /** model_state: the model's files are downloaded and ready to load. */
    public static final int MODEL_STATE_READY = 1;

    public static class ModelInfo {
        public String name;
        public String version;
        /** the folder that holds the model's files */
        public String save_path;
        /** the model's file inside save_path */
        public String fileName;
        public String md5;
        public String url;
        /** 1 when the model is downloaded and ready, else 0 */
        public int model_state;
        public long lastUsedTime;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        /** The folder that holds the model's files. */
        public String getLocalPath() {
            return save_path;
        }

        /** The model's file: fileName inside save_path (the folder itself when no file name is set). */
        public String getModelPath() {
            if (TextUtils.isEmpty(fileName)) {
                return save_path;
            }
            if (TextUtils.isEmpty(save_path)) {
                return fileName;
            }
            return new File(save_path, fileName).getPath();
        }

        /** The path the engines load the model from. */
        public String getPath() {
            return getModelPath();
        }

        /**
         * Checks that the model can be loaded: null when it is ready and its files are there,
         * else what is wrong.
         */
        public String validate() {
            if (model_state != MODEL_STATE_READY) {
                return "model not ready, state " + model_state;
            }
            String path = getModelPath();
            if (TextUtils.isEmpty(path)) {
                return "no model path";
            }
            if (!new File(path).exists()) {
                return "model file missing: " + path;
            }
            return null;
        }

        /** Marks the model as just used. */
        public void touch() {
            lastUsedTime = System.currentTimeMillis();
        }
    }
}
