package com.alrivik.brivanix.rxhelper;

/**
 * Rx support for downloading the on-device models of the camera tools.
 */
public final class ModelDownloaderRxHelper {

    private ModelDownloaderRxHelper() {
    }

    /** A model the stream needs could not be downloaded; observers report it as code -1. */
    public static class ModelDownloadError extends Exception {
        private final String modelName;

        public ModelDownloadError(String modelName, String message) {
            super(message);
            this.modelName = modelName;
        }

        public String getModelName() {
            return modelName;
        }
    }
}
