/*
 * Wraps a DownloadTask2 so it can be handed out wherever a DownloadHandle is expected.
 */
package com.alrivik.feature.ucache.adapter;

import app.downloader.DownloadTask2;

import ucache.DownloadHandle;

public final class DownloadTaskHolder implements DownloadHandle {

    public final DownloadTask2 task;

    public DownloadTaskHolder(DownloadTask2 task) {
        this.task = task;
    }
}
