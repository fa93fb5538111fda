/*
 * Storage contract for question-and-answer records of type QcQABean and their messages,
 * attachments and members, all addressed by session id and, where needed, message or QA id. Reads
 * list records by time, direction and optional limit, or look up single records and id lists.
 * Writes cover batch saves, read marks, tags, extra fields, sender, message status, QA results and
 * request status. DefaultImpls supplies a static entry point that fills default arguments for
 * updateQARequestStatus before calling the store.
 */
package com.bririlin.qc.repo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.element.QcQABean;
import app.chat.element.QcResponseStatusData;
import app.chat.model.ChatMessage;

public interface ChatMessageStore {
    void addMembers(@NotNull String sessionId, @NotNull List<String> members);

    void clearMessages(@NotNull String sessionId);

    void deleteSession(@NotNull String sessionId);

    @Nullable
    QcResponseStatusData findMessage(@NotNull String sessionId, @NotNull String messageId);

    @Nullable
    QcQABean findSession(@NotNull String sessionId, @NotNull String qaId);

    @Nullable
    List<String> listGroupIds(@NotNull String sessionId, @NotNull String key, @NotNull String value);

    @Nullable
    List<String> listIdsSince(@NotNull String sessionId, long time);

    @Nullable
    List<String> listMessageIds(@NotNull String sessionId, @NotNull String messageId);

    @Nullable
    List<QcQABean> listMessages(@NotNull String sessionId, boolean forward, long time, @Nullable Long limit);

    @Nullable
    List<QcQABean> listBySession(@NotNull String sessionId, @NotNull String messageId, long time);

    void markRead(@NotNull String sessionId, @NotNull String messageId);

    void removeQA(@NotNull String qaId);

    void saveAttachments(@NotNull String sessionId, @NotNull String messageId, @Nullable List<ChatMessage> attachments);

    void saveBatch(@NotNull List<QcQABean> data, boolean requestBackNotify);

    void saveMessages(@NotNull List<QcQABean> data, @Nullable QcChatRepo.ProfileMerger merger);

    void setTags(@NotNull String sessionId, @NotNull List<String> tags);

    void updateExtra(@NotNull String sessionId, @NotNull String messageId, @NotNull String key, @NotNull String value);

    void updateMessageStatus(@NotNull String sessionId, @NotNull String messageId, @NotNull String status);

    void updateQAResult(@NotNull String sessionId, @NotNull String messageId, @Nullable Long time, @Nullable String status, @Nullable Long version);

    void updateQARequestStatus(@NotNull String sessionId, @NotNull String messageId, @NotNull String requestStatus, @Nullable String requestId,
                               @Nullable Long version, @Nullable String errorMessage, @Nullable String errorCode);

    @Nullable
    List<String> listQAIds(@NotNull String sessionId);

    void updateSessionTime(@NotNull String sessionId, long time);

    void updateSender(@NotNull String sessionId, @NotNull String messageId, @NotNull String sender);

    /**
     * Static helper that fills omitted updateQARequestStatus arguments from a bit mask and
     * forwards the call. Bits count the method's own parameters from sessionId at bit 1, so 32 is
     * errorMessage and 64 is errorCode; for example mask 96 nulls both, while mask 32 nulls only
     * errorMessage.
     */
    public static final class DefaultImpls {
        public static void updateQARequestStatus(ChatMessageStore store, String sessionId, String messageId, String requestStatus,
                                                 String requestId, Long version, String errorMessage, String errorCode, int mask, Object handler) {
            // A non-null handler signals a super call with defaults, which this helper rejects
            // with UnsupportedOperationException before touching the store.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateQARequestStatus");
            }
            // When this bit is set, any errorMessage value passed in is discarded and replaced
            // with null.
            if ((mask & 32) != 0) {
                errorMessage = null;
            }
            if ((mask & 64) != 0) {
                errorCode = null;
            }
            // All other mask bits are ignored, so sessionId through version always pass through
            // unchanged to the store's own implementation.
            store.updateQARequestStatus(sessionId, messageId, requestStatus, requestId, version, errorMessage, errorCode);
        }
    }
}
