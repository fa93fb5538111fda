package com.alrivik.feature.downloadpage.dialog;

/**
 * Receives what CreateDownloadTaskDialog collects. getDefaultSavePath gives the text the address
 * field starts with (the clipboard, as DownloadPagePresenter gives it).
 */
public interface CreateDownloadTaskCallback {

    String getDefaultSavePath();

    /** fileSize is -1 or less when unknown. */
    void addNewTask(String fileUrl, String fileName, long fileSize, int threadNum);
}
