/*
 * Routes each VideoDownloader call for a VideoCacheTask to one of three downloaders chosen by the
 * task's source type, creating each one on first use and then reusing it. Source type 2 goes to an
 * ApolloCacheDownloader tagged p2p_apollo and wrapped in a DownloadTaskDelegate, 3 goes to a plain
 * ApolloCacheDownloader, and every other value goes to a VideoCachePresenter. The choice is made
 * on each call from the task, so a task must keep the same source type across start, pause and
 * delete, or those calls reach a different downloader.
 */
package com.alrivik.feature.video.cache.download;

import videotask.VideoCacheTask;
import video.cache.presenter.VideoCachePresenter;
import app.video.cache.DownloadTaskDelegate;

import com.alrivik.feature.video.cache.download.downloader.apollo.ApolloCacheDownloader;

public class VideoDownloadDispatcher implements VideoDownloader {
    private VideoDownloader fileDownloader;
    private VideoDownloader apolloDownloader;
    private VideoDownloader p2pDownloader;

    /**
     * For example a task with source type 0 or 1 lands in the default branch and gets the shared
     * VideoCachePresenter; each field stays null until its type is first requested.
     */
    private VideoDownloader getDownloader(int sourceType) {
        VideoDownloader downloader = null;
        switch (sourceType) {
            case 2:
                // p2p
                if (p2pDownloader == null) {
                    ApolloCacheDownloader p2pApolloDownloader = new ApolloCacheDownloader("p2p_apollo");
                    // The p2p path gets its own ApolloCacheDownloader instance, separate from the
                    // one used for type 3.
                    p2pDownloader = new DownloadTaskDelegate(p2pApolloDownloader);
                }
                downloader = p2pDownloader;
                break;
            case 3:
                // apollo
                if (apolloDownloader == null) {
                    apolloDownloader = new ApolloCacheDownloader();
                }
                downloader = apolloDownloader;
                break;
            default:
                if (fileDownloader == null) {
                    fileDownloader = new VideoCachePresenter();
                }
                downloader = fileDownloader;
                break;
        }
        return downloader;
    }

    @Override
    public void start(VideoCacheTask task) {
        getDownloader(task.getSourceType()).start(task);
    }

    @Override
    public void startWithUrl(VideoCacheTask task, String originUrl) {
        getDownloader(task.getSourceType()).startWithUrl(task, originUrl);
    }

    @Override
    public void pause(VideoCacheTask task) {
        getDownloader(task.getSourceType()).pause(task);
    }

    @Override
    public void cancel(VideoCacheTask task) {
        getDownloader(task.getSourceType()).cancel(task);
    }

    @Override
    public void deleteTask(VideoCacheTask task, boolean isCancel) {
        getDownloader(task.getSourceType()).deleteTask(task, isCancel);
    }

    /**
     * A click on a cache task in the download list: a running one ("ts_downloading" / "init") is
     * paused, a paused or failed one is started again; a finished one ("ts_successed") has
     * nothing left to download.
     */
    public void onTaskClick(VideoCacheTask task) {
        String state = task.getState();
        if ("ts_successed".equals(state)) {
            return;
        }
        // Any other state, including null or an unrecognised string, falls through to start,
        // because equals is called on the literal.
        if ("ts_downloading".equals(state) || "init".equals(state)) {
            pause(task);
        } else {
            start(task);
        }
    }
}
