/*
 * Flutter plugin that serves photo database requests arriving as binary messages on a
 * BasicMessageChannel. onMessage moves each message to ThreadManager.execute, where handleMessage
 * parses it as AlbumData and dispatches on its payload case to handleInsert or handleQuery. Both
 * build a task that is posted to the database DbManager returns for the name and version, and the
 * task's ResultCallback produces the reply: IntegerReplyCallback sends an insert's count, and
 * sendQueryResult serializes a query's rows into a PhotoDataQueryResult in a direct ByteBuffer.
 * The empty-action and parse-failure paths hand the reply to CloseAnimationEnd or CachedManifest,
 * and the other empty-input and error paths reply null through small Runnables posted with
 * ThreadManager.post(2, ...).
 */
package com.alrivik.feature.flutter.plugin.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import app.photo.db.DbManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

public class PhotoDbPlugin implements BasicMessageChannel.MessageHandler, FlutterPlugin {
    /**
     * Set only between onAttachedToEngine and onDetachedFromEngine.
     */
    private BasicMessageChannel<ByteBuffer> channel;

    /**
     * Static entry run on the ThreadManager.execute worker; the plugin instance is passed in
     * explicitly.
     */
    public static void handleMessage(PhotoDbPlugin photoDbPlugin, ByteBuffer message, BasicMessageChannel.Reply reply) {
        try {
            // Copies the buffer's remaining bytes before parsing, so later reuse of the message
            // buffer does not affect albumData.
            AlbumData albumData = AlbumData.parseFrom(ByteString.copyFrom(message));
            // An empty action ends the request here, before any database name or payload is read.
            if (TextUtils.isEmpty(albumData.getAction())) {
                ThreadManager.post(2, new CloseAnimationEnd(reply));
                return;
            }
            albumData.getAction();
            String dbNameStr = albumData.getDbName();
            String tableNameStr = albumData.getDbTable();
            int dbVersionInt = (int) albumData.getDbVersion();
            // Payload case 2 is an insert and 3 a query. Any other case posts a null reply to
            // the platform thread.
            int number = albumData.getPhotoDataPayloadCase().getNumber();
            if (number == 2) {
                photoDbPlugin.handleInsert(dbNameStr, dbVersionInt, tableNameStr, reply, albumData.getPhotoDataInserted());
            } else if (number != 3) {
                ThreadManager.post(2, () -> reply.reply(null));
            } else {
                photoDbPlugin.handleQuery(dbNameStr, dbVersionInt, tableNameStr, reply, albumData.getPhotoDataQueried());
            }
        } catch (Exception e) {
            // Any exception from parsing or dispatch ends up here; handleInsert and handleQuery
            // catch their own errors.
            ThreadManager.post(2, new CachedManifest(reply));
        }
    }

    /**
     * Builds and sends the reply for a finished query; retryCount counts how many times this
     * request has already been retried after an OutOfMemoryError.
     */
    private void sendQueryResult(QueryRequest request, List<PhotoData> result, int retryCount) {
        String oom;
        // A null list is what QueryPhotoDataTask passes after a caught query failure.
        if (result == null) {
            ThreadManager.post(2, new ReplyNullListTask(request));
            return;
        }
        int result_size = result.size();
        ByteBuffer replyBuffer = null;
        try {
            byte[] ret = PhotoDataQueryResult.newBuilder().addAllPhotoData(result).build().toByteArray();
            // Direct buffer sized to exactly the serialized byte count.
            replyBuffer = ByteBuffer.allocateDirect(ret.length);
            replyBuffer.put(ret);
            oom = "";
        } catch (OutOfMemoryError e) {
            System.gc();
            // retry once after a GC
            if (retryCount < 1) {
                // The retry returns before result.clear(), so the rows are still there for the
                // second attempt; the first call passes 0, the retry passes 1, and a second
                // OutOfMemoryError records its message instead.
                ThreadManager.postDelayed(() -> sendQueryResult(request, result, retryCount + 1), 100L);
                return;
            }
            oom = e.getLocalizedMessage();
        } catch (RuntimeException re) {
            // On either recorded failure replyBuffer stays null, so ReplyBufferTask later replies
            // null.
            oom = re.getLocalizedMessage();
        }
        try {
            // A failure whose localized message is null or empty is not reported, though the reply
            // is still sent.
            if (!TextUtils.isEmpty(oom)) {
                // Keys join fields with underscores: database a, table t and version 3 give a_t_3.
                reportQueryError(request.dbName + "_" + request.table + "_" + request.dbVersion, request.selection + "_" + request.groupBy + "_" + request.limit, result_size, oom);
            }
            ThreadManager.post(2, new ReplyBufferTask(request, replyBuffer));
        } catch (RuntimeException e2) {
            // If reporting or posting throws, the buffer reply is not posted and a null reply goes
            // out instead.
            ThreadManager.post(2, new ReplyFailedTask(request));
        }
        // Reached after every path except the two early returns; the caller's list is emptied once
        // the reply has been scheduled.
        result.clear();
    }

    private void handleInsert(String name, int version, String table, @NonNull BasicMessageChannel.Reply<ByteBuffer> reply, PhotoDataInserted insert) {
        try {
            List<PhotoData> photoDataList = insert.getPhotoDataList();
            // An insert with no rows is answered at once and never reaches the database.
            if (photoDataList.isEmpty()) {
                ThreadManager.post(2, new ReplyEmptyInsertTask(reply));
                return;
            }
            InsertPhotoDataTask task = new InsertPhotoDataTask(name, version, table, photoDataList, new IntegerReplyCallback(reply));
            // The task runs on the database's own queue; the reply comes later from
            // IntegerReplyCallback.
            DbManager.getInstance().getDatabase(name, version).post(3, task);
        } catch (Exception e) {
            ThreadManager.post(2, new ReplyInsertErrorTask(reply));
        }
    }

    /**
     * Reply arrives asynchronously through sendQueryResult after QueryPhotoDataTask runs on the
     * database's queue.
     */
    private void handleQuery(String name, int version, String table, @NonNull BasicMessageChannel.Reply<ByteBuffer> reply, PhotoDataQueried query) {
        try {
            List<String> projections = query.getProjectionList();
            List<String> selectionArgs = query.getSelectionArgsList();
            // The request is rejected only when both lists are empty; projections without
            // selection arguments, or the reverse, still run.
            if (selectionArgs.isEmpty() && projections.isEmpty()) {
                ThreadManager.post(2, new ReplyEmptyQueryTask(reply));
                return;
            }
            String selection = query.getSelection();
            String groupBy = query.getGroupBy();
            String orderBy = query.getOrderBy();
            String limit = query.getLimit();
            // An empty list becomes null rather than an empty array, so ["id", "path"] gives a
            // two-element array and [] gives null.
            String[] projectionArgs = !projections.isEmpty() ? (String[]) projections.toArray(new String[projections.size()]) : null;
            String[] selectionArgsArray = !selectionArgs.isEmpty() ? (String[]) selectionArgs.toArray(new String[selectionArgs.size()]) : null;
            // Keeps only the reply and the fields used in the error report key; projection and
            // orderBy go only into QueryArgs.
            QueryRequest request = new QueryRequest(name, version, table, selection, groupBy, limit, reply);
            QueryArgs queryArgs = new QueryArgs(table, projectionArgs, selection, selectionArgsArray, groupBy, orderBy, limit);
            // Every query starts with a retry count of 0.
            ResultCallback<List<PhotoData>> callback = list -> sendQueryResult(request, list, 0);
            QueryPhotoDataTask task = new QueryPhotoDataTask(name, version, queryArgs, callback);
            DbManager.getInstance().getDatabase(name, version).post(2, task);
        } catch (Exception e) {
            ThreadManager.post(2, new ReplyQueryErrorTask(reply));
        }
    }

    /**
     * Sends one StatAgent event; length carries the row count of the query result.
     */
    private void reportQueryError(String dbInfo, String sqlInfo, int result, String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ac", "dbplugin");
        map.put("db_info", dbInfo);
        map.put("sql_info", sqlInfo);
        map.put("length", String.valueOf(result));
        map.put("msg", msg);
        StatAgent.onEvent("dbplugin_query_error", map);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Messages are raw ByteBuffers, since BinaryCodec passes bytes through without decoding.
        this.channel = new BasicMessageChannel<>(binding.getBinaryMessenger(), "com.bririlin.flutter/message/db_binary", BinaryCodec.INSTANCE);
        this.channel.setMessageHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Must follow onAttachedToEngine, since it uses the channel set there.
        this.channel.setMessageHandler(null);
        this.channel = null;
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        // Parsing and database work are moved off the calling thread; the reply object is kept and
        // used later from posted tasks.
        final ByteBuffer msg = (ByteBuffer) message;
        ThreadManager.execute(() -> handleMessage(this, msg, reply));
    }

    /**
     * Carries a query's reply together with the values sendQueryResult puts into its error report.
     */
    static final class QueryRequest {
        final String dbName;
        final int dbVersion;
        final String groupBy;
        final String limit;
        final BasicMessageChannel.Reply<ByteBuffer> reply;
        final String selection;
        final String table;

        QueryRequest(String name, int version, String table2, String selection2, String groupBy2, String limit2, BasicMessageChannel.Reply<ByteBuffer> reply2) {
            this.dbName = name;
            this.dbVersion = version;
            this.table = table2;
            this.selection = selection2;
            this.groupBy = groupBy2;
            this.limit = limit2;
            this.reply = reply2;
        }
    }
}
