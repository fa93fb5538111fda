/*
 * Resolves a batch of shared content URIs to file paths off the caller's thread and sends them to
 * the PC when every resolved file is readable. URIs that resolve to an empty path are dropped and
 * ignore the readability check. If even one resolved file is unreadable, a FailureResultTask with
 * all resolved paths is posted through ThreadManager instead. When no URI resolves, nothing is
 * sent or posted.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.relay.SendToPcHelper;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import app.files.FileUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public final class SendMultipleFileRunnable implements Runnable {
    public final Intent intent;
    public final ArrayList fileUris;
    public final long startTime;

    public SendMultipleFileRunnable(Intent intent, ArrayList fileUris, long startTime) {
        this.intent = intent;
        this.fileUris = fileUris;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        ArrayList filePaths;
        // The cast requires the context held by AppContextHolder to be an Activity; otherwise run
        // throws ClassCastException before any URI is parsed.
        ExternalUriParser externalUriParser = new ExternalUriParser((Activity) AppContextHolder.getContext(), this.intent);
        Iterator iterator = this.fileUris.iterator();
        boolean allReadable = true;
        ArrayList parsedPaths = new ArrayList();
        while (iterator.hasNext()) {
            String path = externalUriParser.getFilePath((Uri) iterator.next());
            if (!TextUtils.isEmpty(path)) {
                parsedPaths.add(path);
                // Readability is only checked until the first unreadable file
                if (allReadable && FileUtils2.isReadableFile(path)) {
                    // Once allReadable is false the && short-circuits, so later paths are still
                    // collected but no longer checked.
                    allReadable = true;
                } else {
                    allReadable = false;
                }
            }
        }
        boolean isAllFileCanRead = allReadable;
        filePaths = parsedPaths;
        if (!filePaths.isEmpty()) {
            // The logged duration is measured from the caller's startTime, so it includes any
            // queueing delay before run started.
            ULog.d("TorneVoManager", "handleSendMultipleFileByRelay sendMultipleFile during=" + (System.currentTimeMillis() - this.startTime) + " fileUris.size=" + filePaths.size() + " isAllFileCanRead=" + isAllFileCanRead);
            if (isAllFileCanRead) {
                SendToPcHelper.sendFilesInBackground(filePaths, "system");
            } else {
                ThreadManager.post(2, new FailureResultTask(filePaths));
            }
        }
    }
}
