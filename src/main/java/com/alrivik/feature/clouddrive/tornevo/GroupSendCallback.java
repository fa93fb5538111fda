/*
 * Runs once a group's file list has been processed. It posts the send dialog to the UI thread,
 * using the message, files, ids and flags fixed at construction, and starts a background send of
 * the same message tagged with its source. The dialog post and the background send are both queued
 * in the same call. Neither waits for the other, so their relative order is not fixed. One
 * instance carries the data for exactly one send.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.elmeza.group.model.SendFileMessageData;
import com.ucweb.common.util.thread.ThreadManager;

import groupfile.FileListProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupSendCallback implements FileListProcessor.DataCallback<Integer> {
    final SendFileHelper.SendFileCallback callback;
    final String conversationId;
    final List files;
    final String fromWhere;
    final String groupId;
    final boolean isLocal;
    final SendFileMessageData message;
    final String pageName;

    GroupSendCallback(long currentTimeMillis, String groupId, String conversationId, SendFileMessageData message, List files, String pageName, boolean isLocal, String fromWhere, SendFileHelper.SendFileCallback callback) {
        this.groupId = groupId;
        this.conversationId = conversationId;
        this.message = message;
        this.files = files;
        this.pageName = pageName;
        this.isLocal = isLocal;
        this.fromWhere = fromWhere;
        this.callback = callback;
    }

    @Override
    public void onResult(Integer result) {
        System.currentTimeMillis();
        // The singleton manager is fetched on the calling thread and captured by the lambda. The
        // UI-thread task therefore works on that same instance.
        TorneVoDialogManager manager = TorneVoDialogManager.TorneVoDialogManagerHolder.getInstance();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> TorneVoDialogManager.showSendDialog(manager, callback, message, files, isLocal, pageName, conversationId, groupId, fromWhere));
        // The stat map holds only from_where, taken from the constructor argument.
        HashMap<String, String> statData = new HashMap<>();
        statData.put("from_where", this.fromWhere);
        ThreadManager.execute(new SendFileWithFlagRunnable(this.message, this.isLocal, statData));
    }
}
