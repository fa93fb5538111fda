/*
 * Contract for storing question-and-answer chat data per session, covering messages, QA pairs,
 * tags, drafts, attachments, request status and read marks. Most methods take a session-level
 * string first and return Nullable lists or objects, so callers must handle null. The nested
 * QcQARepoDefaults class lets Java callers reach updateQARequestStatus with Kotlin-style default
 * arguments, chosen by a bit mask.
 */
package com.bririlin.qc.repo;


import java.util.List;

import model.ChatMessage;
import model.QcQAPair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcQARepo {

    void deleteSession(@NotNull String s);

    /**
     * The merge callback is Nullable here, so a message save need not supply one.
     */
    void saveMessages(@NotNull List<ChatMessage> list, @Nullable QcChatRepo.ProfileMerger saveCallback);

    void updateSessionTime(@NotNull String s, long l);

    void addSessionTags(@NotNull String s, @NotNull List<String> list);

    void clearSession(@NotNull String s);

    @Nullable
    QcQAPair findQAPair(@NotNull String s, @NotNull String s1);

    void updateQAContent(@NotNull String s, @NotNull String s1, @NotNull String s2);

    @Nullable
    List<ChatMessage> loadMessages(@NotNull String s, boolean z, long l, @Nullable Long aLong);

    @Nullable
    List<String> loadIdList(@NotNull String s, @NotNull String s1);

    @Nullable
    List<String> loadIdsSince(@NotNull String s, long l);

    void markRead(@NotNull String s, @NotNull String s1);

    void updateQARequestStatus(@NotNull String s, @NotNull String s1, @NotNull String s2, @Nullable String s3, @Nullable Long aLong, @Nullable String s4, @Nullable String s5);

    void updateQAStatusFields(@NotNull String s, @NotNull String s1, @Nullable Long aLong, @Nullable String s2, @Nullable Long aLong2);

    void removeSession(@NotNull String s);

    @Nullable
    List<String> loadTagList(@NotNull String s);

    void replaceTags(@NotNull String s, @NotNull List<String> list);

    void saveDraft(@NotNull String s, @NotNull String s1, @NotNull String s2);

    /**
     * Attachments use app.chat.model.ChatMessage, a different type from the model.ChatMessage used
     * by the other methods here.
     */
    void saveAttachments(@NotNull String s, @NotNull String s1, @Nullable List<app.chat.model.ChatMessage> list);

    void saveQAMeta(@NotNull String s, @NotNull String s1, @NotNull String s2, @NotNull String s3);

    void markMessages(@NotNull List<ChatMessage> list, boolean z);

    @Nullable
    List<ChatMessage> loadMessagesByRange(@NotNull String s, @NotNull String s1, long l);

    @Nullable
    List<String> loadSuggestions(@NotNull String s, @NotNull String s1, @NotNull String s2);

    @Nullable
    ChatMessage findMessage(@NotNull String s, @NotNull String s1);

    public final class QcQARepoDefaults {
        /**
         * Calls updateQARequestStatus, passing null for the last two arguments when their bits are set in the mask.
         */
        public static void updateQARequestStatusWithDefaults(QcQARepo repo, String s, String s1, String s2, String s3,
                Long aLong, String s4, String s5, int mask, Object superCall) {
            // A non-null superCall asks for a super call with default arguments, which this path
            // rejects with UnsupportedOperationException.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateQARequestStatus");
            }
            // Bit 0x20 replaces s4 and bit 0x40 replaces s5 with null. For example, mask 0x60
            // passes null for both, mask 0x20 keeps s5, and mask 0 passes every argument through
            // unchanged.
            repo.updateQARequestStatus(s, s1, s2, s3, aLong, (mask & 0x20) != 0 ? null : s4, (mask & 0x40) != 0 ? null : s5);
        }
    }
}
