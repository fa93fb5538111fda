package com.elmeza.group;

import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;

import java.util.List;
import java.util.Map;

import listener.RecordStateListener;
import listener.TransferStateListener;

/**
 * The group message manager: the account's session ids, sending file messages and reporting
 * their state, and the transfer-state listener of {@link com.elmeza.group.updown.GroupUpDownManager}.
 * Its single implementation is {@link AccountLoadCallback}; {@link InstanceHolder#INSTANCE} and
 * {@link #getInstance()} give that one instance.
 */
public interface GroupMessageManager extends TransferStateListener, RecordStateListener {

    final class InstanceHolder {
        public static final GroupMessageManager INSTANCE = AccountLoadCallback.getInstance();

        private InstanceHolder() {
        }
    }

    static GroupMessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    String getSelfSessionId();

    boolean isSessionReady();

    String getAckSeq();

    /** Moves the self conversation's acknowledged sequence forward; lower values are ignored. */
    void saveAckSeq(String ackSeq);

    /**
     * Another device of the account has read the self conversation up to msgSeq: the
     * acknowledged sequence moves forward to it, so messages up to it no longer count as unread.
     */
    default void updateUnreadFlag(String msgSeq) {
        if (msgSeq == null || msgSeq.isEmpty()) {
            return;
        }
        try {
            Long.parseLong(msgSeq);
        } catch (NumberFormatException e) {
            return;
        }
        saveAckSeq(msgSeq);
    }

    void handleRmbMessage(String rmbData, String minVerAndroidKey);

    void reportMessageStatuses(List<MessageData> msgList, boolean isGroup);

    void reportSendState(MessageData msg, boolean result, boolean isGroup, long cost);

    void sendFileMessages(List<SendFileMessageData> messageDataList, String groupId, boolean isGroup);

    void sendFileBatch(List<SendFileMessageData> messageDataList, boolean isGroup, Map<String, String> extra);

    void reportPreSend(List<SendFileMessageData> sendFailMessageDataList, boolean isSendFile, String action,
                       Map<String, String> growthExtra);
}
