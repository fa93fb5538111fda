/*
 * Stores RecordInfo groups per session id: deletes all groups of a session, pages them by an
 * optional cursor and an int limit, and saves a list for one session.
 */
package com.bririlin.qc.repo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.element.RecordInfo;

public interface ChatGroupDao {
    void deleteGroups(@NotNull String sessionId);

    @Nullable
    List<RecordInfo> listGroups(@NotNull String sessionId, @Nullable String cursor, int limit);

    void saveGroups(@NotNull String sessionId, @NotNull List<RecordInfo> records);
}
