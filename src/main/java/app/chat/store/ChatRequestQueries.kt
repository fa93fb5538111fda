/*
 * Reads and writes chat request rows in the chat_request table through a SqlDriver. Each write
 * method runs one SQL statement and then notifies listeners keyed on the table name
 * "chat_request". Because of that, every live Query built here re-runs after any write, whichever
 * rows changed. Read methods return Query objects backed by private inner classes that keep the
 * arguments, register listeners on that same table key, and run their SQL each time they are
 * executed. The mappers read columns by position, so each SELECT column list and its mapper
 * indices must stay aligned. The paging reads order by create_timestamp, fall back to
 * local_create_time, and skip rows marked 'del' or carrying local_error_code 8589934595.
 */
package app.chat.store

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * All statements go through the driver passed in here. TransacterImpl supplies notifyQueries, the
 * createArguments helper used by deleteRequestsExcept, and transaction support over the same
 * driver.
 */
class ChatRequestQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Writes one new row with 50 columns. agent_type is not among them, so a new row gets whatever
   * the table gives an unset column until updateRequest or updateCommunication sets it. Because of
   * OR IGNORE, a row that would break a unique or primary-key constraint is dropped without an
   * error, the stored row stays as it was, and listeners are still notified. Only session_id and
   * req_id are non-null; a null in any other argument is bound as SQL NULL.
   */
  fun insertRequest(
    session_id: String,
    req_id: String,
    uid: String?,
    user_type: String?,
    id: Long?,
    pos: String?,
    request_messages: String?,
    response_messages: String?,
    response_status: String?,
    request_timestamp: Long?,
    response_timestamp: Long?,
    service_event: String?,
    create_timestamp: Long?,
    update_timestamp: Long?,
    audit_info: String?,
    feedback: String?,
    meta_info: String?,
    error_code: Long?,
    error_msg: String?,
    scene: String?,
    sub_scene: String?,
    request_from: String?,
    communication_id: Long?,
    disconnect_signal: Long?,
    ai_tool_scene: String?,
    u_supplement: String?,
    local_origin_input_text: String?,
    local_request_status: String?,
    local_create_time: Long?,
    local_request_error_step: String?,
    local_error_code: Long?,
    local_ext: String?,
    local_view_ext: String?,
    local_status: String?,
    local_sync_status: String?,
    local_request_agent_type: String?,
    local_prepare_type: String?,
    local_scene_param: String?,
    history_response: String?,
    service_error_code: String?,
    service_error_msg: String?,
    send_retry_count: Long?,
    transfer_memory_info: String?,
    topic_id: String?,
    session_type: Long?,
    upload_session_id: String?,
    upload_status: Long?,
    origin_req_id: String?,
    origin_session_id: String?,
    biz_data: String?
  ) {
    // The identifier is a fixed key per statement that the driver may use to cache the prepared
    // statement. The same number is passed to notifyQueries below.
    driver.execute(
      identifier = -1670958910,
      sql = """
          |INSERT OR IGNORE INTO chat_request (
          |    session_id, req_id, uid, user_type, id, pos, request_messages,
          |    response_messages, response_status, request_timestamp, response_timestamp, service_event,
          |    create_timestamp, update_timestamp, audit_info, feedback, meta_info, error_code, error_msg, scene, sub_scene,request_from,communication_id ,disconnect_signal,
          |    ai_tool_scene, u_supplement, local_origin_input_text, local_request_status ,local_create_time,local_request_error_step,local_error_code, local_ext,local_view_ext,local_status,local_sync_status,
          |    local_request_agent_type, local_prepare_type,local_scene_param,history_response,service_error_code,service_error_msg,send_retry_count,transfer_memory_info, topic_id,session_type,upload_session_id,upload_status,
          |    origin_req_id, origin_session_id,biz_data
          |) VALUES (?, ?, ?, ?,?, ?, ?,?, ?, ?,?, ?, ?, ?,?, ?, ?, ?, ?,?,?,?,?,?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?, ?,?, ?, ?, ?,?,?,?,?,?)
          """.trimMargin(),
      parameters = 50
    ) {
      // Bind positions are zero-based and follow the column list above one for one: position 4 is
      // id and position 49 is biz_data. Adding a column means shifting every later index, adding a
      // placeholder, and raising the parameters count together.
      bindString(0, session_id)
      bindString(1, req_id)
      bindString(2, uid)
      bindString(3, user_type)
      bindLong(4, id)
      bindString(5, pos)
      bindString(6, request_messages)
      bindString(7, response_messages)
      bindString(8, response_status)
      bindLong(9, request_timestamp)
      bindLong(10, response_timestamp)
      bindString(11, service_event)
      bindLong(12, create_timestamp)
      bindLong(13, update_timestamp)
      bindString(14, audit_info)
      bindString(15, feedback)
      bindString(16, meta_info)
      bindLong(17, error_code)
      bindString(18, error_msg)
      bindString(19, scene)
      bindString(20, sub_scene)
      bindString(21, request_from)
      bindLong(22, communication_id)
      bindLong(23, disconnect_signal)
      bindString(24, ai_tool_scene)
      bindString(25, u_supplement)
      bindString(26, local_origin_input_text)
      bindString(27, local_request_status)
      bindLong(28, local_create_time)
      bindString(29, local_request_error_step)
      bindLong(30, local_error_code)
      bindString(31, local_ext)
      bindString(32, local_view_ext)
      bindString(33, local_status)
      bindString(34, local_sync_status)
      bindString(35, local_request_agent_type)
      bindString(36, local_prepare_type)
      bindString(37, local_scene_param)
      bindString(38, history_response)
      bindString(39, service_error_code)
      bindString(40, service_error_msg)
      bindLong(41, send_retry_count)
      bindString(42, transfer_memory_info)
      bindString(43, topic_id)
      bindLong(44, session_type)
      bindString(45, upload_session_id)
      bindLong(46, upload_status)
      bindString(47, origin_req_id)
      bindString(48, origin_session_id)
      bindString(49, biz_data)
    }
    // Runs only after the statement returns; if execute throws, no listener is told. Emitting the
    // table name marks every Query registered on chat_request as changed, not only those whose
    // rows were touched.
    notifyQueries(-1670958910) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Returns up to limit of the newest visible rows of one session as full models. The mapper
   * treats columns 0 and 1 (session_id, req_id) as required and throws on NULL; every other column
   * may be null. Its indices follow the SELECT list of the inner query, where agent_type sits at
   * 24 and biz_data at 50. That is not the parameter order of insertRequest, so the two must not
   * be compared index by index.
   */
  public fun select_requests_oderby_timestamp_desc(
    session_id: String,
    limit: Long
  ): Query<ChatRequestModel> = SelectRequestsOderbyTimestampDescQuery(session_id, limit) { cursor ->
    ChatRequestModel(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50)
    )
  }

  /**
   * Backward page: rows strictly older than req_create_timestamp by the effective time
   * COALESCE(create_timestamp, local_create_time), newest first. With a cursor of 5000 and limit
   * 20, it yields up to 20 rows whose effective time is below 5000. A row at exactly 5000 is
   * excluded, so passing the time of the oldest row already shown does not return that row again,
   * but other rows sharing that exact time are skipped as well. The mapper matches the one in
   * select_requests_oderby_timestamp_desc.
   */
  public fun select_requests_by_timestamp_backward_oderby_timestamp_desc(
    session_id: String,
    req_create_timestamp: Long?,
    limit: Long
  ): Query<ChatRequestModel> = SelectRequestsByTimestampBackwardOderbyTimestampDescQuery(session_id,
      req_create_timestamp, limit) { cursor ->
    ChatRequestModel(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50)
    )
  }

  /**
   * Forward page: rows strictly newer than create_timestamp, returned in ascending order of
   * effective time so the row closest after the cursor comes first. With a cursor of 5000 and
   * limit 20, it yields the 20 rows just after 5000, starting with the smallest time above it. The
   * argument is stored in the inner query as req_create_timestamp.
   */
  public fun select_requests_by_timestamp_forward_oderby_timestamp_desc(
    session_id: String,
    create_timestamp: Long?,
    limit: Long
  ): Query<ChatRequestModel> = SelectRequestsByTimestampForwardOderbyTimestampDescQuery(session_id, create_timestamp,
      limit) { cursor ->
    ChatRequestModel(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50)
    )
  }

  /**
   * Looks up one row by session and request id; the Query has an empty result when nothing
   * matches. It applies neither the 'del' filter nor the error-code filter, so rows hidden from
   * the paging reads are still found here.
   */
  public fun get_request_by_session_req_id(
    session_id: String,
    req_id: String
  ): Query<ChatRequestModel> = GetRequestBySessionReqIdQuery(session_id, req_id) { cursor ->
    ChatRequestModel(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50)
    )
  }

  /**
   * Returns the req_id of the newest visible row in the session, using the same ordering and
   * filters as the paging reads. The result is empty when the session has no visible rows.
   */
  public fun select_last_request_id(session_id: String): Query<String> =
      SelectLastRequestIdQuery(session_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Finds req_ids in a session by local_error_code. A null argument switches the SQL to IS, so
   * rows with no code are matched rather than none.
   */
  public fun select_requests_by_error_code(session_id: String, local_error_code: Long?):
      Query<String> = SelectRequestsByErrorCodeQuery(session_id, local_error_code) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns req_ids whose pos lies between min_pos and max_pos, both ends inclusive, with both
   * bounds bound as strings. A null bound makes its comparison NULL for every row, so a null
   * min_pos or max_pos gives an empty result.
   */
  public fun get_requests_in_session_by_time_range(
    session_id: String,
    min_pos: String?,
    max_pos: String?
  ): Query<String> = GetRequestsInSessionByTimeRangeQuery(session_id, min_pos, max_pos) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns req_ids of every row in the session that has a pos, including rows marked 'del' or
   * carrying any error code.
   */
  public fun select_service_sync_request_ids(session_id: String): Query<String> =
      SelectServiceSyncRequestIdsQuery(session_id) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Works like get_requests_in_session_by_time_range with no upper bound: it keeps rows whose pos
   * is at or above min_pos. A null min_pos matches nothing.
   */
  public fun get_sync_requests_in_session_after_pos(session_id: String, min_pos: String?):
      Query<String> = GetSyncRequestsInSessionAfterPosQuery(session_id, min_pos) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads only three columns of one row. They are mapped by position into ResponseStatusRow as req_id,
   * response_status, update_timestamp. Only req_id is asserted non-null.
   */
  public fun get_response_status_and_update_time_by_session_req_id(session_id: String, req_id: String):
      Query<ResponseStatusRow> = GetResponseStatusAndUpdateTimeBySessionReqIdQuery(session_id, req_id) {
      // A missing row gives an empty result rather than a ResponseStatusRow. update_timestamp
      // comes back as a nullable Long.
      cursor ->
    ResponseStatusRow(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getLong(2)
    )
  }

  /**
   * Returns req_ids of all rows in the session except the 50 with the latest create_timestamp,
   * oldest first. The first argument filters the rows and the second only feeds the row count
   * behind the LIMIT. Passing different ids would trim one session by the size of another.
   */
  public fun get_earlier_request_list(session_id: String, session_id_: String): Query<String> =
      GetEarlierRequestListQuery(session_id, session_id_) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Returns up to limit req_ids of rows with local_status = 'del' in the session, which are the
   * rows the paging reads hide. The SQL has no ORDER BY, so which matching rows fill the limit is
   * up to SQLite.
   */
  public fun select_unsync_requests_id_by_session_id(session_id: String, limit: Long): Query<String>
      = SelectUnsyncRequestsIdBySessionIdQuery(session_id, limit) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Overwrites every listed column of the row matched by session_id_ and req_id_. The plain
   * session_id and req_id are the new values, so passing different ones changes the row's keys.
   * send_retry_count, origin_req_id and origin_session_id are not in the SET list and keep their
   * stored values. Every other null argument clears its column. If no row matches, nothing changes
   * and listeners are still notified.
   */
  public fun updateRequest(
    session_id: String,
    req_id: String,
    uid: String?,
    user_type: String?,
    id: Long?,
    pos: String?,
    request_messages: String?,
    request_from: String?,
    response_messages: String?,
    response_status: String?,
    request_timestamp: Long?,
    response_timestamp: Long?,
    service_event: String?,
    agent_type: String?,
    scene: String?,
    sub_scene: String?,
    create_timestamp: Long?,
    update_timestamp: Long?,
    audit_info: String?,
    feedback: String?,
    meta_info: String?,
    error_code: Long?,
    error_msg: String?,
    communication_id: Long?,
    disconnect_signal: Long?,
    ai_tool_scene: String?,
    u_supplement: String?,
    local_origin_input_text: String?,
    local_request_status: String?,
    local_create_time: Long?,
    local_request_error_step: String?,
    local_error_code: Long?,
    local_ext: String?,
    local_view_ext: String?,
    local_status: String?,
    local_sync_status: String?,
    local_request_agent_type: String?,
    local_prepare_type: String?,
    local_scene_param: String?,
    history_response: String?,
    service_error_code: String?,
    service_error_msg: String?,
    transfer_memory_info: String?,
    topic_id: String?,
    session_type: Long?,
    upload_session_id: String?,
    upload_status: Long?,
    biz_data: String?,
    session_id_: String,
    req_id_: String
  ) {
    // The placeholder order follows this SET list, which differs from insertRequest: request_from
    // comes right after request_messages, and agent_type follows service_event. The two WHERE
    // placeholders are the last two.
    driver.execute(
      identifier = -2123917614,
      sql = """
          |UPDATE chat_request SET
          |    session_id =?, req_id = ? , uid = ? , user_type = ? , id = ? , pos  = ? , request_messages = ?, request_from = ?,
          |    response_messages = ? ,  response_status= ? , request_timestamp= ? , response_timestamp= ?,  service_event = ?,agent_type=?, scene = ? , sub_scene = ? ,
          |    create_timestamp= ?, update_timestamp= ?, audit_info= ?, feedback= ?, meta_info= ?, error_code= ?, error_msg= ?, communication_id = ? ,disconnect_signal = ?,
          |    ai_tool_scene = ?, u_supplement = ?, local_origin_input_text = ?,
          |    local_request_status = ? ,local_create_time = ? ,local_request_error_step = ? ,local_error_code = ? , local_ext = ? ,local_view_ext = ?,local_status=?, local_sync_status=?,
          |    local_request_agent_type= ?, local_prepare_type = ?, local_scene_param = ?,history_response = ?,service_error_code = ? ,service_error_msg = ?, transfer_memory_info = ?, topic_id = ?,
          |    session_type = ?, upload_session_id = ?,upload_status = ?, biz_data = ?
          |WHERE session_id = ? AND req_id = ?
          """.trimMargin(),
      parameters = 50
    ) {
      // Bind indices track the SET list above, not the parameter order of insertRequest. For
      // example, index 7 is request_from here but response_messages in insertRequest.
      bindString(0, session_id)
      bindString(1, req_id)
      bindString(2, uid)
      bindString(3, user_type)
      bindLong(4, id)
      bindString(5, pos)
      bindString(6, request_messages)
      bindString(7, request_from)
      bindString(8, response_messages)
      bindString(9, response_status)
      bindLong(10, request_timestamp)
      bindLong(11, response_timestamp)
      bindString(12, service_event)
      bindString(13, agent_type)
      bindString(14, scene)
      bindString(15, sub_scene)
      bindLong(16, create_timestamp)
      bindLong(17, update_timestamp)
      bindString(18, audit_info)
      bindString(19, feedback)
      bindString(20, meta_info)
      bindLong(21, error_code)
      bindString(22, error_msg)
      bindLong(23, communication_id)
      bindLong(24, disconnect_signal)
      bindString(25, ai_tool_scene)
      bindString(26, u_supplement)
      bindString(27, local_origin_input_text)
      bindString(28, local_request_status)
      bindLong(29, local_create_time)
      bindString(30, local_request_error_step)
      bindLong(31, local_error_code)
      bindString(32, local_ext)
      bindString(33, local_view_ext)
      bindString(34, local_status)
      bindString(35, local_sync_status)
      bindString(36, local_request_agent_type)
      bindString(37, local_prepare_type)
      bindString(38, local_scene_param)
      bindString(39, history_response)
      bindString(40, service_error_code)
      bindString(41, service_error_msg)
      bindString(42, transfer_memory_info)
      bindString(43, topic_id)
      bindLong(44, session_type)
      bindString(45, upload_session_id)
      bindLong(46, upload_status)
      bindString(47, biz_data)
      // Positions 48 and 49 fill the WHERE clause, so they must carry the row's current keys, not
      // the new ones.
      bindString(48, session_id_)
      bindString(49, req_id_)
    }
    notifyQueries(-2123917614) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Sets only feedback on one row; a null clears it. Matching no row is not an error, and
   * listeners are notified either way.
   */
  public fun updateFeedback(
    feedback: String?,
    session_id: String,
    req_id: String
  ) {
    driver.execute(
      identifier = -30745985,
      sql = """UPDATE chat_request SET feedback = ? WHERE session_id = ? AND req_id = ?""",
      parameters = 3
    ) {
      bindString(0, feedback)
      bindString(1, session_id)
      bindString(2, req_id)
    }
    notifyQueries(-30745985) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Sets local_status on one row. Writing 'del' hides the row from the paging reads and
   * select_last_request_id, and makes it show up in select_unsync_requests_id_by_session_id. The
   * row stays in the table until one of the delete methods removes it.
   */
  public fun updateLocalStatus(
    local_status: String?,
    session_id: String,
    req_id: String
  ) {
    driver.execute(
      identifier = -1336424557,
      sql = """UPDATE chat_request SET local_status = ? WHERE session_id = ? AND req_id = ?""",
      parameters = 3
    ) {
      bindString(0, local_status)
      bindString(1, session_id)
      bindString(2, req_id)
    }
    notifyQueries(-1336424557) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Writes the five error fields of one row in a single statement, so no reader sees only some of
   * them changed. Each null clears its column. Setting local_error_code to 8589934595 hides the
   * row from the paging reads and select_last_request_id.
   */
  public fun updateErrorStatus(
    local_request_status: String?,
    local_request_error_step: String?,
    local_error_code: Long?,
    service_error_code: String?,
    service_error_msg: String?,
    session_id: String,
    req_id: String
  ) {
    driver.execute(
      identifier = 405849263,
      sql = """
          |UPDATE chat_request SET
          |    local_request_status = ?,
          |    local_request_error_step = ?,
          |    local_error_code = ?,
          |    service_error_code = ?,
          |    service_error_msg = ?
          | WHERE session_id = ? AND req_id = ?
          """.trimMargin(),
      parameters = 7
    ) {
      bindString(0, local_request_status)
      bindString(1, local_request_error_step)
      bindLong(2, local_error_code)
      bindString(3, service_error_code)
      bindString(4, service_error_msg)
      bindString(5, session_id)
      bindString(6, req_id)
    }
    notifyQueries(405849263) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Sets communication_id, agent_type and disconnect_signal together. Together with updateRequest,
   * it is the only writer of agent_type here, since insertRequest leaves that column out.
   */
  public fun updateCommunication(
    communication_id: Long?,
    agent_type: String?,
    disconnect_signal: Long?,
    session_id: String,
    req_id: String
  ) {
    driver.execute(
      identifier = 774990949,
      sql = """
          |UPDATE chat_request SET
          |    communication_id = ?,
          |    agent_type = ?,
          |    disconnect_signal = ?
          |WHERE session_id = ? AND req_id = ?
          """.trimMargin(),
      parameters = 5
    ) {
      bindLong(0, communication_id)
      bindString(1, agent_type)
      bindLong(2, disconnect_signal)
      bindString(3, session_id)
      bindString(4, req_id)
    }
    notifyQueries(774990949) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Sets pos on one row. A non-null pos makes the row appear in select_service_sync_request_ids
   * and the pos-bounded reads; writing null drops it from them.
   */
  public fun updatePos(
    pos: String?,
    session_id: String,
    req_id: String
  ) {
    driver.execute(
      identifier = 1383654819,
      sql = """UPDATE chat_request SET pos = ? WHERE session_id = ? AND req_id = ?""",
      parameters = 3
    ) {
      bindString(0, pos)
      bindString(1, session_id)
      bindString(2, req_id)
    }
    notifyQueries(1383654819) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Removes one row by session and request id; when no row matches, nothing is deleted and
   * listeners are still notified.
   */
  public fun deleteRequest(session_id: String, req_id: String) {
    driver.execute(
      identifier = -1164271688,
      sql = """DELETE FROM chat_request WHERE session_id = ? AND req_id = ?""",
      parameters = 2
    ) {
      bindString(0, session_id)
      bindString(1, req_id)
    }
    notifyQueries(-1164271688) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Deletes every row of the session whose req_id is not in the collection, keeping only the
   * listed ones. Duplicate ids are harmless because NOT IN only tests membership.
   */
  public fun deleteRequestsExcept(session_id: String, req_id: Collection<String>) {
    // createArguments builds a parenthesised list with one placeholder per id, spliced directly
    // into the SQL text below.
    val reqIdArguments = createArguments(count = req_id.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement fits and the driver prepares a fresh one on each call.
    driver.execute(
      identifier = null,
      sql = """DELETE FROM chat_request WHERE session_id = ? AND req_id NOT IN $reqIdArguments""",
      parameters = 1 + req_id.size
    ) {
      // session_id takes position 0, so the ids start at 1. With ids a and b, the bindings are 0 =
      // session, 1 = a, 2 = b, matching parameters = 1 + size.
      bindString(0, session_id)
      req_id.forEachIndexed { index, chatRequestModel_req_id ->
          bindString(index + 1, chatRequestModel_req_id)
        }
    }
    // Notification uses a fixed key even though execute had none. Listeners are matched by the
    // emitted table name, so the key does not change who is told.
    notifyQueries(1789819036) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Removes every row of the session, including rows marked 'del' or carrying an error code.
   */
  public fun deleteSessionRequests(session_id: String) {
    driver.execute(
      identifier = -1736146514,
      sql = """DELETE FROM chat_request WHERE session_id = ?""",
      parameters = 1
    ) {
      bindString(0, session_id)
    }
    notifyQueries(-1736146514) { emit ->
      emit("chat_request")
    }
  }

  /**
   * Holds the arguments of select_requests_oderby_timestamp_desc. Being inner, it reaches the
   * outer driver, and its SQL runs anew on each execution, so a result reflects the table at that
   * moment.
   */
  private inner class SelectRequestsOderbyTimestampDescQuery<out T : Any>(
    public val session_id: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed on the same table name that every write here emits, so any change to
     * chat_request marks this result stale.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * Rows with local_error_code 8589934595 or local_status 'del' are left out. The IS NULL
     * branches keep rows where those columns are unset, since comparing NULL with != is never
     * true. Ordering uses create_timestamp and falls back to local_create_time: a row with
     * create_timestamp null and local_create_time 1200 sorts as 1200. Rows with both null sort as
     * NULL, which SQLite places last in descending order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1669809265,
      sql = """
          |SELECT chat_request.session_id, chat_request.req_id, chat_request.uid, chat_request.user_type, chat_request.id, chat_request.pos, chat_request.scene, chat_request.sub_scene, chat_request.request_from, chat_request.request_messages, chat_request.response_messages, chat_request.response_status, chat_request.request_timestamp, chat_request.response_timestamp, chat_request.create_timestamp, chat_request.update_timestamp, chat_request.audit_info, chat_request.feedback, chat_request.meta_info, chat_request.error_code, chat_request.error_msg, chat_request.service_event, chat_request.communication_id, chat_request.disconnect_signal, chat_request.agent_type, chat_request.local_scene_param, chat_request.ai_tool_scene, chat_request.u_supplement, chat_request.history_response, chat_request.service_error_code, chat_request.service_error_msg, chat_request.local_origin_input_text, chat_request.local_prepare_type, chat_request.local_request_agent_type, chat_request.local_request_status, chat_request.local_create_time, chat_request.local_request_error_step, chat_request.local_error_code, chat_request.local_ext, chat_request.local_view_ext, chat_request.local_status, chat_request.local_sync_status, chat_request.send_retry_count, chat_request.transfer_memory_info, chat_request.topic_id, chat_request.session_type, chat_request.upload_session_id, chat_request.upload_status, chat_request.origin_req_id, chat_request.origin_session_id, chat_request.biz_data FROM chat_request
          |WHERE session_id = ?
          |    AND ( local_error_code != 8589934595 OR local_error_code IS NULL)
          |    AND  ( local_status != 'del' OR local_status IS NULL) --客户端标识删除的数据
          |ORDER BY COALESCE(create_timestamp, local_create_time ) DESC
          |LIMIT ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      // In SQLite a negative LIMIT means no limit, so passing -1 returns every visible row of the
      // session.
      bindLong(1, limit)
    }

    /**
     * Label naming the source statement, shown wherever this Query is printed.
     */
    override fun toString(): String = "ChatRequest.sq:select_requests_oderby_timestamp_desc"
  }

  /**
   * Same columns, filters and ordering as SelectRequestsOderbyTimestampDescQuery, plus a strict
   * upper bound on the effective time.
   */
  private inner class SelectRequestsByTimestampBackwardOderbyTimestampDescQuery<out
      T : Any>(
    public val session_id: String,
    public val req_create_timestamp: Long?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1564687836,
      sql = """
          |SELECT chat_request.session_id, chat_request.req_id, chat_request.uid, chat_request.user_type, chat_request.id, chat_request.pos, chat_request.scene, chat_request.sub_scene, chat_request.request_from, chat_request.request_messages, chat_request.response_messages, chat_request.response_status, chat_request.request_timestamp, chat_request.response_timestamp, chat_request.create_timestamp, chat_request.update_timestamp, chat_request.audit_info, chat_request.feedback, chat_request.meta_info, chat_request.error_code, chat_request.error_msg, chat_request.service_event, chat_request.communication_id, chat_request.disconnect_signal, chat_request.agent_type, chat_request.local_scene_param, chat_request.ai_tool_scene, chat_request.u_supplement, chat_request.history_response, chat_request.service_error_code, chat_request.service_error_msg, chat_request.local_origin_input_text, chat_request.local_prepare_type, chat_request.local_request_agent_type, chat_request.local_request_status, chat_request.local_create_time, chat_request.local_request_error_step, chat_request.local_error_code, chat_request.local_ext, chat_request.local_view_ext, chat_request.local_status, chat_request.local_sync_status, chat_request.send_retry_count, chat_request.transfer_memory_info, chat_request.topic_id, chat_request.session_type, chat_request.upload_session_id, chat_request.upload_status, chat_request.origin_req_id, chat_request.origin_session_id, chat_request.biz_data FROM chat_request
          |WHERE session_id = ?
          |    AND COALESCE(create_timestamp, local_create_time ) < ?
          |    AND  ( local_error_code != 8589934595 OR local_error_code IS NULL)  --审核不通过的数据
          |    AND  ( local_status != 'del' OR local_status IS NULL) --客户端标识删除的数据
          |ORDER BY COALESCE(create_timestamp, local_create_time ) DESC
          |LIMIT ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 3
    ) {
      bindString(0, session_id)
      // A null req_create_timestamp makes the < comparison NULL for every row, so the page is
      // empty. Rows whose two timestamps are both null never pass the bound either.
      bindLong(1, req_create_timestamp)
      bindLong(2, limit)
    }

    override fun toString(): String = "ChatRequest.sq:select_requests_by_timestamp_backward_oderby_timestamp_desc"
  }

  /**
   * Same columns and filters as the backward query, with a strict lower bound and ascending order.
   */
  private inner class SelectRequestsByTimestampForwardOderbyTimestampDescQuery<out
      T : Any>(
    public val session_id: String,
    public val req_create_timestamp: Long?,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    // The ascending order is what makes LIMIT keep the rows right after the cursor. Sorting
    // descending with the same LIMIT would return the newest rows and skip those just after the
    // cursor. Rows with both timestamps null never satisfy > and so never appear here.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -141291386,
      sql = """
          |SELECT chat_request.session_id, chat_request.req_id, chat_request.uid, chat_request.user_type, chat_request.id, chat_request.pos, chat_request.scene, chat_request.sub_scene, chat_request.request_from, chat_request.request_messages, chat_request.response_messages, chat_request.response_status, chat_request.request_timestamp, chat_request.response_timestamp, chat_request.create_timestamp, chat_request.update_timestamp, chat_request.audit_info, chat_request.feedback, chat_request.meta_info, chat_request.error_code, chat_request.error_msg, chat_request.service_event, chat_request.communication_id, chat_request.disconnect_signal, chat_request.agent_type, chat_request.local_scene_param, chat_request.ai_tool_scene, chat_request.u_supplement, chat_request.history_response, chat_request.service_error_code, chat_request.service_error_msg, chat_request.local_origin_input_text, chat_request.local_prepare_type, chat_request.local_request_agent_type, chat_request.local_request_status, chat_request.local_create_time, chat_request.local_request_error_step, chat_request.local_error_code, chat_request.local_ext, chat_request.local_view_ext, chat_request.local_status, chat_request.local_sync_status, chat_request.send_retry_count, chat_request.transfer_memory_info, chat_request.topic_id, chat_request.session_type, chat_request.upload_session_id, chat_request.upload_status, chat_request.origin_req_id, chat_request.origin_session_id, chat_request.biz_data FROM chat_request
          |WHERE session_id = ?
          |    AND COALESCE(create_timestamp, local_create_time ) > ?
          |    AND  ( local_error_code != 8589934595 OR local_error_code IS NULL)  --审核不通过的数据
          |    AND  ( local_status != 'del' OR local_status IS NULL) --客户端标识删除的数据
          |ORDER BY COALESCE(create_timestamp, local_create_time )
          |LIMIT ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 3
    ) {
      bindString(0, session_id)
      // A null bound gives an empty page, as in the backward query.
      bindLong(1, req_create_timestamp)
      bindLong(2, limit)
    }

    override fun toString(): String = "ChatRequest.sq:select_requests_by_timestamp_forward_oderby_timestamp_desc"
  }

  /**
   * Its column list matches the paging queries exactly, which is why the same positional mapper
   * fits all four full-row reads.
   */
  private inner class GetRequestBySessionReqIdQuery<out T : Any>(
    public val session_id: String,
    public val req_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 426095323,
      sql = """SELECT chat_request.session_id, chat_request.req_id, chat_request.uid, chat_request.user_type, chat_request.id, chat_request.pos, chat_request.scene, chat_request.sub_scene, chat_request.request_from, chat_request.request_messages, chat_request.response_messages, chat_request.response_status, chat_request.request_timestamp, chat_request.response_timestamp, chat_request.create_timestamp, chat_request.update_timestamp, chat_request.audit_info, chat_request.feedback, chat_request.meta_info, chat_request.error_code, chat_request.error_msg, chat_request.service_event, chat_request.communication_id, chat_request.disconnect_signal, chat_request.agent_type, chat_request.local_scene_param, chat_request.ai_tool_scene, chat_request.u_supplement, chat_request.history_response, chat_request.service_error_code, chat_request.service_error_msg, chat_request.local_origin_input_text, chat_request.local_prepare_type, chat_request.local_request_agent_type, chat_request.local_request_status, chat_request.local_create_time, chat_request.local_request_error_step, chat_request.local_error_code, chat_request.local_ext, chat_request.local_view_ext, chat_request.local_status, chat_request.local_sync_status, chat_request.send_retry_count, chat_request.transfer_memory_info, chat_request.topic_id, chat_request.session_type, chat_request.upload_session_id, chat_request.upload_status, chat_request.origin_req_id, chat_request.origin_session_id, chat_request.biz_data FROM chat_request WHERE session_id = ? AND req_id = ?""",
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      bindString(1, req_id)
    }

    override fun toString(): String = "ChatRequest.sq:get_request_by_session_req_id"
  }

  private inner class SelectLastRequestIdQuery<out T : Any>(
    public val session_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * LIMIT 1 with the descending effective-time order picks the newest visible row; when two rows
     * share that time, SQLite chooses which one comes first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 931500426,
      sql = """
          |SELECT req_id  FROM chat_request WHERE session_id = ?
          |     AND  ( local_error_code != 8589934595 OR local_error_code IS NULL)  --审核不通过的数据
          |     AND  ( local_status != 'del' OR local_status IS NULL) --客户端标识删除的数据
          |ORDER BY COALESCE(create_timestamp, local_create_time ) DESC
          |LIMIT 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, session_id)
    }

    override fun toString(): String = "ChatRequest.sq:select_last_request_id"
  }

  /**
   * Its SQL text depends on whether local_error_code is null, so the query uses a null identifier
   * and gets a fresh statement rather than a cached one.
   */
  private inner class SelectRequestsByErrorCodeQuery<out T : Any>(
    public val session_id: String,
    public val local_error_code: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    // A NULL code can only be matched with IS, so the operator follows the argument
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """SELECT req_id FROM chat_request WHERE session_id = ? AND local_error_code ${
      if (local_error_code == null) "IS" else "="} ?""",
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      // bindLong with null binds SQL NULL, which is what the IS form needs in order to match unset
      // codes.
      bindLong(1, local_error_code)
    }

    override fun toString(): String = "ChatRequest.sq:select_requests_by_error_code"
  }

  private inner class GetRequestsInSessionByTimeRangeQuery<out T : Any>(
    public val session_id: String,
    public val min_pos: String?,
    public val max_pos: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * The SQL has no ORDER BY, so the ids come back in whatever order SQLite scans them. Rows
     * marked 'del' are not filtered out.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -924883895,
      sql = """
          |SELECT req_id FROM chat_request
          |WHERE session_id = ?
          |    AND pos >= ? AND pos <= ? AND pos IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 3
    ) {
      bindString(0, session_id)
      bindString(1, min_pos)
      bindString(2, max_pos)
    }

    override fun toString(): String = "ChatRequest.sq:get_requests_in_session_by_time_range"
  }

  private inner class SelectServiceSyncRequestIdsQuery<out T : Any>(
    public val session_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * Filters on pos alone, so rows marked 'del' or carrying any error code are included.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1907596024,
      sql = """SELECT req_id FROM chat_request WHERE session_id = ? AND pos IS NOT NULL""",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, session_id)
    }

    override fun toString(): String = "ChatRequest.sq:select_service_sync_request_ids"
  }

  private inner class GetSyncRequestsInSessionAfterPosQuery<out T : Any>(
    public val session_id: String,
    public val min_pos: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * Uses the same lower-bound comparison as the range query, also without ordering or 'del'
     * filtering.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1112481191,
      sql = """
          |SELECT req_id FROM chat_request
          |WHERE session_id = ?
          |    AND pos >= ?  AND pos IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      bindString(1, min_pos)
    }

    override fun toString(): String = "ChatRequest.sq:get_sync_requests_in_session_after_pos"
  }

  private inner class GetResponseStatusAndUpdateTimeBySessionReqIdQuery<out T : Any>(
    public val session_id: String,
    public val req_id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * Selecting three columns keeps this read from loading the message columns. The mapper relies
     * on this exact order: req_id, response_status, update_timestamp.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 394529432,
      sql = """SELECT req_id,response_status,update_timestamp FROM chat_request WHERE session_id = ? AND req_id = ?""",
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      bindString(1, req_id)
    }

    override fun toString(): String = "ChatRequest.sq:get_response_status_and_update_time_by_session_req_id"
  }

  private inner class GetEarlierRequestListQuery<out T : Any>(
    public val session_id: String,
    public val session_id_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * The LIMIT is a subquery that counts the session's rows. With 70 rows it evaluates to 20, and
     * the 20 oldest by create_timestamp are returned; with 50 or fewer it is 0 and nothing is
     * returned. Rows with a null create_timestamp sort first in ascending order, so they count
     * among the oldest. Unlike the paging reads, rows marked 'del' or carrying an error code are
     * counted and returned here.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 104068783,
      sql = """
          |SELECT req_id FROM chat_request WHERE session_id = ? ORDER BY create_timestamp
          |LIMIT (
          |    SELECT
          |    CASE
          |        WHEN COUNT(*) > 50 THEN COUNT(*) - 50
          |        ELSE 0
          |    END
          |    FROM chat_request WHERE session_id = ?
          |)
          """.trimMargin(),
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      // This position feeds only the COUNT subquery, not the outer row filter.
      bindString(1, session_id_)
    }

    override fun toString(): String = "ChatRequest.sq:get_earlier_request_list"
  }

  private inner class SelectUnsyncRequestsIdBySessionIdQuery<out T : Any>(
    public val session_id: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("chat_request", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("chat_request", listener = listener)
    }

    /**
     * A negative limit returns every row marked 'del' in the session.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 238893762,
      sql = """SELECT req_id FROM chat_request WHERE local_status = 'del' AND session_id = ? LIMIT ?""",
      mapper = mapper,
      parameters = 2
    ) {
      bindString(0, session_id)
      bindLong(1, limit)
    }

    override fun toString(): String = "ChatRequest.sq:select_unsync_requests_id_by_session_id"
  }

  /**
   * Adds one inside SQLite in a single statement, so two calls cannot lose an increment the way a
   * read-then-write in Kotlin could. If send_retry_count is NULL, NULL + 1 stays NULL, so counting
   * starts only once insertRequest has stored a number such as 0. updateRequest never touches this
   * column, so the count survives full-row updates.
   */
  public fun incrementSendRetryCount(session_id: String, req_id: String) {
    driver.execute(
      identifier = 1184811829,
      sql = """UPDATE chat_request SET send_retry_count = send_retry_count + 1 WHERE session_id = ? AND req_id = ?""",
      parameters = 2
    ) {
      bindString(0, session_id)
      bindString(1, req_id)
    }
    // Listeners are notified even when no row matched the keys.
    notifyQueries(1184811829) { emit ->
      emit("chat_request")
    }
  }
}
