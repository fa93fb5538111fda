package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;

import java.util.List;

/**
 * Gets the group's messages once their file info is filled in (FileInfoFetchTask) and shows them
 * in the PC message dialog on the main thread, with the group id, the check flag and the full
 * list the fetch started from.
 */
public final class BatchSendValueCallback implements ValueCallback<List> {
    private final MutualMessageManager manager;
    private final String groupId;
    private final boolean check;
    private final List allMessages;

    public BatchSendValueCallback(MutualMessageManager manager, String groupId, boolean check, List allMessages) {
        this.manager = manager;
        this.groupId = groupId;
        this.check = check;
        this.allMessages = allMessages;
    }

    @Override
    public void onReceiveValue(final List messages) {
        MutualThreadManager.postToThread(0, () -> MutualMessageManager.showMessageDialog(manager, messages, groupId, check, allMessages));
    }
}
