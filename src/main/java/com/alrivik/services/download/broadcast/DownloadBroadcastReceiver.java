/*
 * Turns a notification tap into a downloader call: the task id is read from the extras as an
 * Integer, Long or numeric String, then the status the notification carried picks pause or resume
 * on the shared QuarkDownloader. A missing intent, missing extras or unreadable id makes the tap
 * do nothing.
 */
package com.alrivik.services.download.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.uc.quark.QuarkDownloader;

/**
 * Hears a tap on the pause/resume button of a download notification: a running download is
 * paused, a paused or failed one resumed. The notification sends the task id and the status it
 * showed ("download_id", "download_status").
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_DOWNLOAD_ID = "download_id";
    public static final String EXTRA_DOWNLOAD_STATUS = "download_status";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Read with get rather than getInt, since senders may put the id as an Integer, Long or
        // String.
        Integer id = readId(extras.get(EXTRA_DOWNLOAD_ID));
        if (id == null) {
            return;
        }
        // A missing status gives STATUS_INVALID, which lands in the default branch and does
        // nothing.
        int status = extras.getInt(EXTRA_DOWNLOAD_STATUS, QuarkDownloader.STATUS_INVALID);
        QuarkDownloader downloader = QuarkDownloader.getInstance();
        // The action follows the status carried in the intent; the downloader is not asked for the
        // task's current state.
        switch (status) {
            case QuarkDownloader.STATUS_PENDING:
            case QuarkDownloader.STATUS_CONNECTED:
            case QuarkDownloader.STATUS_PROGRESS:
            case QuarkDownloader.STATUS_RETRY:
            case QuarkDownloader.STATUS_STARTED:
                downloader.pauseTask(id);
                break;
            case QuarkDownloader.STATUS_PAUSED:
            case QuarkDownloader.STATUS_ERROR:
                downloader.resumeTask(id, true);
                break;
            default:
                break;
        }
    }

    private static Integer readId(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Long) {
            // The cast keeps only the low 32 bits, so 4294967297L becomes 1.
            return (int) (long) (Long) value;
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                // Null makes onReceive drop the tap.
                return null;
            }
        }
        return null;
    }
}
