/*
 * Defines the chat store's database. A nested schema object creates five tables at version 6 and
 * upgrades older files one step at a time. A class shares one SqlDriver between its transaction
 * support and six query objects. A new database goes through create, which writes the final table
 * layouts directly. An existing one goes through migrate, which splits the upgrade at each
 * matching AfterVersion callback and hands each span to applyMigrationSteps. Each accessor returns
 * a query object built once in the constructor, so all callers of one instance work through the
 * same driver.
 */
package app.chat.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.chat.store.AttachmentQueries
import app.chat.store.ChatDatabase
import app.chat.store.ChatMessageQueries
import app.chat.store.ChatQueries
import app.chat.store.ChatRequestQueries
import app.chat.store.ChatSessionQueries
import app.chat.store.MessageQueries

/**
 * Passing the driver to TransacterImpl gives this class its transaction support, and the same
 * driver instance is handed to every query object below. Statements run through those objects
 * therefore share the driver that transactions are opened on.
 */
class ChatDatabaseImpl(
    driver: SqlDriver
) : TransacterImpl(driver), ChatDatabase {

    /**
     * Holds the schema as a singleton. create builds a database at the current version in one
     * pass. migrate walks an older database forward, and each step in applyMigrationSteps is
     * numbered by the version it upgrades from.
     */
    object ChatSchema : SqlSchema<QueryResult.Value<Unit>> {
        /**
         * Runs five CREATE TABLE IF NOT EXISTS statements with no cache identifier and no bound
         * parameters, so calling it on a database that already has these tables leaves them
         * unchanged. These strings describe the version 6 layout, so a new database skips every
         * migration step.
         */
        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // chat_message rows are keyed by the triple of req_id, session_id and msg_id_type, and
            // declare a cascading foreign key on req_id into chat_request.
            driver.execute(
                null,
                "CREATE TABLE IF NOT EXISTS chat_message (\n    session_id TEXT NOT NULL,\n    req_id TEXT NOT NULL ,\n    type  INTEGER NOT NULL,\n    m_index INTEGER NOT NULL,\n    msg_id_type TEXT NOT NULL,\n    action TEXT,\n    meta_data TEXT,\n    mime_type TEXT,\n    content TEXT,\n    role TEXT,\n    status TEXT,\n    scene TEXT,\n    meta_data_sum TEXT,\n    content_sum TEXT,\n    PRIMARY KEY(req_id, session_id, msg_id_type ),\n    FOREIGN KEY(req_id) REFERENCES chat_request(req_id) ON DELETE CASCADE\n)",
                0
            )
            // chat_request is keyed by req_id alone and declares a cascading foreign key on
            // session_id into chat_session, the parent of both chat_request and chat_topic.
            driver.execute(
                null,
                "CREATE TABLE IF NOT EXISTS chat_request (\n    session_id TEXT NOT NULL,\n    req_id TEXT NOT NULL PRIMARY KEY,\n    uid TEXT,\n    user_type TEXT,\n    id INTEGER ,\n    pos TEXT,\n    scene TEXT,\n    sub_scene TEXT,\n    request_from TEXT,\n    request_messages TEXT,\n    response_messages TEXT,\n    response_status TEXT,\n    request_timestamp INTEGER,\n    response_timestamp INTEGER,\n    create_timestamp INTEGER,\n    update_timestamp INTEGER,\n    audit_info TEXT,\n    feedback TEXT,\n    meta_info TEXT,\n    error_code INTEGER,\n    error_msg TEXT,\n    service_event TEXT,\n    communication_id INTEGER,\n    disconnect_signal INTEGER, --\n    agent_type TEXT,\n    local_scene_param TEXT,\n    ai_tool_scene TEXT,\n    u_supplement TEXT,\n    history_response TEXT,\n    service_error_code TEXT,\n    service_error_msg TEXT,\n    local_origin_input_text TEXT, -- 用户原始输入文本\n    local_prepare_type TEXT, -- 发送前准备状态\n    local_request_agent_type TEXT, --是否DS请求\n    local_request_status TEXT, -- 数据本地请求状态\n    local_create_time INTEGER, -- 数据本地创建时间\n    local_request_error_step TEXT, -- 错误发生场景\n    local_error_code INTEGER, -- 请求错误码\n    local_ext TEXT,      -- 通用EXT\n    local_view_ext TEXT, -- 视图相关EXT\n    local_status TEXT,\n    local_sync_status TEXT,\n    send_retry_count INTEGER,\n    transfer_memory_info TEXT, -- 透传到服务的记忆信息\n    topic_id TEXT,\n    session_type INTEGER,\n    upload_session_id TEXT,\n    upload_status INTEGER,\n    origin_req_id TEXT,  -- 游客态切换用户态，原来游客态的req_id\n    origin_session_id TEXT, -- 游客态切换用户态，原来游客态的session_id\n    biz_data TEXT, -- 业务数据\n    FOREIGN KEY(session_id) REFERENCES chat_session(session_id) ON DELETE CASCADE\n)",
                0
            )
            driver.execute(
                null,
                "CREATE TABLE IF NOT EXISTS chat_session (\n    session_id TEXT NOT NULL PRIMARY KEY,\n    id INTEGER,\n    uid TEXT,\n    biz_id TEXT,\n    user_type TEXT,\n    agent_id TEXT,\n    title TEXT,\n    have_more_record INTEGER, -- BOOLEAN (0 or 1)\n    contained_mime_type TEXT,\n    req_resources TEXT,\n    pos TEXT,\n    /**\n    *  用户最后一次激活使用的时间\n    */\n    update_time TEXT,\n    create_time TEXT,\n    update_timestamp INTEGER,\n    create_timestamp INTEGER,\n    last_req_timestamp INTEGER,\n    read_at INTEGER,\n    unread_cnt INTEGER,\n    modity_version INTEGER,\n    local_active_time INTEGER,\n    local_sync_status TEXT, --数据是否已经同步在服务器创建完\n    last_topic_id TEXT,\n    session_type INTEGER,\n    has_init_request INTEGER, --是否已经尝试初始化过消息数据,\n    session_data TEXT, -- 会话额外参数数据\n    session_resource TEXT, -- 会话关联的资源数据（如网盘文件引用）\n    file_resources TEXT -- 历史会话的文件引用资源（JSON 格式）\n)",
                0
            )
            // chat_topic is keyed by topic_id and points at chat_session through session_id with
            // ON DELETE CASCADE.
            driver.execute(
                null,
                "CREATE TABLE IF NOT EXISTS chat_topic (\n    session_id TEXT NOT NULL,\n    topic_id TEXT NOT NULL PRIMARY KEY,\n    title TEXT,\n    pos TEXT ,\n    point TEXT ,\n    type INTEGER ,\n    created_at INTEGER , -- 服务器创建的时间戳\n    local_create_at INTEGER,  -- 客户端创建的时间戳\n    FOREIGN KEY(session_id) REFERENCES chat_session(session_id) ON DELETE CASCADE\n)",
                0
            )
            // upload_record uses session_id as its primary key and has no foreign key, so at most
            // one row exists for each session_id.
            driver.execute(
                null,
                "CREATE TABLE IF NOT EXISTS upload_record (\n  session_id TEXT NOT NULL PRIMARY KEY,\n  biz_id TEXT,\n  agent_id TEXT,\n  trace_id TEXT,\n  upload_config TEXT,\n  upload_file TEXT,\n  upload_result TEXT,\n  upload_status INTEGER\n)",
                0
            )
            return QueryResult.Unit
        }

        /**
         * Must match the layout written by create and the highest step in applyMigrationSteps.
         * Steps exist for versions 1 through 5, so a database at version 1 climbs to 6 through all
         * five of them.
         */
        override val version: Long
            get() = 6

        /**
         * Upgrades from oldVersion to newVersion. If oldVersion is not below newVersion, no
         * callback matches, the final check fails, and nothing runs.
         */
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion
        ): QueryResult.Value<Unit> {
            // Keeps only callbacks whose afterVersion falls in the range from oldVersion inclusive
            // to newVersion exclusive. For example, with old 2 and new 6, callbacks at 3 and 5 are
            // kept, while callbacks at 1 or 6 are dropped.
            val matchingCallbacks = mutableListOf<AfterVersion>()
            callbacks.forEach { callback ->
                if (oldVersion <= callback.afterVersion && callback.afterVersion < newVersion) {
                    matchingCallbacks.add(callback)
                }
            }

            // Migrate up to each callback's version, run it, then continue from there
            var lastVersion = oldVersion
            // Sorting ensures each callback sees the schema exactly at its afterVersion plus one.
            // A callback at 3 runs after steps 2 and 3 but before step 4. Two callbacks with the
            // same afterVersion both run; the second one's step span is empty because its start
            // equals its end.
            matchingCallbacks
                .sortedBy { it.afterVersion }
                .forEach { callback ->
                    applyMigrationSteps(driver, lastVersion, callback.afterVersion + 1)
                    // The callback receives the same driver, so any data changes it makes land
                    // between two schema steps.
                    callback.block(driver)
                    // The next span starts where this one ended. With old 2, new 6 and a callback
                    // at 3, the first span is 2 to 4 and the remaining span is 4 to 6.
                    lastVersion = callback.afterVersion + 1
                }

            // Runs the steps after the last callback, or the whole range when no callback matched.
            // With old 2, new 6 and no callbacks, this single call applies steps 2, 3, 4 and 5.
            if (lastVersion < newVersion) {
                applyMigrationSteps(driver, lastVersion, newVersion)
            }
            return QueryResult.Unit
        }

        // Applies every schema step whose version lies between oldVersion and newVersion
        private fun applyMigrationSteps(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long
        ): QueryResult.Value<Unit> {
            // Step N runs only when N is at least oldVersion and below newVersion. A span from 4
            // to 6 therefore runs steps 4 and 5, and a span whose ends are equal runs nothing.
            if (oldVersion <= 1L && newVersion > 1L) {
                // CREATE TABLE IF NOT EXISTS leaves an existing chat_request table as it is. The
                // ALTER that follows adds transfer_memory_info to such a table.
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_request (\n    session_id TEXT NOT NULL,\n    req_id TEXT NOT NULL PRIMARY KEY,\n    uid TEXT,\n    user_type TEXT,\n    id INTEGER ,\n    pos TEXT,\n    scene TEXT,\n    sub_scene TEXT,\n    request_from TEXT,\n    request_messages TEXT,\n    response_messages TEXT,\n    response_status TEXT,\n    request_timestamp INTEGER,\n    response_timestamp INTEGER,\n    create_timestamp INTEGER,\n    update_timestamp INTEGER,\n    audit_info TEXT,\n    feedback TEXT,\n    meta_info TEXT,\n    error_code INTEGER,\n    error_msg TEXT,\n    service_event TEXT,\n    communication_id INTEGER,\n    disconnect_signal INTEGER, --\n    agent_type TEXT,\n    local_scene_param TEXT,\n    ai_tool_scene TEXT,\n    u_supplement TEXT,\n    history_response TEXT,\n    service_error_code TEXT,\n    service_error_msg TEXT,\n    local_origin_input_text TEXT, -- 用户原始输入文本\n    local_prepare_type TEXT, -- 发送前准备状态\n    local_request_agent_type TEXT, --是否DS请求\n    local_request_status TEXT, -- 数据本地请求状态\n    local_create_time INTEGER, -- 数据本地创建时间\n    local_request_error_step TEXT, -- 错误发生场景\n    local_error_code INTEGER, -- 请求错误码\n    local_ext TEXT,      -- 通用EXT\n    local_view_ext TEXT, -- 视图相关EXT\n    local_status TEXT,\n    local_sync_status TEXT,\n    send_retry_count INTEGER,\n    transfer_memory_info TEXT -- 透传到服务的记忆信息\n)",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN transfer_memory_info TEXT",
                    0
                )
            }
            // Upgrades from version 2. It creates any of upload_record, chat_session, chat_request
            // and chat_topic that are absent, then widens chat_request and chat_session with ALTER
            // statements. chat_session is created before the two tables whose foreign keys name
            // it.
            if (oldVersion <= 2L && newVersion > 2L) {
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS upload_record (\n  session_id TEXT NOT NULL PRIMARY KEY,\n  biz_id TEXT,\n  agent_id TEXT,\n  trace_id TEXT,\n  upload_config TEXT,\n  upload_file TEXT,\n  upload_result TEXT,\n  upload_status INTEGER\n)",
                    0
                )
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_session (\n    session_id TEXT NOT NULL PRIMARY KEY,\n    id INTEGER,\n    uid TEXT,\n    biz_id TEXT,\n    user_type TEXT,\n    agent_id TEXT,\n    title TEXT,\n    have_more_record INTEGER, -- BOOLEAN (0 or 1)\n    contained_mime_type TEXT,\n    req_resources TEXT,\n    pos TEXT,\n    /**\n    *  用户最后一次激活使用的时间\n    */\n    update_time TEXT,\n    create_time TEXT,\n    update_timestamp INTEGER,\n    create_timestamp INTEGER,\n    last_req_timestamp INTEGER,\n    read_at INTEGER,\n    unread_cnt INTEGER,\n    modity_version INTEGER,\n    local_active_time INTEGER,\n    local_sync_status TEXT, --数据是否已经同步在服务器创建完\n    last_topic_id TEXT,\n    session_type INTEGER,\n    has_init_request INTEGER --是否已经尝试初始化过消息数据\n)",
                    0
                )
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_request (\n    session_id TEXT NOT NULL,\n    req_id TEXT NOT NULL PRIMARY KEY,\n    uid TEXT,\n    user_type TEXT,\n    id INTEGER ,\n    pos TEXT,\n    scene TEXT,\n    sub_scene TEXT,\n    request_from TEXT,\n    request_messages TEXT,\n    response_messages TEXT,\n    response_status TEXT,\n    request_timestamp INTEGER,\n    response_timestamp INTEGER,\n    create_timestamp INTEGER,\n    update_timestamp INTEGER,\n    audit_info TEXT,\n    feedback TEXT,\n    meta_info TEXT,\n    error_code INTEGER,\n    error_msg TEXT,\n    service_event TEXT,\n    communication_id INTEGER,\n    disconnect_signal INTEGER, --\n    agent_type TEXT,\n    local_scene_param TEXT,\n    ai_tool_scene TEXT,\n    u_supplement TEXT,\n    history_response TEXT,\n    service_error_code TEXT,\n    service_error_msg TEXT,\n    local_origin_input_text TEXT, -- 用户原始输入文本\n    local_prepare_type TEXT, -- 发送前准备状态\n    local_request_agent_type TEXT, --是否DS请求\n    local_request_status TEXT, -- 数据本地请求状态\n    local_create_time INTEGER, -- 数据本地创建时间\n    local_request_error_step TEXT, -- 错误发生场景\n    local_error_code INTEGER, -- 请求错误码\n    local_ext TEXT,      -- 通用EXT\n    local_view_ext TEXT, -- 视图相关EXT\n    local_status TEXT,\n    local_sync_status TEXT,\n    send_retry_count INTEGER,\n    transfer_memory_info TEXT, -- 透传到服务的记忆信息\n    topic_id TEXT,\n    session_type INTEGER,\n    upload_session_id TEXT,\n    upload_status INTEGER,\n    origin_req_id TEXT,  -- 游客态切换用户态，原来游客态的req_id\n    origin_session_id TEXT, -- 游客态切换用户态，原来游客态的session_id\n    FOREIGN KEY(session_id) REFERENCES chat_session(session_id) ON DELETE CASCADE\n)",
                    0
                )
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_topic (\n    session_id TEXT NOT NULL,\n    topic_id TEXT NOT NULL PRIMARY KEY,\n    title TEXT,\n    pos TEXT ,\n    point TEXT ,\n    type INTEGER ,\n    created_at INTEGER , -- 服务器创建的时间戳\n    local_create_at INTEGER,  -- 客户端创建的时间戳\n    FOREIGN KEY(session_id) REFERENCES chat_session(session_id) ON DELETE CASCADE\n)",
                    0
                )
                // These six ALTERs add topic_id, session_type, upload_session_id, upload_status,
                // origin_req_id and origin_session_id to chat_request. SQLite's ADD COLUMN takes
                // one column per statement, hence separate executes.
                driver.execute(null, "ALTER TABLE chat_request ADD COLUMN topic_id TEXT", 0)
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN session_type INTEGER",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN upload_session_id TEXT",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN upload_status INTEGER",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN origin_req_id TEXT",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_request ADD COLUMN origin_session_id TEXT",
                    0
                )
                // The last three ALTERs in this step add last_topic_id, session_type and
                // has_init_request to chat_session.
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN last_topic_id TEXT",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN session_type INTEGER",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN has_init_request INTEGER",
                    0
                )
            }
            // Upgrades from version 3. It creates chat_session and chat_request if they are
            // absent, then adds biz_data to chat_request.
            if (oldVersion <= 3L && newVersion > 3L) {
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_session (\n    session_id TEXT NOT NULL PRIMARY KEY,\n    id INTEGER,\n    uid TEXT,\n    biz_id TEXT,\n    user_type TEXT,\n    agent_id TEXT,\n    title TEXT,\n    have_more_record INTEGER, -- BOOLEAN (0 or 1)\n    contained_mime_type TEXT,\n    req_resources TEXT,\n    pos TEXT,\n    /**\n    *  用户最后一次激活使用的时间\n    */\n    update_time TEXT,\n    create_time TEXT,\n    update_timestamp INTEGER,\n    create_timestamp INTEGER,\n    last_req_timestamp INTEGER,\n    read_at INTEGER,\n    unread_cnt INTEGER,\n    modity_version INTEGER,\n    local_active_time INTEGER,\n    local_sync_status TEXT, --数据是否已经同步在服务器创建完\n    last_topic_id TEXT,\n    session_type INTEGER,\n    has_init_request INTEGER --是否已经尝试初始化过消息数据\n)",
                    0
                )
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_request (\n    session_id TEXT NOT NULL,\n    req_id TEXT NOT NULL PRIMARY KEY,\n    uid TEXT,\n    user_type TEXT,\n    id INTEGER ,\n    pos TEXT,\n    scene TEXT,\n    sub_scene TEXT,\n    request_from TEXT,\n    request_messages TEXT,\n    response_messages TEXT,\n    response_status TEXT,\n    request_timestamp INTEGER,\n    response_timestamp INTEGER,\n    create_timestamp INTEGER,\n    update_timestamp INTEGER,\n    audit_info TEXT,\n    feedback TEXT,\n    meta_info TEXT,\n    error_code INTEGER,\n    error_msg TEXT,\n    service_event TEXT,\n    communication_id INTEGER,\n    disconnect_signal INTEGER, --\n    agent_type TEXT,\n    local_scene_param TEXT,\n    ai_tool_scene TEXT,\n    u_supplement TEXT,\n    history_response TEXT,\n    service_error_code TEXT,\n    service_error_msg TEXT,\n    local_origin_input_text TEXT, -- 用户原始输入文本\n    local_prepare_type TEXT, -- 发送前准备状态\n    local_request_agent_type TEXT, --是否DS请求\n    local_request_status TEXT, -- 数据本地请求状态\n    local_create_time INTEGER, -- 数据本地创建时间\n    local_request_error_step TEXT, -- 错误发生场景\n    local_error_code INTEGER, -- 请求错误码\n    local_ext TEXT,      -- 通用EXT\n    local_view_ext TEXT, -- 视图相关EXT\n    local_status TEXT,\n    local_sync_status TEXT,\n    send_retry_count INTEGER,\n    transfer_memory_info TEXT, -- 透传到服务的记忆信息\n    topic_id TEXT,\n    session_type INTEGER,\n    upload_session_id TEXT,\n    upload_status INTEGER,\n    origin_req_id TEXT,  -- 游客态切换用户态，原来游客态的req_id\n    origin_session_id TEXT, -- 游客态切换用户态，原来游客态的session_id\n    biz_data TEXT, --业务透传参数\n    FOREIGN KEY(session_id) REFERENCES chat_session(session_id) ON DELETE CASCADE\n)",
                    0
                )
                driver.execute(null, "ALTER TABLE chat_request ADD COLUMN biz_data TEXT", 0)
            }
            // Upgrades from version 4. It creates chat_session if it is absent, then adds
            // session_data to it.
            if (oldVersion <= 4L && newVersion > 4L) {
                driver.execute(
                    null,
                    "CREATE TABLE IF NOT EXISTS chat_session (\n    session_id TEXT NOT NULL PRIMARY KEY,\n    id INTEGER,\n    uid TEXT,\n    biz_id TEXT,\n    user_type TEXT,\n    agent_id TEXT,\n    title TEXT,\n    have_more_record INTEGER, -- BOOLEAN (0 or 1)\n    contained_mime_type TEXT,\n    req_resources TEXT,\n    pos TEXT,\n    /**\n    *  用户最后一次激活使用的时间\n    */\n    update_time TEXT,\n    create_time TEXT,\n    update_timestamp INTEGER,\n    create_timestamp INTEGER,\n    last_req_timestamp INTEGER,\n    read_at INTEGER,\n    unread_cnt INTEGER,\n    modity_version INTEGER,\n    local_active_time INTEGER,\n    local_sync_status TEXT, --数据是否已经同步在服务器创建完\n    last_topic_id TEXT,\n    session_type INTEGER,\n    has_init_request INTEGER, --是否已经尝试初始化过消息数据\n    session_data TEXT\n)",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN session_data TEXT",
                    0
                )
            }
            // Upgrades from version 5. This step only alters chat_session, adding session_resource
            // and file_resources, and creates no table.
            if (oldVersion <= 5L && newVersion > 5L) {
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN session_resource TEXT",
                    0
                )
                driver.execute(
                    null,
                    "ALTER TABLE chat_session ADD COLUMN file_resources TEXT",
                    0
                )
            }
            // Every step runs synchronously through the driver, so the result carries no value
            // beyond completion.
            return QueryResult.Unit
        }
    }

    /**
     * Built eagerly, once per database instance, from the constructor's driver. Each accessor
     * below returns one of these fields rather than a new object.
     */
    private val chatQueries: ChatQueries = ChatQueries(driver)

    /**
     * Typed ChatMessageQueries; sessionQueries returns it.
     */
    private val topicQueries: ChatMessageQueries = ChatMessageQueries(driver)

    private val chatRequestQueries: ChatRequestQueries = ChatRequestQueries(driver)

    /**
     * Typed ChatSessionQueries; tagQueries returns it.
     */
    private val uploadRecordQueries: ChatSessionQueries = ChatSessionQueries(driver)

    private val messageQueries: MessageQueries = MessageQueries(driver)

    private val attachmentQueries: AttachmentQueries = AttachmentQueries(driver)

    /**
     * Returns the single MessageQueries instance held by this database.
     */
    override fun messageQueries(): MessageQueries = messageQueries

    /**
     * Returns the AttachmentQueries instance.
     */
    override fun requestQueries(): AttachmentQueries = attachmentQueries

    /**
     * Returns the ChatMessageQueries instance stored in topicQueries.
     */
    override fun sessionQueries(): ChatMessageQueries = topicQueries

    /**
     * Returns the ChatQueries instance.
     */
    override fun messageAttachQueries(): ChatQueries = chatQueries

    /**
     * Returns the ChatRequestQueries instance.
     */
    override fun draftQueries(): ChatRequestQueries = chatRequestQueries

    /**
     * Returns the ChatSessionQueries instance stored in uploadRecordQueries.
     */
    override fun tagQueries(): ChatSessionQueries = uploadRecordQueries
}
