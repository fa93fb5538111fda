package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;

import java.util.List;

/**
 * Hands messages pushed from another device to {@link MutualMessageManager}: new messages of a
 * group are stored and announced; messages read elsewhere are saved as handled and the open
 * message dialog is refreshed.
 */
public class MutualPushHandler {
    private static final MutualPushHandler INSTANCE = new MutualPushHandler();

    public static MutualPushHandler getInstance() {
        return INSTANCE;
    }

    /** New messages of the group arrived. */
    public void syncFids(String groupId, List<MutualPCMessageModel> messages) {
        if (messages == null || messages.isEmpty() || groupId == null) {
            return;
        }
        MutualMessageManager.handleMessages(MutualMessageManager.getInstance(), groupId, messages);
    }

    /** The messages were read on another device. */
    public void flushRecords(List<MutualPCMessageModel> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        MutualMessageManager manager = MutualMessageManager.getInstance();
        manager.saveHandledMessages(messages);
        MutualMessageManager.refreshDialog(manager, messages);
    }
}
