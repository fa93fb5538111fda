/*
 * Provides static entry points for reading and changing stored messages. Each one brackets its
 * MessageDao call with acquire and release on DatabaseHolder and logs how long it took. Status
 * updates are built as ContentValues with bound where-arguments, and codes are written as strings
 * because the columns are TEXT. Most methods run on the calling thread and return the DAO result
 * directly. updateMessagesAsync hands its work to GroupThreadPoolManager, and queryMessageAsync
 * queries on the calling thread and only posts the result.
 */
package app.message.db;

import android.content.ContentValues;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPoolManager;
import com.elmeza.group.GroupThreadPoolManager2;
import com.elmeza.group.model.MessageData;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MessageRepository {
    /**
     * Callback receives one result, and Callback2 redeclares the same method; the tasks in this
     * package take Callback2.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    public interface Callback2<T> extends Callback<T> {
        void onResult(T result);
    }

    /**
     * Sets m_consume_status on every row with the given record id and returns how many rows
     * changed. consumeDesc is written only when non-empty, so null or an empty string leaves the
     * stored description as it was: (r1, 5, null) changes only the status, to "5".
     */
    public static int updateMessageConsumeStatusByRecordId(String recordId, int consumeStatus, String consumeDesc) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        ContentValues values = new ContentValues();
        values.put("m_consume_status", String.valueOf(consumeStatus));
        if (!TextUtils.isEmpty(consumeDesc)) {
            values.put("m_consume_desc", consumeDesc);
        }
        String[] whereArgs = new String[] {recordId};
        int updateMessages = messageDao.updateMessages("m_record_id = ?", whereArgs, values);
        // Release comes before logging, so the database is not held past the DAO call.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("updateMessageConsumeStatusByRecordId (" + recordId + ", " + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }

    /**
     * Passes the status strings straight to the DAO and returns its list unchanged.
     */
    public static List<MessageData> queryMessagesByConsumeStatus(List<String> consumeStatus) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        List list = messageDao.queryMessagesByConsumeStatus(consumeStatus);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("queryMessageByConsumeStatus duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return list;
    }

    /**
     * Looks up a single message by record id; the DAO decides what comes back when no row matches.
     */
    public static MessageData queryMessageByRecordId(String recordId) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        MessageData queryMessageByRecordId = messageDao.queryMessageByRecordId(recordId);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("queryMessageByRecordId duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return queryMessageByRecordId;
    }

    /**
     * Queries the latest message for uid among the given consume statuses on the calling thread.
     * It then posts the result to the callback through GroupThreadPoolManager2.post; with a null
     * callback the query still runs and the result is dropped.
     */
    public static void queryMessageAsync(String uid, List<String> consumeStatus, Callback2<MessageData> callback) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        MessageData res = messageDao.queryLatestMessage(uid, consumeStatus);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log(
                "queryMessageByRecordId (" + uid + ") duration " + (SystemClock.elapsedRealtime() - start) +
                        "ms.");
        if (callback != null) {
            GroupThreadPoolManager2.post(0, () -> callback.onResult(res));
        }
    }

    /**
     * Wraps the list, flag and callback in an InsertOrUpdateMessageTask and runs it on
     * GroupThreadPoolManager, returning at once without waiting.
     */
    public static void updateMessagesAsync(List<MessageData> messages, Callback2<Integer> callback, boolean flag) {
        InsertOrUpdateMessageTask task = new InsertOrUpdateMessageTask(messages, flag, callback);
        int defaultMode = GroupThreadPoolManager2.defaultMode;
        GroupThreadPoolManager.execute(task);
    }

    /**
     * Returns true only when saveMessages reports a positive count, so a result of 0 gives false.
     */
    public static boolean updateMessageList(List<MessageData> messageList, boolean flag) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        int saveMessages = messageDao.saveMessages(messageList, flag);
        DatabaseHolder.InstanceHolder.instance.release();
        boolean updated = saveMessages > 0;
        FlutterLogger.log("updateMessageList duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updated;
    }

    public static boolean updateMessageData(MessageData message, boolean flag) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        // The single message is wrapped in a one-element list so it goes through the same batch
        // path in saveMessages.
        List singletonList = Collections.singletonList(message);
        int saveMessages = messageDao.saveMessages(singletonList, flag);
        DatabaseHolder.InstanceHolder.instance.release();
        boolean updated = saveMessages > 0;
        FlutterLogger.log("updateMessageData (consume status: " + message.getConsumeStatus() + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updated;
    }

    /**
     * Moves every message whose consume status is "5" or "1" to status "3" and adds pause_code to
     * its JSON consume description. It then saves them all in one updateMessageList call with flag
     * true.
     */
    public static boolean pauseMessages(int pauseCode) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(5));
        arrayList.add(String.valueOf(1));
        List list = queryMessagesByConsumeStatus(arrayList);
        Iterator<MessageData> it = ((ArrayList<MessageData>) list).iterator();
        while (it.hasNext()) {
            MessageData next = it.next();
            // When the description parses to null, a new empty object is used instead. Existing
            // keys are kept and pause_code replaces any earlier value, so {"a":1} with pauseCode 2
            // becomes {"a":1,"pause_code":2}.
            JSONObject jsonObject = JSON.parseObject(next.getConsumeDesc());
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("pause_code", pauseCode);
            next.setConsumeStatus(String.valueOf(3));
            next.setConsumeDesc(jsonObject.toString());
        }
        // The query and the save acquire the holder separately, so other writers can run between
        // the two steps.
        return updateMessageList(list, true);
    }

    /**
     * Changes every row whose m_status_code is "5" to "7", sets m_status_msg only when
     * statusMessage is non-empty, and returns the changed row count.
     */
    public static int pauseUploadStatus(String statusMessage) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(5));
        ContentValues values = new ContentValues();
        values.put("m_status_code", String.valueOf(7));
        if (!TextUtils.isEmpty(statusMessage)) {
            values.put("m_status_msg", statusMessage);
        }
        String[] whereArgs = (String[]) arrayList.toArray(new String[0]);
        int updateMessages = messageDao.updateMessages("m_status_code = ?", whereArgs, values);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("pauseUploadStatus (" + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }

    /**
     * Reverses pauseUploadStatus: rows with status code "7" go back to "5", and m_status_msg is
     * left as it is.
     */
    public static int resumeUploadStatus() {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(7));
        ContentValues values = new ContentValues();
        values.put("m_status_code", String.valueOf(5));
        String[] whereArgs = (String[]) arrayList.toArray(new String[0]);
        int updateMessages = messageDao.updateMessages("m_status_code = ?", whereArgs, values);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("resumeUploadStatus (" + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }

    /**
     * Hands deletion of the given messages to the DAO and returns the count it reports.
     */
    public static int deleteMessages(List<MessageData> messages) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        int deleteMessages = messageDao.deleteMessages(messages);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("deleteMessage (" + deleteMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return deleteMessages;
    }

    /**
     * Sets m_consume_status to "5" on every row currently at "3", the status pauseMessages writes,
     * so all paused messages resume at once; the pause_code stays in m_consume_desc.
     */
    public static int resumeAllDownloadStatus() {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(3));
        ContentValues values = new ContentValues();
        values.put("m_consume_status", String.valueOf(5));
        String[] whereArgs = (String[]) arrayList.toArray(new String[0]);
        int updateMessages = messageDao.updateMessages("m_consume_status = ?", whereArgs, values);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("resumeAllDownloadStatus (" + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }

    /**
     * Sets consume status "5" on the listed record ids only. For three ids the selection becomes
     * m_record_id IN (?,?,?), with the ids bound in list order.
     */
    public static int resumeMessagesByRecordIds(List<String> recordIds) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        // One bound placeholder per record id
        String selection = "m_record_id IN (" + Joiner.on(",").join(Collections.nCopies(recordIds.size(), "?")) + ")";
        ContentValues values = new ContentValues();
        values.put("m_consume_status", String.valueOf(5));
        int updateMessages = messageDao.updateMessages(selection, recordIds.toArray(new String[0]), values);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("resumeAllDownloadStatus (" + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }

    /**
     * Writes statusCode as a string to m_status_code for the given record id, plus m_status_msg
     * when statusMessage is non-empty. UpdateMessageStatusTask2 calls this from a task.
     */
    public static int updateMessageStatusByRecordId(String recordId, int statusCode, String statusMessage) {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        ContentValues values = new ContentValues();
        values.put("m_status_code", String.valueOf(statusCode));
        if (!TextUtils.isEmpty(statusMessage)) {
            values.put("m_status_msg", statusMessage);
        }
        String[] whereArgs = new String[] {recordId};
        int updateMessages = messageDao.updateMessages("m_record_id = ?", whereArgs, values);
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("updateMessageStatusByRecordId (" + recordId + ", " + updateMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        return updateMessages;
    }
}
