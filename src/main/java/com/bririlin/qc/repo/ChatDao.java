/*
 * Data-access contract for chat sessions of type Session2, addressed mostly by session id. It
 * offers existence checks, lookups by key, uid or latest entry, the last sequence number, and two
 * listing styles, one paged by a cursor and one filtered by included and excluded ids. Writes
 * cover deletion, batch saving with a member merger, and single-field updates such as title,
 * status, note, order, version, resource and the enabled flag. Lookup and list results are
 * nullable, so callers must handle null as well as empty lists.
 */
package com.bririlin.qc.repo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.model.Session2;

public interface ChatDao {
  boolean exists(@NotNull Session2 session);

  @Nullable
  Session2 findByKey(@NotNull String sessionId, @NotNull String key);

  @Nullable
  Session2 findChat(@NotNull String sessionId, @Nullable String uid);

  @Nullable
  Session2 findLatest(@NotNull String sessionId, @NotNull String key);

  @Nullable
  Long getLastSeq(@NotNull String sessionId);

  boolean hasChat(@NotNull String sessionId);

  @Nullable
  List<Session2> listChats(@NotNull String type, @Nullable String uid, @NotNull String cursor,
                           long time, @Nullable String extra);

  /**
   * Unlike listChats, selection here uses a non-null list of ids to include and an optional list
   * to exclude instead of a cursor.
   */
  @Nullable
  List<Session2> queryChats(@NotNull String type, @Nullable String uid, long time,
                            @NotNull List<String> includeIds, @Nullable List<String> excludeIds);

  @Nullable
  List<String> listPendingIds();

  void deleteChat(@NotNull String sessionId);

  void saveChats(@NotNull List<Session2> sessions, @NotNull QcChatRepo.MemberMerger merger);

  void setEnabled(@NotNull String sessionId, boolean enabled);

  void updateNote(@NotNull String sessionId, @Nullable String note);

  void updateStatus(@NotNull String sessionId, @Nullable String uid, @NotNull String status);

  void updateTitle(@NotNull String sessionId, @NotNull String title);

  void setOrder(@Nullable String sessionId, @NotNull List<String> messageIds);
  /**
   * Deprecated with the note that a session uid will not be allowed to change; it is the only
   * method here taking a uid together with a list of ids.
   */
  @kotlin.Deprecated(message = "session uid not allowed change in the future")
  void updateSession(@NotNull List<String> ids, @NotNull String title, @NotNull String uid, long timestamp,
                     @NotNull String extra);
  void setVersion(@NotNull String sessionId, @Nullable Long version);

  void setResource(@NotNull String sessionId, @Nullable String resource);

  void clearLastActiveSessionId(@NotNull String bizId, @Nullable String agentId);

  void clearUnreadCount(@NotNull String bizId, @NotNull String sessionId);
}
