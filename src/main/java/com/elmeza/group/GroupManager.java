package com.elmeza.group;

import com.elmeza.group.model.SendFileMessageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry for the cloud-drive side of the group chat: the send-to-me (self) conversation id and
 * sending file messages. The id is kept per account by {@link AccountLoadCallback}; until one is
 * known it is "kDefaultSendToMeConversationId".
 */
public final class GroupManager {

    private static final class Holder {
        static final GroupManager INSTANCE = new GroupManager();
    }

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The conversation id used for messages sent to oneself (conversation type "3"). */
    public String getConversationId() {
        return AccountLoadCallback.getInstance().getSelfSessionId();
    }

    public String getSelfSessionId() {
        return AccountLoadCallback.getInstance().getSelfSessionId();
    }

    public String getSendToMeConversationId() {
        return AccountLoadCallback.getInstance().getSelfSessionId();
    }

    /** Records the real send-to-me conversation id once the server has assigned one. */
    public void setSendToMeConversationId(String conversationId) {
        if (conversationId != null && !conversationId.isEmpty()) {
            AccountLoadCallback.getInstance().saveSessionId(conversationId);
        }
    }

    /** Sends the file messages of each conversation as one batch. */
    public void sendMessages(List<SendFileMessageData> list, boolean isGroup, HashMap extras) {
        @SuppressWarnings("unchecked")
        Map<String, String> extra = extras == null ? new HashMap<>() : (Map<String, String>) extras;
        AccountLoadCallback.getInstance().sendFileBatch(list, isGroup, extra);
    }
}
