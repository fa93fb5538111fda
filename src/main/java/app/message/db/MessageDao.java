/*
 * Stores and reads chat messages, users, sessions and groups in four SQLite tables through the one
 * SafeDatabase this instance holds. Save methods map app data objects to DB models and mostly hand
 * them to private upsert helpers, which UPDATE by id and INSERT when no row changed. Read methods
 * join message rows with their sender and session rows and copy the columns into MessageData
 * objects. Sessions of type "3" are written through upsertSendToMeSession, and their ids are also
 * handed to GroupManager. Most public methods log exceptions through GroupLogger and return 0,
 * null, false or an empty result.
 */
package app.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.GroupLogger;
import com.elmeza.group.GroupManager;
import com.elmeza.group.model.GroupDBModel;
import com.elmeza.group.model.GroupData;
import com.elmeza.group.model.MessageDBModel;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.MessageWindowData;
import com.elmeza.group.model.SessionDBModel;
import com.elmeza.group.model.SessionData;
import com.elmeza.group.model.UserDBModel;
import com.elmeza.group.model.UserData;
import com.elmeza.group.model.message.UpdateMessage;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDao implements DatabaseApi {

    /**
     * The only database handle. Methods alias it as db, so beginTransaction on db and writes
     * through database act on the same object.
     */
    private final SafeDatabase database;

    /**
     * Package-private, so instances are created from within app.message.db; each one creates its
     * own SafeDatabase from the given context.
     */
    MessageDao(Context context) {
        this.database = new SafeDatabase(context);
    }

    /**
     * INSERT OR IGNORE leaves an existing user row as it is. The executeInsert result is not
     * checked, so an ignored duplicate still yields 1. A null uid, avatar or nick name is bound as
     * SQL NULL.
     */
    private int insertUser(UserDBModel uM) {
        int kInsertResult = 0;
        SQLiteStatement sqLiteStatement = null;
        try {
            String insert_user_sql = "INSERT OR IGNORE INTO user_information" + "(user_uid,user_avatar,user_nick_name) VALUES (?, ?, ?);";
            // When compileStatement gives null, nothing is bound or run and the method returns 0.
            sqLiteStatement = database.compileStatement(insert_user_sql);
            if (sqLiteStatement != null) {
                // bindString throws on null; bindObjectToProgram binds a null as NULL.
                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 1, uM.getUid());
                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 2, uM.getAvatar());
                DatabaseUtils.bindObjectToProgram(sqLiteStatement, 3, uM.getNickName());
                sqLiteStatement.executeInsert();
                kInsertResult = 1;
            }
        } catch (Exception e) {
            // a failed insert is reported as 0
        } finally {
            // Closing in finally releases the compiled statement whether executeInsert succeeded
            // or threw.
            if (sqLiteStatement != null) {
                sqLiteStatement.close();
            }
        }
        return kInsertResult;
    }


    /**
     * Creates two indexes that match queryMessageWindow's lookups: (session, message id) for
     * finding the anchor row, and (session, send time, message id) for the range filter and
     * ordering in queryMessagesAround. IF NOT EXISTS turns repeat calls into no-ops once the
     * indexes exist. A failure is only logged, so the window query still runs without the indexes.
     */
    private void ensureMessageIndexes() {
        SafeDatabase db = this.database;
        try {
            db.execSql(
                    "CREATE INDEX IF NOT EXISTS idx_group_message_session_message ON message_information (m_session_id,m_message_id)",
                    null);
            db.execSql("CREATE INDEX IF NOT EXISTS idx_group_message_session_time_message "
                    + "ON message_information (m_session_id,m_send_time,m_message_id)", null);
        } catch (Exception e) {
            GroupLogger.log("ensureMessageLocateIndexes " + e.getLocalizedMessage());
        }
    }

    /**
     * The group id is always put, and every other column only when it is non-null, so an UPDATE
     * leaves columns the model did not set at their stored values. The method returns the UPDATE
     * row count when rows matched. Otherwise it inserts the same values and returns 1;
     * insertOrThrow throws on failure, and the exception reaches the caller's catch. Example: a
     * model with only id and name renames an existing group and keeps its avatar and members.
     */
    private int upsertGroup(GroupDBModel gM) {
        int kInsertResult = 0;
        ContentValues groupValues = new ContentValues();
        groupValues.put("g_group_id", gM.getGroupId());
        if (gM.getGroupName() != null) {
            groupValues.put("g_group_name", gM.getGroupName());
        }
        if (gM.getGroupAvatar() != null) {
            groupValues.put("g_group_avatar", gM.getGroupAvatar());
        }
        if (gM.getGroupProfile() != null) {
            groupValues.put("g_group_profile", gM.getGroupProfile());
        }
        if (gM.getGroupMembersInfo() != null) {
            groupValues.put("g_group_members_info", gM.getGroupMembersInfo());
        }
        if (gM.getGroupMemberNum() != null) {
            groupValues.put("g_group_member_num", gM.getGroupMemberNum());
        }
        if (gM.getGroupSetting() != null) {
            groupValues.put("g_group_setting", gM.getGroupSetting());
        }
        if (gM.getGroupCreateTime() != null) {
            groupValues.put("g_group_create_time", gM.getGroupCreateTime());
        }
        // An empty group id skips the UPDATE entirely and goes straight to the INSERT.
        String cIdentify = gM.getGroupId();
        if (!TextUtils.isEmpty(cIdentify)) {
            kInsertResult = database.update("group_information", groupValues, "g_group_id =?",
                    new String[]{cIdentify});
        }
        if (kInsertResult == 0) {
            database.insertOrThrow("group_information", null, groupValues);
            kInsertResult = kInsertResult + 1;
        }
        return kInsertResult;
    }

    /**
     * The core message columns are always put, so a null in the model writes NULL on update. The
     * consume and record columns are put only when set, so an update keeps their stored values.
     * The row is looked up by server message id, then by local message id, and a new row is
     * inserted when neither lookup finds one. Returns the matched row count, or 1 after an insert;
     * insert failures throw to the caller.
     */
    private int upsertMessage(MessageDBModel mM) {
        int kInsertResult = 0;

        ContentValues messageValues = new ContentValues();
        messageValues.put("m_session_id", mM.getSessionId());
        messageValues.put("m_message_id", mM.getMessageId());
        messageValues.put("m_local_msg_id", mM.getLocalMessageId());
        messageValues.put("m_message_type", mM.getMessageType());
        messageValues.put("m_message_from", mM.getMessageFrom());
        messageValues.put("m_message", mM.getMessage());
        messageValues.put("m_send_time", mM.getSendTime());
        messageValues.put("m_msg_seq", mM.getMsgSeq());
        messageValues.put("m_status_code", mM.getStatusCode());
        messageValues.put("m_status_msg", mM.getStatusMsg());
        messageValues.put("m_extra", mM.getExtra());
        // A consume status that is empty or "0" is left out, so an update keeps the stored status
        // and an insert leaves the column unset. Example: with "5" stored and "0" incoming, the
        // row keeps "5".
        if (!TextUtils.isEmpty(mM.getConsumeStatus())
                && !TextUtils.equals(String.valueOf(0), mM.getConsumeStatus())) {
            messageValues.put("m_consume_status", mM.getConsumeStatus());
        }
        if (!TextUtils.isEmpty(mM.getConsumeDesc())) {
            messageValues.put("m_consume_desc", mM.getConsumeDesc());
        }
        if (!TextUtils.isEmpty(mM.getRecordId())) {
            messageValues.put("m_record_id", mM.getRecordId());
        }

        // Both updates run when both ids are set, and kInsertResult keeps the row count of the
        // last one that ran.
        String cIdentify = mM.getMessageId();
        String cLocalIdentify = mM.getLocalMessageId();
        if (!TextUtils.isEmpty(cIdentify) || !TextUtils.isEmpty(cLocalIdentify)) {
            if (!TextUtils.isEmpty(cIdentify)) {
                kInsertResult = database.update("message_information", messageValues, "m_message_id = ?",
                        new String[]{cIdentify});
            }
            if (!TextUtils.isEmpty(cLocalIdentify)) {
                kInsertResult = database.update("message_information", messageValues, "m_local_msg_id = ?",
                        new String[]{cLocalIdentify});
            }
        }
        // Reached when no update matched or both ids are empty; the message is then inserted with
        // whatever ids it has.
        if (kInsertResult == 0) {
            database.insertOrThrow("message_information", null, messageValues);
            kInsertResult = kInsertResult + 1;
        }

        return kInsertResult;
    }

    /**
     * Type "3" sessions bypass the generic path. GroupManager gets the id unless it is
     * "kDefaultSendToMeConversationId", and both the write and the return value come from
     * upsertSendToMeSession. Other types follow the group pattern: only non-null fields are put,
     * the row is updated by s_session_id, and a new row is inserted when none matched. The result
     * is the row count, or 1 after an insert.
     */
    private int upsertSession(SessionDBModel sM) {
        if ("3".equals(sM.getSessionType())) {
            if (!"kDefaultSendToMeConversationId".equals(sM.getSessionId())) {
                GroupManager.getInstance().setSendToMeConversationId(sM.getSessionId());
            }
            return upsertSendToMeSession(sM);
        }

        int kInsertResult = 0;

        ContentValues sessionValues = new ContentValues();
        sessionValues.put("s_session_id", sM.getSessionId());
        if (sM.getSessionType() != null) {
            sessionValues.put("s_session_type", sM.getSessionType());
        }
        if (sM.getOwnerId() != null) {
            sessionValues.put("owner_id", sM.getOwnerId());
        }
        // saveSessions always fills this with String.valueOf of an int, so every session saved
        // there overwrites s_unread_count.
        if (sM.getUnreadCount() != null) {
            sessionValues.put("s_unread_count", sM.getUnreadCount());
        }
        if (sM.getCreateTime() != null) {
            sessionValues.put("s_create_time", sM.getCreateTime());
        }

        String cIdentify = sM.getSessionId();
        if (!TextUtils.isEmpty(cIdentify)) {
            kInsertResult = database.update("session_information", sessionValues, "s_session_id = ?",
                    new String[]{cIdentify});

        }
        if (kInsertResult == 0) {
            database.insertOrThrow("session_information", null, sessionValues);
            kInsertResult++;
        }

        return kInsertResult;
    }

    /**
     * Unlike insertUser, nick name and avatar are put only when non-empty, so an update never
     * blanks a stored name or avatar. The row is updated by uid and inserted when none matched.
     * Returns the matched row count, or 1 after an insert. Example: uid "u1" with an empty avatar
     * keeps the avatar already stored for "u1".
     */
    private int upsertUser(UserDBModel uM) {
        int kInsertResult = 0;

        ContentValues userValues = new ContentValues();
        userValues.put("user_uid", uM.getUid());
        if (!TextUtils.isEmpty(uM.getNickName())) {
            userValues.put("user_nick_name", uM.getNickName());
        }
        if (!TextUtils.isEmpty(uM.getAvatar())) {
            userValues.put("user_avatar", uM.getAvatar());
        }
        String cIdentify = uM.getUid();
        if (!TextUtils.isEmpty(cIdentify)) {
            kInsertResult = database.update("user_information", userValues, "user_uid =?", new String[]{cIdentify});
        }
        if (kInsertResult == 0) {
            database.insertOrThrow("user_information", null, userValues);
            kInsertResult = kInsertResult + 1;
        }
        return kInsertResult;
    }

    /**
     * Finds a message by m_record_id, joined with its sender and session. The loop overwrites
     * mData on every row, so with several matches the last row the cursor yields is returned, and
     * with none, null. A failure is logged and whatever was built so far is returned.
     */
    public MessageData queryMessageByRecordId(String recordId) {

        SafeDatabase db = this.database;
        Cursor cursor = null;
        MessageData mData = null;

        try {
            db.beginTransaction();
            String sqlSING = "SELECT *  FROM message_information LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id WHERE message_information.m_record_id =? ";
            cursor = db.rawQuery(sqlSING, new String[]{recordId});
            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                mData = new MessageData();
                mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                mData.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
                mData.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
                mData.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
                mData.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
                mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
                // With no matching user row, the LEFT JOIN gives NULL user columns; a UserData
                // holding nulls is still attached.
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                UserData cuData = new UserData();
                cuData.setUserId(sendUid);
                cuData.setNickName(sendUserName);
                cuData.setAvatar(sendUserAvatar);
                mData.setSendUser(cuData);
                mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return mData;
    }

    /**
     * Builds the comma-separated ? list for an IN clause, so the values are bound rather than
     * spliced into the SQL; count 3 gives "?,?,?" and count 0 gives an empty string.
     */
    private static String placeholders(int count) {
        return Joiner.on(",").join(Collections.nCopies(count, "?"));
    }

    /**
     * Maps one joined row to MessageData by column name. The cursor must come from a SELECT * over
     * message_information joined with user_information and session_information, as in
     * queryMessagesAround and queryMessageWindow, because every listed column is looked up. A
     * sender UserData is always attached, even when its columns are NULL.
     */
    private MessageData buildMessage(Cursor cursor) {
        MessageData data = new MessageData();
        data.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
        data.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
        data.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
        data.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
        data.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
        data.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
        data.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
        data.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
        data.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
        data.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
        data.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
        data.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
        data.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
        data.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
        UserData userData = new UserData();
        userData.setUserId(cursor.getString(cursor.getColumnIndex("user_uid")));
        userData.setNickName(cursor.getString(cursor.getColumnIndex("user_nick_name")));
        userData.setAvatar(cursor.getString(cursor.getColumnIndex("user_avatar")));
        data.setSendUser(userData);
        data.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
        return data;
    }

    /**
     * Fetches up to limit messages of a session that lie strictly before (before=true) or strictly
     * after the anchor position (sendTime, messageId), ordered from nearest to farthest. Ties on
     * send time are broken by message id compared as integers. Example: for an anchor at time 100
     * with id 7, before=true matches time 100 with ids 6 and 5, then rows with times below 100, in
     * that order; the anchor never matches itself. Failures are not caught here and propagate to
     * queryMessageWindow.
     */
    private List<MessageData> queryMessagesAround(
            String sessionId,
            String messageId,
            long sendTime,
            int limit,
            boolean before) {
        ArrayList<MessageData> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only these two fixed fragments vary the SQL text, and both come from the boolean,
            // never from caller strings.
            String operator = before ? "<" : ">";
            String orderBy = before ? " DESC" : " ASC";
            String sqlSING = "SELECT * FROM message_information "
                    + "LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id "
                    + "WHERE message_information.m_session_id =? AND "
                    + "(message_information.m_send_time " + operator + "? OR "
                    + "(message_information.m_send_time =? AND "
                    + "CAST(message_information.m_message_id AS INTEGER) " + operator + " CAST(? AS INTEGER))) "
                    + "ORDER BY message_information.m_send_time" + orderBy + ", "
                    + "CAST(message_information.m_message_id AS INTEGER)" + orderBy + " LIMIT ?";
            // Arguments follow the ? order: session, send time twice (for the strict and the tie
            // comparison), anchor id, limit.
            cursor = database.rawQuery(sqlSING, new String[]{
                    sessionId,
                    String.valueOf(sendTime),
                    String.valueOf(sendTime),
                    messageId,
                    String.valueOf(limit)
            });
            while (cursor != null && cursor.moveToNext()) {
                results.add(buildMessage(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Returns messages of a session with start <= send time < end, newest first, at most limits
     * rows; limits is a string bound into LIMIT ?. Example: start 1000 and end 2000 include a
     * message at 1000 and exclude one at 2000. Errors are logged and the rows read so far are
     * returned.
     */
    public List<MessageData> queryMessagesInTimeRange(String sessionId, long start, long end, String limits) {

        SafeDatabase db = this.database;
        Cursor cursor = null;
        MessageData mData = null;
        ArrayList<MessageData> mList = new ArrayList<>();

        try {
            db.beginTransaction();
            String sqlSING = "SELECT *  FROM message_information LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id "
                    + "WHERE message_information.m_send_time >=? AND message_information.m_send_time <? AND message_information.m_session_id =? ORDER BY message_information.m_send_time DESC LIMIT ?";

            // Bind order is start, end, session id, limit, matching the ? positions in the SQL.
            cursor = db.rawQuery(sqlSING, new String[]{String.valueOf(start), String.valueOf(end), sessionId, limits});


            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                mData = new MessageData();
                mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                mData.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
                mData.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
                mData.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
                mData.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
                mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                UserData cuData = new UserData();
                cuData.setUserId(sendUid);
                cuData.setNickName(sendUserName);
                cuData.setAvatar(sendUserAvatar);

                mData.setSendUser(cuData);
                mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
                mList.add(mData);
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return mList;
    }

    /**
     * Looks messages up by server id through one bound IN list sized to mIds. Rows come back in
     * the cursor's order, not in the order of mIds, and ids with no row are simply absent from the
     * result.
     */
    public List<MessageData> queryMessagesByIds(List<String> mIds) {

        SafeDatabase db = this.database;
        Cursor cursor = null;
        MessageData mData = null;
        ArrayList<MessageData> mList = new ArrayList<>();

        try {
            db.beginTransaction();
            String sqlSING = "SELECT *  FROM message_information LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id WHERE m_message_id IN (" + placeholders(mIds.size()) + ")";
            cursor = db.rawQuery(sqlSING, mIds.toArray(new String[0]));


            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                mData = new MessageData();
                mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                mData.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
                mData.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
                mData.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
                mData.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
                mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                UserData cuData = new UserData();
                cuData.setUserId(sendUid);
                cuData.setNickName(sendUserName);
                cuData.setAvatar(sendUserAvatar);
                mData.setSendUser(cuData);
                mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
                mList.add(mData);
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return mList;
    }

    /**
     * Same join and mapping as queryMessagesByIds, but m_consume_status is matched against a bound
     * IN list built from consumeStatus.
     */
    public List<MessageData> queryMessagesByConsumeStatus(List<String> consumeStatus) {

        SafeDatabase db = this.database;
        Cursor cursor = null;
        MessageData mData = null;
        ArrayList<MessageData> mList = new ArrayList<>();

        try {
            db.beginTransaction();
            String sqlSING = "SELECT *  FROM message_information LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id WHERE m_consume_status IN (" + placeholders(consumeStatus.size()) + ")";
            cursor = db.rawQuery(sqlSING, consumeStatus.toArray(new String[0]));


            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                mData = new MessageData();
                mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                mData.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
                mData.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
                mData.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
                mData.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
                mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                UserData cuData = new UserData();
                cuData.setUserId(sendUid);
                cuData.setNickName(sendUserName);
                cuData.setAvatar(sendUserAvatar);
                mData.setSendUser(cuData);
                mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
                mList.add(mData);
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return mList;
    }

    /**
     * Loads an anchor message plus up to before older and after newer neighbours from the same
     * session, returned newest first. The anchor is found by session and message id, and its send
     * time drives two queryMessagesAround calls. The MessageWindowData constructor receives
     * (false, false, empty, false, false) on a null cursor or any exception, and (true, false,
     * empty, false, false) when the anchor is absent. On success it receives (true, true,
     * messages, hasBefore, hasAfter).
     */
    public MessageWindowData queryMessageWindow(
            String sessionId,
            String messageId,
            int before,
            int after) {
        SafeDatabase db = this.database;
        Cursor cursor = null;
        boolean transactionStarted = false;
        try {
            // Runs before the transaction starts; a failure inside it is only logged, and the
            // lookup goes on.
            ensureMessageIndexes();
            db.beginTransaction();
            transactionStarted = true;
            cursor = db.rawQuery(
                    "SELECT * FROM message_information "
                            + "LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                            + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id "
                            + "WHERE message_information.m_session_id =? AND message_information.m_message_id =? "
                            + "LIMIT 1",
                    new String[]{sessionId, messageId}
            );
            // Returns without marking success; the finally block still ends the transaction
            // because transactionStarted is true.
            if (cursor == null) {
                return new MessageWindowData(
                        false,
                        false,
                        Collections.emptyList(),
                        false,
                        false
                );
            }
            if (!cursor.moveToFirst()) {
                db.setTransactionSuccessful();
                return new MessageWindowData(
                        true,
                        false,
                        Collections.<MessageData>emptyList(),
                        false,
                        false
                );
            }
            MessageData anchor = buildMessage(cursor);
            // Read as a long from the anchor row before the cursor is closed; both neighbour
            // queries compare against this value.
            long sendTime = cursor.getLong(cursor.getColumnIndex("m_send_time"));
            // Setting the variable to null after closing keeps the finally block from closing the
            // cursor a second time.
            cursor.close();
            cursor = null;

            // Negative counts are treated as 0. Example: with before = -2 the window still holds
            // the anchor, and the query only checks whether older rows exist.
            int beforeCount = Math.max(0, before);
            int afterCount = Math.max(0, after);
            // One extra row is requested so that overflow can be detected. With before = 3 the
            // query asks for 4: if 4 come back, hasBeforeMessages is true and only the nearest 3
            // are kept; if 2 come back, both are kept and the flag is false.
            List<MessageData> older = queryMessagesAround(
                    sessionId,
                    messageId,
                    sendTime,
                    beforeCount + 1,
                    true
            );
            List<MessageData> newer = queryMessagesAround(
                    sessionId,
                    messageId,
                    sendTime,
                    afterCount + 1,
                    false
            );
            boolean hasBeforeMessages = older.size() > beforeCount;
            boolean hasAfterMessages = newer.size() > afterCount;
            if (hasBeforeMessages) {
                older = new ArrayList<>(older.subList(0, beforeCount));
            }
            if (hasAfterMessages) {
                newer = new ArrayList<>(newer.subList(0, afterCount));
            }
            // newer arrives nearest first (ascending), and reversing it puts the newest on top.
            // Example: for anchor id 7, newer 8, 9, 10 becomes 10, 9, 8, followed by 7, then
            // older, which is already descending as 6, 5, 4.
            Collections.reverse(newer);

            // Newest first: later messages, the anchor, then earlier messages.
            List<MessageData> messages = new ArrayList<>(
                    newer.size() + 1 + older.size());
            messages.addAll(newer);
            messages.add(anchor);
            messages.addAll(older);

            db.setTransactionSuccessful();
            return new MessageWindowData(
                    true,
                    true,
                    messages,
                    hasBeforeMessages,
                    hasAfterMessages);
        } catch (Exception e) {
            // Failures from the anchor lookup or from either neighbour query land here. The
            // failure result is returned after finally ends any transaction that was begun.
            GroupLogger.log("queryMessageWindowByMsgId " + e.getLocalizedMessage());
            return new MessageWindowData(
                    false,
                    false,
                    Collections.emptyList(),
                    false,
                    false
            );
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Guarded by the flag because no transaction is open when beginTransaction itself
            // threw.
            if (transactionStarted) {
                db.endTransaction();
            }
        }
    }

    /**
     * Lists every session together with its group row (session id equals group id), its latest
     * message among six message types, and that message's sender. The subquery relies on SQLite
     * returning the other columns of the row that holds MAX(m_send_time) in each group. Sessions
     * with no qualifying message get a NULL send time and sort after the others under DESC
     * ordering. Errors are logged and the sessions read so far are returned.
     */
    public List<SessionData> querySessionList() {

        SafeDatabase db = this.database;
        Cursor cursor = null;
        SessionData sData = null;
        ArrayList<SessionData> sList = new ArrayList<>();

        try {
            db.beginTransaction();
            String sqlSING = "SELECT * FROM session_information"
                    + " LEFT JOIN group_information ON s_session_id=g_group_id"
                    + " LEFT JOIN ( SELECT *, MAX(m_send_time) AS max_time FROM message_information "
                    + "WHERE m_message_type IN ( ?,?,?,?,?,?) "
                    + "GROUP BY m_session_id ) M"
                    + " ON s_session_id= M.m_session_id LEFT JOIN user_information ON m_message_from=user_uid GROUP BY s_session_id ORDER BY m_send_time DESC ";

            // The six values fill the IN list in order, so adding or removing a message type means
            // changing both the ? list and this array.
            cursor = db.rawQuery(sqlSING, new String[]{
                    String.valueOf(30009),
                    String.valueOf(0),
                    String.valueOf(30000),
                    String.valueOf(30003),
                    String.valueOf(-1),
                    String.valueOf(30005)
            });

            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                sData = new SessionData();
                sData.setSessionId(cursor.getString(cursor.getColumnIndex("s_session_id")));
                sData.setSessionName(cursor.getString(cursor.getColumnIndex("g_group_name")));
                sData.setUnreadCount(cursor.getInt(cursor.getColumnIndex("s_unread_count")));
                sData.setCreateTime(cursor.getString(cursor.getColumnIndex("s_create_time")));
                sData.setSessionAvatar(cursor.getString(cursor.getColumnIndex("g_group_avatar")));
                sData.setSessionType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                sData.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
                // g_group_members_info holds the JSON array written by saveGroup or
                // updateGroupFields, and fastjson parses it back here.
                sData.setUserList(JSON.parseArray(cursor.getString(cursor.getColumnIndex("g_group_members_info"))));

                //初始化MessageData
                MessageData mData = null;
                // An empty m_session_id means the subquery joined no message, so the session's
                // last message stays null. Only some fields are copied here: status message,
                // record id and the consume fields stay unset.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("m_session_id")))) {
                    mData = new MessageData();
                    mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                    mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                    mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                    mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                    mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                    mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                    mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                    mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                    mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                    mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));

                }
                //初始化UserData
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                UserData userData = null;
                if (!TextUtils.isEmpty(sendUid)) {
                    String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                    String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));

                    userData = new UserData();
                    userData.setUserId(sendUid);
                    userData.setNickName(sendUserName);
                    userData.setAvatar(sendUserAvatar);
                }
                if (mData != null) {
                    mData.setSendUser(userData);
                    mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
                }

                sData.setLastMsgData(mData);

                sList.add(sData);
            }

        } catch (Exception e) {
            GroupLogger.log("querySessionList:" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return sList;
    }

    /**
     * Rewrites every message with status code 0 to -1 in a single UPDATE and returns the number of
     * rows changed, or 0 on failure.
     */
    public int markSendingMessagesFailed() {
        final int MESSAGE_FAILED = -1;
        int kUpdateCount = 0;

        SafeDatabase db = this.database;

        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("m_status_code", MESSAGE_FAILED);
            kUpdateCount = database.update("message_information", cv, "m_status_code = ?",
                    new String[]{String.valueOf(0)});
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kUpdateCount;
    }

    /**
     * Each entry maps a server message id to a record id. The matching row gets consume status 5,
     * an empty consume description and that record id. Returns the total rows updated; ids with no
     * row add 0.
     */
    public int updateConsumeStatusByMsgIds(Map<String, String> uploadMap) {

        SafeDatabase db = this.database;
        int kInsertResult = 0;

        try {
            db.beginTransaction();


            for (Map.Entry<String, String> entry : uploadMap.entrySet()) {
                String cIdentify = entry.getKey();
                String recordId = entry.getValue();

                ContentValues messageValues = new ContentValues();
                messageValues.put("m_consume_status", 5);
                messageValues.put("m_consume_desc", "");
                messageValues.put("m_record_id", recordId);
                kInsertResult += database.update("message_information", messageValues, "m_message_id=?",
                        new String[]{cIdentify});

            }
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kInsertResult;
    }

    /**
     * Writes selected group fields through upsertGroup. Each arg selects every field whose
     * GroupData constant it contains, so one arg can select several fields; a null or empty list
     * selects all of them. The group id is set only when an arg contains CONVERSATION_ID, and
     * without it upsertGroup skips the update and goes to the insert. A null setting or members
     * object throws on toJSONString; the exception is logged and 0 is returned.
     */
    public int updateGroupFields(List<String> args, GroupData groupData) {

        SafeDatabase db = this.database;


        try {
            db.beginTransaction();

            GroupDBModel gM = new GroupDBModel();

            if (args != null && !args.isEmpty()) {
                for (String arg : args) {
                    if (arg.contains(GroupData.CONVERSATION_ID))
                        gM.setGroupId(groupData.getGroupId());
                    if (arg.contains(GroupData.NAME))
                        gM.setGroupName(groupData.getGroupName());
                    if (arg.contains(GroupData.INTRO))
                        gM.setGroupProfile(groupData.getIntro());
                    if (arg.contains(GroupData.ICON))
                        gM.setGroupAvatar(groupData.getIcon());
                    if (arg.contains(GroupData.USER_COUNT))
                        gM.setGroupMemberNum(groupData.getMemberCount());
                    if (arg.contains(GroupData.SETTING_MAP))
                        gM.setGroupSetting(groupData.getSetting().toJSONString());
                    if (arg.contains(GroupData.USERS))
                        gM.setGroupMembersInfo(groupData.getMembers().toJSONString());
                    if (arg.contains(GroupData.CREATE_TIME))
                        gM.setGroupCreateTime(groupData.getCreateTime());
                }
            } else {

                gM.setGroupId(groupData.getGroupId());
                gM.setGroupName(groupData.getGroupName());
                gM.setGroupProfile(groupData.getIntro());
                gM.setGroupAvatar(groupData.getIcon());
                gM.setGroupMemberNum(groupData.getMemberCount());
                gM.setGroupSetting(groupData.getSetting().toJSONString());
                gM.setGroupMembersInfo(groupData.getMembers().toJSONString());
                gM.setGroupCreateTime(groupData.getCreateTime());

            }

            // Returning inside try still runs finally, which ends the transaction before the count
            // reaches the caller.
            return upsertGroup(gM);
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return 0;
    }

    /**
     * Passes the caller's where clause, arguments and values straight to an UPDATE on
     * message_information. Returns the row count, or 0 after a logged failure.
     */
    public int updateMessages(String whereClause, String[] objects, ContentValues values) {

        SafeDatabase db = this.database;


        try {
            db.beginTransaction();

            return database.update("message_information", values, whereClause, objects);

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return 0;
    }

    /**
     * Each entry maps a local message id to an optional JSON status. Every matched row gets status
     * code -1, and m_status_msg is replaced only when the JSON is non-null. Empty keys are
     * skipped, and the return is the total rows updated.
     */
    public int updateMessageStatusByLocalId(Map<String, JSONObject> uploadMap) {

        SafeDatabase db = this.database;

        int kUpdateCount = 0;

        try {
            db.beginTransaction();

            for (Map.Entry<String, JSONObject> entry : uploadMap.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("m_status_code", -1);
                if (entry.getValue() != null) {
                    values.put("m_status_msg", entry.getValue().toJSONString());
                }
                if (!TextUtils.isEmpty(entry.getKey())) {
                    kUpdateCount += database.update("message_information", values,
                            "m_local_msg_id =? ", new String[]{entry.getKey()});
                }
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kUpdateCount;
    }

    /**
     * Sets the status code carried by message on the row with its server message id; an empty id
     * updates nothing and returns 0.
     */
    public int updateMessageStatus(UpdateMessage message) {
        SafeDatabase db = this.database;

        int kUpdateCount = 0;

        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("m_status_code", message.getMessageStatus());
            String messageId = message.getMessageId();

            if (!TextUtils.isEmpty(messageId)) {

                kUpdateCount = database.update("message_information", values, "m_message_id = ?",
                        new String[]{messageId});

            }


        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kUpdateCount;

    }

    /**
     * For every session with more rows than count, deletes the rows that are outside the count
     * newest non-empty message ids (by send time) and have status code 2. Rows with other status
     * codes survive even when old. Example: with count 100 and a session of 150 rows, the newest
     * 100 ids are kept and only the status-2 rows among the other 50 are deleted. All of this runs
     * in one transaction that is marked successful only at the end, so an exception rolls back
     * every delete.
     */
    public void trimMessagesPerSession(int count) {
        SafeDatabase db = this.database;
        try {
            db.beginTransaction();
            long startTime = SystemClock.elapsedRealtime();
            Cursor cursor = null;
            String sqlSING = "SELECT m_session_id, COUNT(*) AS message_count FROM message_information GROUP BY m_session_id";
            cursor = db.rawQuery(sqlSING, null);
            Map<String, Integer> mMap = new HashMap<>();
            // The moveToFirst guard skips the loop when there are no rows; each row stores one
            // session id and its message count.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mMap.put(cursor.getString(0), cursor.getInt(1));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            // The counting phase is timed with elapsedRealtime, so wall-clock changes do not
            // affect the logged duration.
            GroupLogger.log("clearEnoughMessage查询表 duration " + (SystemClock.elapsedRealtime() - startTime) + "ms.");

            startTime = SystemClock.elapsedRealtime();
            if (mMap.size() > 0) {
                for (Map.Entry<String, Integer> entry : mMap.entrySet()) {
                    String cIdentify = entry.getKey();
                    Integer mCount = entry.getValue();
                    if (mCount > count) {
                        // count is an int, so concatenating it into LIMIT adds no caller text. A
                        // row whose m_message_id is NULL makes NOT IN evaluate to NULL, so it is
                        // never deleted here.
                        String sqlSING2 = "DELETE FROM message_information WHERE m_session_id =? AND m_message_id NOT IN ( "
                                + "SELECT m_message_id FROM message_information WHERE m_session_id =? AND m_message_id IS NOT NULL AND m_message_id != ? ORDER BY m_send_time DESC LIMIT " + count + ") AND m_status_code =?";
                        // The arguments fill, in order, the outer session, the inner session, the
                        // excluded empty id and status code 2.
                        database.execSql(sqlSING2, new String[]{cIdentify, cIdentify, "", String.valueOf(2)});

                    }
                }
            }

            GroupLogger.log("clearEnoughMessage删除表 duration " + (SystemClock.elapsedRealtime() - startTime)
                    + "ms.");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            GroupLogger.log("clearEnoughMessage" + e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Sets s_unread_count to 0 for the session. An empty id updates nothing; a null id throws on
     * isEmpty, which is logged, and 0 is returned.
     */
    public int clearSessionUnreadCount(String sId) {
        SafeDatabase db = this.database;

        int kUpdateCount = 0;

        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("s_unread_count", 0);

            if (!sId.isEmpty()) {

                kUpdateCount = database.update("session_information", values, "s_session_id =? ",
                        new String[]{sId});

            }


        } catch (Exception e) {
            GroupLogger.log("clearSessionUnreadCount" + e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kUpdateCount;

    }

    /**
     * Closes the handle this instance holds; nothing in this class reopens it.
     */
    void closeDatabase() {
        database.close();
    }

    /**
     * Deletes in dependent order: the group row first, and only when that removed a row, the
     * session's messages and then the session row. Success is marked only in that branch, so a
     * session with no group row is left as it is and 0 is returned. On success the return is the
     * row count of the session_information delete.
     */
    public int deleteSessionData(String sId) {

        SafeDatabase db = this.database;
        int kDeleteResult = 0;

        try {
            db.beginTransaction();

            if (!TextUtils.isEmpty(sId)) {
                kDeleteResult = database.delete("group_information", "g_group_id =?",
                        new String[]{sId});
            }
            if (kDeleteResult > 0) {
                if (!TextUtils.isEmpty(sId)) {
                    kDeleteResult = database.delete("message_information", "m_session_id =?",
                            new String[]{sId});
                }
                if (!TextUtils.isEmpty(sId)) {
                    kDeleteResult = database.delete("session_information", "s_session_id =?",
                            new String[]{sId});
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }

        return kDeleteResult;

    }

    /**
     * Deletes by server message id only; messages known only by their local id are not matched
     * here.
     */
    public int deleteMessageById(String messageId) {
        SafeDatabase db = this.database;

        int kDeleteResult = 0;

        try {
            db.beginTransaction();

            if (!TextUtils.isEmpty(messageId)) {
                kDeleteResult = database.delete("message_information", "m_message_id =?",
                        new String[]{messageId});
            }

        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kDeleteResult;

    }

    /**
     * Deletes each message by server id when it has one and by local id otherwise; items with
     * neither are skipped. Returns the total rows deleted.
     */
    public int deleteMessages(List<MessageData> mList) {
        SafeDatabase db = this.database;

        int kDeleteResult = 0;

        try {
            db.beginTransaction();
            for (MessageData mData : mList) {
                String messageId = mData.getMessageId();
                String localMessageId = mData.getLocalMsgId();
                if (!TextUtils.isEmpty(messageId)) {
                    kDeleteResult += database.delete("message_information", "m_message_id =?",
                            new String[]{messageId});
                } else if (!TextUtils.isEmpty(localMessageId)) {
                    kDeleteResult += database.delete("message_information", "m_local_msg_id =?",
                            new String[]{localMessageId});
                }

            }
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return kDeleteResult;

    }

    /**
     * Row count of group_information, or 0 when the query fails or returns no row; the three
     * counters below follow the same pattern for their own tables.
     */
    public long countGroups() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM group_information", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            GroupLogger.log("getTotalMessageCount" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public long countMessages() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM message_information", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            GroupLogger.log("getTotalMessageCount" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public long countSessions() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM session_information", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            GroupLogger.log("getTotalMessageCount" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public long countUsers() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM user_information", null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            GroupLogger.log("getTotalMessageCount" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Creates a group together with its type "2" session. The group row goes through insertGroup,
     * a plain insert that throws on failure, and the session through upsertSession, with the
     * current time as create time. Success is marked only when the session result is exactly 1;
     * any other result or an exception rolls back the group insert as well, and 0 is returned. A
     * null setting or members object throws on toJSONString and ends the same way.
     */
    public int saveGroup(GroupData data) {
        SafeDatabase db = this.database;
        int kInsertResult = 0;
        try {
            db.beginTransaction();
            GroupDBModel dbmodel = new GroupDBModel();
            dbmodel.setGroupId(data.getGroupId());
            dbmodel.setGroupName(data.getGroupName());
            dbmodel.setGroupProfile(data.getIntro());
            dbmodel.setGroupAvatar(data.getIcon());
            dbmodel.setGroupMemberNum(data.getMemberCount());
            dbmodel.setGroupSetting(data.getSetting().toJSONString());
            dbmodel.setGroupMembersInfo(data.getMembers().toJSONString());
            dbmodel.setGroupCreateTime(data.getCreateTime());

            insertGroup(dbmodel);
            SessionDBModel sM = new SessionDBModel();
            sM.setSessionId(data.getGroupId());
            sM.setSessionType("2");
            sM.setCreateTime(String.valueOf(System.currentTimeMillis()));
            int sessionResult = upsertSession(sM);
            if (sessionResult != 1) {
                // Returning before setTransactionSuccessful leaves the transaction unmarked, so
                // endTransaction in finally discards the group row.
                return kInsertResult;
            }
            kInsertResult = 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            GroupLogger.log(e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }
        return kInsertResult;
    }

    /**
     * Puts the id, name, avatar, profile, members, member count and setting columns, nulls
     * included, and always returns 1; a failed insert throws from insertOrThrow instead.
     */
    private int insertGroup(GroupDBModel gM) {
        ContentValues groupValues = new ContentValues();
        groupValues.put("g_group_id", gM.getGroupId());
        groupValues.put("g_group_name", gM.getGroupName());
        groupValues.put("g_group_avatar", gM.getGroupAvatar());
        groupValues.put("g_group_profile", gM.getGroupProfile());
        groupValues.put("g_group_members_info", gM.getGroupMembersInfo());
        groupValues.put("g_group_member_num", gM.getGroupMemberNum());
        groupValues.put("g_group_setting", gM.getGroupSetting());
        database.insertOrThrow("group_information", null, groupValues);
        return 1;
    }

    /**
     * Makes sure a type "3" session exists. When none is found, it inserts one with id
     * "kDefaultSendToMeConversationId" and the current time. Returns true when a row was found or
     * inserted, and false after any logged Throwable. It opens no transaction of its own, so when
     * called from saveMessages its insert belongs to that message's transaction.
     */
    public boolean ensureDefaultSession() {
        SafeDatabase db = this.database;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT 1 FROM session_information WHERE s_session_type=3",
                    null);
            // getCount, without moving the cursor, tells whether any type "3" row exists;
            // upsertSendToMeSession uses the same test to choose between insert and update.
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("s_session_id", "kDefaultSendToMeConversationId");
                values.put("s_session_type", "3");
                values.put("s_create_time", System.currentTimeMillis());
                db.insertOrThrow("session_information", null, values);
            }
            return true;
        } catch (Throwable e) {
            GroupLogger.log("query:" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Keeps the type "3" session row. When no such row exists, the given session is inserted and 1
     * is returned. When one exists and the given id is anything other than
     * "kDefaultSendToMeConversationId", every type "3" row takes the new id, type and create time,
     * and messages filed under "kDefaultSendToMeConversationId" move to the new id; the return is
     * the session update count. When one exists and the given id is
     * "kDefaultSendToMeConversationId", nothing is written and 0 is returned, which saveSessions
     * treats as failure.
     */
    public int upsertSendToMeSession(SessionDBModel sM) {
        SafeDatabase db = this.database;
        int kInsertResult = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT 1 FROM session_information WHERE s_session_type=3",
                    null);
            boolean exists = cursor.getCount() > 0;
            ContentValues values = new ContentValues();
            values.put("s_session_id", sM.getSessionId());
            values.put("s_session_type", sM.getSessionType());
            // Create time is included only when set, so an update keeps the stored value when the
            // model has none.
            if (!TextUtils.isEmpty(sM.getCreateTime())) {
                values.put("s_create_time", sM.getCreateTime());
            }
            if (!exists) {
                db.insertOrThrow("session_information", null, values);
                kInsertResult = 1;
            } else {
                if (!"kDefaultSendToMeConversationId".equals(sM.getSessionId())) {
                    kInsertResult = db.update(
                            "session_information",
                            values,
                            "s_session_type=?",
                            new String[]{"3"});
                    // Example: messages saved under "kDefaultSendToMeConversationId" before id
                    // "abc" arrived are re-filed under "abc"; messages already filed under some
                    // other earlier id are not moved.
                    String newSessionId = sM.getSessionId();
                    ContentValues msgCV = new ContentValues();
                    msgCV.put("m_session_id", newSessionId);
                    if (!TextUtils.isEmpty(newSessionId)) {
                        db.update("message_information",
                                msgCV,
                                "m_session_id = ?",
                                new String[]{"kDefaultSendToMeConversationId"});
                    }
                }
            }
        } catch (Throwable e) {
            GroupLogger.log("query:" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return kInsertResult;
    }

    /**
     * Saves each message in its own transaction and returns how many committed. A message may
     * first create or update its type "3" session; it is then upserted, and then its sender is
     * written. A continue inside try still runs finally, where endTransaction without success
     * rolls back that message's earlier writes. An exception does the same after it is logged.
     */
    public int saveMessages(List<MessageData> list, boolean isSync) {
        SafeDatabase db = this.database;
        int kInsertResult = 0;

        for (MessageData mData : list) {

            try {
                db.beginTransaction();

                MessageDBModel mM = new MessageDBModel();
                mM.setMessage(mData.getMessage());
                mM.setMessageId(mData.getMessageId());
                mM.setLocalMessageId(mData.getLocalMsgId());
                mM.setMessageFrom(mData.getMessageFrom());
                mM.setMessageType(mData.getMessageType());
                mM.setStatusCode(mData.getStatusCode());
                mM.setStatusMsg(mData.getStatusMsg());
                mM.setSendTime(mData.getSendTime());
                mM.setExtra(mData.getExtra());
                mM.setMsgSeq(mData.getMsgSeq());
                mM.setRecordId(mData.getRecordId());
                mM.setConsumeStatus(mData.getConsumeStatus());
                mM.setConsumeDesc(mData.getConsumeDesc());

                boolean insertSuccess = true;
                // For type "3", an empty conversation id is filled from GroupManager, which
                // changes the caller's MessageData. Any other new id updates GroupManager and the
                // session row, while "kDefaultSendToMeConversationId" only ensures the default
                // session exists. GroupManager is changed before the session write, and that
                // change stays even when this message's transaction rolls back.
                if ("3".equals(mData.getConversationType())) {
                    String localUid = GroupManager.getInstance().getSendToMeConversationId();
                    if (TextUtils.isEmpty(mData.getConversationId())) {
                        mData.setConversationId(localUid);
                    }
                    if (!"kDefaultSendToMeConversationId".equals(mData.getConversationId())
                            && !localUid.equals(mData.getConversationId())) {
                        GroupManager.getInstance().setSendToMeConversationId(mData.getConversationId());
                        SessionDBModel sM = new SessionDBModel();
                        sM.setSessionId(mData.getConversationId());
                        sM.setSessionType("3");
                        insertSuccess = upsertSendToMeSession(sM) == 1;
                    } else if ("kDefaultSendToMeConversationId"
                            .equals(mData.getConversationId())) {
                        insertSuccess = ensureDefaultSession();
                    }
                }
                if (!insertSuccess) {
                    continue;
                }
                // The session id is read after the type "3" handling, so an id filled in from
                // GroupManager is stored on the message.
                mM.setSessionId(mData.getConversationId());
                insertSuccess = upsertMessage(mM) == 1;
                if (!insertSuccess) {
                    continue;
                }
                insertSuccess = true;
                // The sender is written only when it has a non-empty user id; without one, the
                // message still counts as saved.
                if (mData.getSendUser() != null && !TextUtils.isEmpty(mData.getSendUser().getUserId())) {
                    UserDBModel uM = new UserDBModel();
                    uM.setUid(mData.getSendUser().getUserId());
                    uM.setAvatar(mData.getSendUser().getAvatar());
                    uM.setNickName(mData.getSendUser().getNickName());
                    // isSync chooses between upsertUser, which refreshes a stored name and avatar,
                    // and insertUser, which keeps an existing user row and still reports 1 for it.
                    if (isSync) {
                        insertSuccess = upsertUser(uM) == 1;
                    } else {
                        insertSuccess = insertUser(uM) == 1;
                    }
                }
                if (!insertSuccess) {
                    continue;
                }

                kInsertResult++;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                GroupLogger.log(e.getLocalizedMessage());
            } finally {
                db.endTransaction();
            }
        }

        return kInsertResult;


    }

    /**
     * Saves each session in its own transaction and returns how many committed. When a last
     * message is present, it is upserted under its own conversation id and its sender is refreshed
     * with upsertUser. Any step that does not return 1 rolls that session back through continue
     * and finally.
     */
    public int saveSessions(List<SessionData> list) {
        SafeDatabase db = this.database;
        int kInsertResult = 0;
        for (SessionData sD : list) {

            try {
                db.beginTransaction();
                SessionDBModel sM = new SessionDBModel();
                sM.setSessionId(sD.getSessionId());
                sM.setSessionType(sD.getSessionType());
                sM.setUnreadCount(String.valueOf(sD.getUnreadCount()));
                sM.setCreateTime(sD.getCreateTime());
                sM.setOwnerId(sD.getOwnerId());
                int sessionResult = upsertSession(sM);
                boolean insertSuccess = sessionResult == 1;
                if (!insertSuccess) {
                    continue;
                }

                if ("2".equals(sD.getSessionType())) {

                    GroupDBModel gM = new GroupDBModel();
                    gM.setGroupId(sD.getSessionId());
                    gM.setGroupName(sD.getSessionName());
                    gM.setGroupAvatar(sD.getSessionAvatar());
                    gM.setGroupCreateTime(sD.getCreateTime());

                    // upsertGroup skips null columns, so profile, members, member count and
                    // setting keep their stored values; a new group row gets at most id, name,
                    // avatar and create time.
                    insertSuccess = upsertGroup(gM) == 1;
                    if (!insertSuccess) {
                        continue;
                    }
                }

                MessageDBModel mM = new MessageDBModel();
                MessageData mData = sD.getLastMsgData();
                if (mData != null) {
                    mM.setMessage(mData.getMessage());
                    mM.setMessageId(mData.getMessageId());
                    mM.setLocalMessageId(mData.getLocalMsgId());
                    mM.setSessionId(mData.getConversationId());
                    mM.setMessageFrom(mData.getMessageFrom());
                    mM.setMessageType(mData.getMessageType());
                    mM.setStatusCode(mData.getStatusCode());
                    mM.setStatusMsg(mData.getStatusMsg());
                    mM.setSendTime(mData.getSendTime());
                    mM.setExtra(mData.getExtra());
                    mM.setMsgSeq(mData.getMsgSeq());
                    mM.setRecordId(mData.getRecordId());
                    mM.setConsumeStatus(mData.getConsumeStatus());
                    mM.setConsumeDesc(mData.getConsumeDesc());

                    insertSuccess = upsertMessage(mM) == 1;
                    if (!insertSuccess) {
                        continue;
                    }
                    insertSuccess = true;
                    if (mData.getSendUser() != null && !TextUtils.isEmpty(mData.getSendUser().getUserId())) {
                        UserDBModel uM = new UserDBModel();
                        uM.setUid(mData.getSendUser().getUserId());
                        uM.setAvatar(mData.getSendUser().getAvatar());
                        uM.setNickName(mData.getSendUser().getNickName());
                        insertSuccess = upsertUser(uM) == 1;
                    }
                    if (!insertSuccess) {
                        continue;
                    }
                }

                kInsertResult++;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                GroupLogger.log(e.getLocalizedMessage());
            } finally {
                db.endTransaction();
            }
        }

        return kInsertResult;


    }

    /**
     * Upserts each user in its own transaction and sums the results: 1 per insert and the matched
     * row count per update. A failing user is logged and the loop goes on.
     */
    public int saveUsers(List<UserData> list) {
        SafeDatabase db = this.database;
        int kInsertResult = 0;
        for (UserData cuData : list) {

            try {
                db.beginTransaction();
                UserDBModel uM = new UserDBModel();
                uM.setUid(cuData.getUserId());
                uM.setAvatar(cuData.getAvatar());
                uM.setNickName(cuData.getNickName());
                kInsertResult += upsertUser(uM);
            } catch (Exception e) {
                GroupLogger.log(e.getLocalizedMessage());
            } finally {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }

        return kInsertResult;


    }

    /**
     * Reads one group by id into GroupData, parsing the members column as a JSON array and the
     * setting column as a JSON object. The id comes from the argument, and create time is not
     * selected. Returns null when no row matches. If parsing throws after the object was created,
     * the failure is logged and the partly filled object is still returned.
     */
    public GroupData queryGroup(String groupId) {
        SafeDatabase db = this.database;
        db.beginTransaction();
        Cursor cursor = null;
        GroupData groupData = null;

        try {
            cursor = database.query("group_information",
                    new String[]{"g_group_id", "g_group_name", "g_group_avatar", "g_group_profile",
                            "g_group_members_info", "g_group_member_num", "g_group_setting"},
                    "g_group_id =? ", new String[]{groupId}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                groupData = new GroupData();
                groupData.setGroupId(groupId);
                groupData.setGroupName(cursor.getString(cursor.getColumnIndex("g_group_name")));
                groupData.setIcon(cursor.getString(cursor.getColumnIndex("g_group_avatar")));
                groupData.setIntro(cursor.getString(cursor.getColumnIndex("g_group_profile")));
                groupData.setMembers(JSON.parseArray(cursor.getString(cursor.getColumnIndex("g_group_members_info"))));
                groupData.setSetting(JSON.parseObject(cursor.getString(cursor.getColumnIndex("g_group_setting"))));
                groupData.setMemberCount(cursor.getString(cursor.getColumnIndex("g_group_member_num")));
            }
        } catch (Throwable e) {
            GroupLogger.log("query:" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return groupData;
    }

    /**
     * Returns the newest message of a conversation whose type is in messageTypeList, or null when
     * there is none.
     */
    public MessageData queryLatestMessage(String conversationId, List<String> messageTypeList) {
        SafeDatabase db = this.database;
        Cursor cursor = null;
        MessageData mData = null;

        try {
            db.beginTransaction();
            String sqlSING = "SELECT *  FROM message_information LEFT JOIN user_information ON message_information.m_message_from = user_information.user_uid "
                    + "LEFT JOIN session_information ON message_information.m_session_id = session_information.s_session_id"
                    + " WHERE message_information.m_session_id =? AND message_information.m_message_type IN (" + placeholders(messageTypeList.size()) + ") ORDER BY message_information.m_send_time DESC LIMIT 1";
            // The bind list puts the conversation id first and then the types, matching the ?
            // order in the SQL; because of LIMIT 1 the loop below runs at most once.
            List<String> queryArgs = new ArrayList<>(messageTypeList.size() + 1);
            queryArgs.add(conversationId);
            queryArgs.addAll(messageTypeList);
            cursor = db.rawQuery(sqlSING, queryArgs.toArray(new String[0]));

            while (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                mData = new MessageData();
                mData.setMessageId(cursor.getString(cursor.getColumnIndex("m_message_id")));
                mData.setConversationId(cursor.getString(cursor.getColumnIndex("m_session_id")));
                mData.setConversationType(cursor.getString(cursor.getColumnIndex("s_session_type")));
                mData.setLocalMsgId(cursor.getString(cursor.getColumnIndex("m_local_msg_id")));
                mData.setMessage(cursor.getString(cursor.getColumnIndex("m_message")));
                mData.setMessageFrom(cursor.getString(cursor.getColumnIndex("m_message_from")));
                mData.setMessageType(cursor.getString(cursor.getColumnIndex("m_message_type")));
                mData.setSendTime(cursor.getString(cursor.getColumnIndex("m_send_time")));
                mData.setStatusCode(cursor.getString(cursor.getColumnIndex("m_status_code")));
                mData.setStatusMsg(cursor.getString(cursor.getColumnIndex("m_status_msg")));
                mData.setRecordId(cursor.getString(cursor.getColumnIndex("m_record_id")));
                mData.setConsumeStatus(cursor.getString(cursor.getColumnIndex("m_consume_status")));
                mData.setConsumeDesc(cursor.getString(cursor.getColumnIndex("m_consume_desc")));
                mData.setMsgSeq(cursor.getString(cursor.getColumnIndex("m_msg_seq")));
                String sendUid = cursor.getString(cursor.getColumnIndex("user_uid"));
                String sendUserName = cursor.getString(cursor.getColumnIndex("user_nick_name"));
                String sendUserAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                UserData cuData = new UserData();
                cuData.setUserId(sendUid);
                cuData.setNickName(sendUserName);
                cuData.setAvatar(sendUserAvatar);
                mData.setSendUser(cuData);
                mData.setExtra(cursor.getString(cursor.getColumnIndex("m_extra")));
            }

        } catch (Exception e) {
            GroupLogger.log("queryLatestMessage" + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return mData;
    }
}
