/*
 * Contract for storing and querying chat sessions (Session2). It covers lookups by key, uid or
 * title, paged loads, whole-list and single saves, deletion, and updates to pin state, title, uid,
 * timestamp and single fields. Many lookups are Nullable, so callers must handle a null result as
 * well as an empty list. Parameters are named only by position, so the implementation decides what
 * each string means.
 */
package com.bririlin.qc.repo;

import app.chat.model.Session2;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface QcChatSessionRepo {

    @Nullable
    List<Session2> querySessions(@NotNull String s, @Nullable String s1, long l, @NotNull List<String> list, @Nullable List<String> list2);

    boolean hasSession(@NotNull String s);

    /**
     * Saving a list needs a QcChatRepo.MemberMerger, which is handed to the implementation along
     * with the sessions.
     */
    void saveSessionList(@NotNull List<Session2> list, @NotNull QcChatRepo.MemberMerger sessionSaveCallback);

    @Nullable
    Session2 findSessionByKey(@NotNull String s, @NotNull String s1);

    @Nullable
    List<Session2> loadSessionPage(@NotNull String s, @Nullable String str, @NotNull String s2, long l, @Nullable String str2);

    @Nullable
    Session2 findSessionByUid(@NotNull String s, @NotNull String s1);

    @Nullable
    List<String> loadAllSessionIds();

    @Nullable
    Session2 findSessionByTitle(@NotNull String s, @Nullable String str);

    boolean saveSession(@NotNull Session2 sessionInfo);

    void deleteSessionById(@NotNull String s);

    void saveSessionIds(@Nullable String str, @NotNull List<String> list);

    void setSessionPinned(@NotNull String s, boolean pinned);

    /**
     * The version is a boxed Long, so a missing version can come back as null instead of a number.
     */
    @Nullable
    Long getSessionVersion(@NotNull String s);

    void updateSessionTitle(@NotNull String s, @Nullable String str);

    void renameSession(@NotNull String s, @NotNull String s1);

    /**
     * Marked deprecated in Kotlin because a session uid is not to be allowed to change, so new
     * callers should avoid it.
     */
    @kotlin.Deprecated(message = "session uid not allowed change in the future")
    void updateSessionUid(@NotNull List<String> list, @NotNull String s, @NotNull String s1, long l, @NotNull String s2);

    void updateSessionField(@NotNull String s, @Nullable String str, @NotNull String s2);

    void updateSessionTimestamp(@NotNull String s, @Nullable Long l);
}
