/*
 * Bridges Flutter to the local group, member, session and message store. onMethodCall checks each
 * method-channel request on the calling thread and builds model objects from the argument map,
 * using fastjson in most branches and org.json for downloads. It then hands the work to
 * GroupThreadPoolManager or GroupThreadPoolManager2, with callbacks built around the pending
 * Result; some download, upload and self-info calls reply at once. Events travel the other way:
 * onAttachedToEngine registers the plugin with GroupEventDispatcher, and onEvent sends each
 * notification as a {name, object} JSON string to the sink that onListen stored.
 */
package com.elmeza.group;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.GroupData;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SessionData;
import com.elmeza.group.model.UserData;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.message.db.ComputeCountTask;
import app.message.db.DeleteGroupTask;
import com.elmeza.group.FetchMessagesTask;
import app.message.db.InsertGroupTask;
import app.message.db.InsertOrUpdateGroupTask;
import app.message.db.InsertOrUpdateSessionTask;
import app.message.db.InsertOrUpdateUserTask;
import app.message.db.MessageRepository;
import app.message.db.QueryGroupByIdTask;
import app.message.db.QueryMessageListByTimeTask;
import app.message.db.QueryMessageWindowTask;
import app.message.db.QueryMessagesByIdTask;
import app.message.db.QuerySessionListTask;
import app.message.db.ResetMessageStatusTask;
import app.message.db.UpdateDownloadingTask;
import app.message.db.UpdateMessageStatusTask2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance serves both channels and also listens to the dispatcher; the channel fields are set
 * in onAttachedToEngine and the sink in onListen.
 */
public class GroupFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, EventListener {
    //region 变量
    private Context context;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Null until Flutter subscribes to the event channel; onEvent drops events while it is null.
     */
    private EventChannel.EventSink sink;
    //endregion

    //region 内部方法
    @Override
    public void onEvent(String methodName, String methodArguments) {
        // Events raised before a sink exists are not queued, so they never reach Flutter.
        if (this.sink != null) {
            // Example: onEvent("onUpdateMessageInfo", "[...]") sends
            // {"name":"onUpdateMessageInfo","object":"[...]"}, so the arguments arrive as an
            // embedded string, not as parsed JSON.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", methodName);
                jsonObject.put("object", methodArguments);
                this.sink.success(jsonObject.toString());
            } catch (Exception e) {

            }
        }
    }
    //endregion

    //region 接口实现
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Both channel names must match the Dart side exactly; calls on any other name never reach
        // this handler.
        context = binding.getApplicationContext();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.elmeza.flutter/method/bass_group");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "com.elmeza.flutter/event/bass_group");
        eventChannel.setStreamHandler(this);
        // Adds this plugin to the dispatcher's listeners, which the tasks in this package notify
        // with events such as onUpdateMessageInfo and onUpdateDownloadSessionState.
        GroupEventDispatcher.EventDispatcherHolder.instance.addListener(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        // Mirrors attach: the handlers are cleared and this instance is removed from the
        // dispatcher's listeners.
        GroupEventDispatcher.EventDispatcherHolder.instance.removeListener(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Replaces any earlier sink, so only the latest subscriber receives events.
        this.sink = events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Most branches first require AccountLoadCallback to report a ready session and answer
        // env_error otherwise. The time-range, by-id, window and self-info queries skip that
        // check. Each early error is followed by return, so no second reply is sent from here.
        String method = call.method;
        switch (method) {
            //region 接口-群组-群组
            case "getGroup": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                // call.arguments() must be a Map; fastjson's JSONObject wraps it to give typed
                // getters such as getString and getIntValue.
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                FlutterLogger.log("getGroup: " + jsonObject);
                String conversationId = jsonObject.getString("conversation_id");
                if (!TextUtils.isEmpty(conversationId)) {
                    GroupDataReplyCallback body = new GroupDataReplyCallback(result);
                    // Type 2 queues the lookup on GroupThreadPoolManager2's read thread; its
                    // outcome goes to GroupDataReplyCallback, which holds the Result.
                    GroupThreadPoolManager2.post(2, new QueryGroupByIdTask(conversationId, body));
                } else {
                    // An absent or empty conversation_id is rejected before any task is queued.
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            }
            case "deleteGroup": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                String conversationId = jsonObject.getString("conversation_id");
                FlutterLogger.log("deleteGroup: " + jsonObject);
                if (!TextUtils.isEmpty(conversationId)) {
                    DeleteResultCallback callback = new DeleteResultCallback(result);
                    DeleteGroupTask task = new DeleteGroupTask(conversationId, callback);
                    // Deletes and other writes go through GroupThreadPoolManager.submit rather
                    // than the handler-based GroupThreadPoolManager2.
                    GroupThreadPoolManager.submit(task);
                } else {
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            }
            case "insertGroup": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                // insertGroup checks no fields; whatever GroupData.fromJson builds from the whole
                // argument map is inserted.
                GroupData group = GroupData.fromJson(jsonObject);
                FlutterLogger.log("insertGroup: " + jsonObject);
                InsertResultCallback callback = new InsertResultCallback(result);
                InsertGroupTask task = new InsertGroupTask(group, callback);
                GroupThreadPoolManager.submit(task);
                break;
            }
            case "updateGroup": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                FlutterLogger.log("updateGroup: " + jsonObject);
                // The group fields sit under "group", next to a "key" array at the top level.
                JSONObject group = jsonObject.getJSONObject("group");
                if (group != null) {
                    GroupData groupData = GroupData.fromJson(group);
                    // "key" must be present whenever "group" is; its entries become the String
                    // list passed to InsertOrUpdateGroupTask with the group.
                    com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("key");
                    List driverArray = array.toJavaList(String.class);
                    AlwaysTrueCheck callback = new AlwaysTrueCheck(result);
                    InsertOrUpdateGroupTask task = new InsertOrUpdateGroupTask(driverArray, groupData, callback);
                    GroupThreadPoolManager.submit(task);
                } else {
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            }
            //endregion

            //region 接口-群组-成员
            case "insertOrUpdateMember": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                FlutterLogger.log("updateUser: " + jsonObject);
                com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("list");
                if (array != null && !array.isEmpty()) {
                    List<UserData> users = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Null elements are skipped, so a list holding only nulls still submits an
                        // empty user list.
                        if (object != null) {
                            UserData user = UserData.fromJson(object);
                            users.add(user);
                        }
                    }
                    // The Integer total reported by the task is returned to Flutter as the success
                    // value.
                    MessageRepository.Callback2<Integer> callback2 = totals -> result.success(totals);
                    InsertOrUpdateUserTask task = new InsertOrUpdateUserTask(users, callback2);
                    GroupThreadPoolManager.submit(task);
                } else {
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            }
            //endregion

            //region 接口-会话
            case "insertOrUpdateConversationList": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                // Unlike the member branch, parsing errors here are caught and answered as "error"
                // with the exception's message.
                try {
                    List<SessionData> models = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("list");
                    if (array == null || array.isEmpty()) {
                        result.error("argument_error", "argument is Empty", null);
                        return;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            SessionData session = SessionData.fromJson(object);
                            models.add(session);
                        }
                    }
                    MessageRepository.Callback2<Integer> callback2 = value -> result.success(value);
                    InsertOrUpdateSessionTask task = new InsertOrUpdateSessionTask(models, callback2);
                    GroupThreadPoolManager.submit(task);
                } catch (Exception ex) {
                    result.error("error", ex.getLocalizedMessage(), null);
                }
                break;
            }
            case "getConversationList":
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                try {
                    SessionListCallback body = new SessionListCallback(result);
                    // QuerySessionListTask takes no arguments, so any request map is ignored; it
                    // runs on the read thread like getGroup.
                    GroupThreadPoolManager2.post(2, new QuerySessionListTask(body));
                } catch (Exception ex) {
                    result.error("error", ex.getLocalizedMessage(), null);
                }
                break;
            //endregion

            //region 接口-消息
            case "insertOrUpdateMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                try {
                    List<MessageData> messages = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("list");
                    if (array == null || array.isEmpty()) {
                        result.error("argument_error", "argument is Empty", null);
                        return;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            MessageData message = MessageData.fromJson(object);
                            messages.add(message);
                        }
                    }
                    // The success value is the total passed to this lambda by updateMessagesAsync;
                    // insertMessage below makes the same call with the same flag.
                    MessageRepository.updateMessagesAsync(messages, totals -> result.success(totals), true);
                } catch (Exception ex) {
                    result.error("error", ex.getLocalizedMessage(), null);
                }
                break;
            }
            case "getMessageListByTime":
                try {
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    String conversationId = jsonObject.getString("conversation_id");
                    // Defaults leave the range open: no max_msg_pos means Long.MAX_VALUE and no
                    // since_msg_pos means 0, so a request carrying only conversation_id and size
                    // spans every position.
                    Long max = jsonObject.getLong("max_msg_pos");
                    if (max == null) {
                        max = Long.MAX_VALUE;
                    }
                    Long since = jsonObject.getLong("since_msg_pos");
                    if (since == null) {
                        since = 0L;
                    }
                    // A missing size reads as 0 through getIntValue and is passed on unchanged.
                    int limit = jsonObject.getIntValue("size");
                    if (TextUtils.isEmpty(conversationId)) {
                        result.error("argument_error", "conversationId is Empty", null);
                        return;
                    }
                    MessageListCallback callback = new MessageListCallback(result);
                    QueryMessageListByTimeTask task = new QueryMessageListByTimeTask(limit, conversationId, since, max, callback);
                    GroupThreadPoolManager.submit(task);
                } catch (Exception ex) {
                    // Any exception here, including a non-Map argument, is answered as
                    // argument_error rather than with its own message.
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            case "deleteMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                // deleteMessage passes call and result on unparsed; AiAccountService receives both
                // and handles the arguments itself.
                AiAccountService task = new AiAccountService(call, result);
                GroupThreadPoolManager.submit(task);
                break;
            }
            case "queryMessageListByMsgId":
                try {
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("list");
                    if (array == null || array.isEmpty()) {
                        result.error("argument_error", "list is Empty", null);
                        return;
                    }
                    List<String> idList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        // Ids are taken as strings exactly as given; duplicates and empty strings
                        // are not filtered.
                        String msgId = array.getString(i);
                        idList.add(msgId);
                    }
                    DownloadTaskEntry body = new DownloadTaskEntry(result);
                    GroupThreadPoolManager2.post(2, new QueryMessagesByIdTask(idList, body));
                } catch (Exception ex) {
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            case "queryMessageWindowByMsgId":
                try {
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    String conversationId = jsonObject.getString("conversation_id");
                    String msgId = jsonObject.getString("msg_id");
                    int olderSize = jsonObject.getIntValue("older_size");
                    // Both sizes are clamped to 0..100: older_size 250 becomes 100, -3 becomes 0,
                    // and a missing value stays 0.
                    olderSize = Math.min(100, Math.max(0, olderSize));
                    int newerSize = jsonObject.getIntValue("newer_size");
                    newerSize = Math.min(100, Math.max(0, newerSize));
                    if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(msgId)) {
                        result.error("argument_error", "conversationId or msgId is Empty", null);
                        return;
                    }
                    MessageWindowCallback callback = new MessageWindowCallback(result);
                    QueryMessageWindowTask task = new QueryMessageWindowTask(conversationId, msgId, olderSize, newerSize, callback);
                    // This read is posted with type 3, the write handler thread, while the other
                    // queries here use type 2.
                    GroupThreadPoolManager2.post(3, task);
                } catch (Exception ex) {
                    result.error("argument_error", "argument is Empty", null);
                }
                break;
            case "queryLatestMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                JSONObject jsonObject = new JSONObject((Map) call.arguments());
                String conversationId = jsonObject.getString("conversation_id");
                com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("message_types");
                // Needs both a conversation_id and a non-empty message_types array, although the
                // error text mentions only conversationId.
                if (TextUtils.isEmpty(conversationId) || array == null || array.isEmpty()) {
                    result.error("argument_error", "conversationId is Empty", null);
                    return;
                }
                List<String> messageTypes = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    messageTypes.add(array.getString(i));
                }
                // FetchMessagesTask receives the raw Result directly rather than through a
                // callback object.
                FetchMessagesTask task = new FetchMessagesTask(conversationId, messageTypes, result);
                GroupThreadPoolManager.submit(task);
                break;
            }
            case "insertMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                try {
                    List<MessageData> messages = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject((Map) call.arguments());
                    FlutterLogger.log("insertMessage: " + jsonObject.toString());
                    com.alibaba.fastjson.JSONArray array = jsonObject.getJSONArray("list");
                    if (array == null || array.isEmpty()) {
                        result.error("argument_error", "argument is Empty", null);
                        return;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object != null) {
                            MessageData message = MessageData.fromJson(object);
                            messages.add(message);
                        }
                    }
                    // Same update path and flag as insertOrUpdateMessage; only the logging of the
                    // request differs.
                    MessageRepository.updateMessagesAsync(messages, totals -> result.success(totals), true);
                } catch (Exception ex) {
                    result.error("error", ex.getLocalizedMessage(), null);
                }
                break;
            }
            case "sendFileMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                // Parsing of the file-message arguments is left to the submitted task, which
                // receives both call and result.
                CoverAnimationEnd task = new CoverAnimationEnd(call, result);
                GroupThreadPoolManager.submit(task);
                break;
            }
            case "retrySendFileMessage": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                RetrySendFileTask task = new RetrySendFileTask(call, result);
                GroupThreadPoolManager.submit(task);
                break;
            }
            case "resetMessageStatus":
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                try {
                    // Takes no arguments; the success value is the count the reset task reports.
                    MessageRepository.Callback2<Integer> callback2 = value -> result.success(value);
                    ResetMessageStatusTask task = new ResetMessageStatusTask(callback2);
                    GroupThreadPoolManager.submit(task);
                } catch (Exception ex) {
                    result.error("error", ex.getLocalizedMessage(), null);
                }
                break;
            //endregion

            //region 接口-下载上传
            case "createDownload": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                // Uses org.json here; this same object, after the loop below edits its items, is
                // what sendMessage forwards.
                org.json.JSONObject jsonObject = new org.json.JSONObject((Map) call.arguments());
                JSONArray array = jsonObject.optJSONArray("data");
                if (array == null || array.length() == 0) {
                    result.error("argument_error", "argument is Empty", null);
                    return;
                }
                org.json.JSONObject resultObj = new org.json.JSONObject();
                JSONArray resultArr = new JSONArray();
                HashMap<String, String> downloadMap = new HashMap<>();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        // Each item gets a new UUID record_id written into the request item
                        // itself, so the forwarded request and the reply carry the same ids.
                        // Example: data [{store_msg_id:"a"},{store_msg_id:"b"}] gives two UUIDs,
                        // downloadMap {a→id1, b→id2}, and the reply
                        // {"data":[{"record_id":id1,"store_msg_id":"a"},{"record_id":id2,"store_msg_id":"b"}]}.
                        org.json.JSONObject object = array.getJSONObject(i);
                        String storeMsgId = object.optString("store_msg_id");
                        String recordId = UUID.randomUUID().toString();
                        object.put("record_id", recordId);
                        // A repeated store_msg_id keeps only its last record_id in downloadMap,
                        // while the reply still lists one entry per item; an item with no
                        // store_msg_id is keyed under "".
                        downloadMap.put(storeMsgId, recordId);
                        org.json.JSONObject item = new org.json.JSONObject();
                        item.put("record_id", recordId);
                        item.put("store_msg_id", storeMsgId);
                        resultArr.put(item);
                    }
                    resultObj.put("data", resultArr);
                } catch (Exception ex) {

                }
                // Forwarding and the state update are started without waiting, and the reply with
                // the generated ids goes back at once.
                GroupCallbackDelegate.CallbackProxyHolder.instance.sendMessage(jsonObject, "im");

                // The null callback means nothing reports the outcome of this update back to
                // Flutter.
                UpdateDownloadingTask task = new UpdateDownloadingTask(downloadMap, null);
                GroupThreadPoolManager.submit(task);
                result.success(resultObj.toString());
                break;
            }
            case "handleDownload": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                String recordId = call.argument("record_id");
                String action = call.argument("action");
                // is_group must be present as a Boolean; a missing value fails unboxing and throws
                // out of this handler.
                boolean is_group = (boolean) call.argument("is_group");

                if (TextUtils.isEmpty(recordId)) {
                    result.error("argument_error", "record_id is Empty", null);
                    return;
                }

                // resume queues ComputeCountTask with 1 and an empty string, sending its outcome
                // to GroupStatusCallback; delete forwards {record_id, is_group} through
                // saveMessages; any other action does nothing.
                if ("resume".equals(action)) {
                    GroupStatusCallback callback = new GroupStatusCallback(recordId, is_group);
                    ComputeCountTask task = new ComputeCountTask(recordId, 1, "", callback);

                    GroupThreadPoolManager.submit(task);

                } else if ("delete".equals(action)) {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    try {
                        jsonObject.put("record_id", recordId);
                        jsonObject.put("is_group", is_group);
                        GroupCallbackDelegate.CallbackProxyHolder.instance.saveMessages(Collections.singletonList(jsonObject), true);
                    } catch (JSONException e) {
                    }
                }
                // "" is returned for every action, before any queued task has finished.
                result.success("");
                break;
            }
            case "handleUpload": {
                if (!AccountLoadCallback.InstanceHolder.INSTANCE.isSessionReady()) {
                    result.error("env_error", "user not login", null);
                    return;
                }
                String recordId = call.argument("record_id");
                String action = call.argument("action");
                if (TextUtils.isEmpty(recordId)) {
                    result.error("argument_error", "record_id is Empty", null);
                    return;
                }
                // Only resume does anything: it queues UpdateMessageStatusTask2 with 5 and an
                // empty string, reporting to ConversationDeleteCallback; the reply is "" either
                // way.
                if ("resume".equals(action)) {
                    ConversationDeleteCallback callback = new ConversationDeleteCallback(recordId);
                    UpdateMessageStatusTask2 task = new UpdateMessageStatusTask2(recordId, 5, "", callback);
                    GroupThreadPoolManager.submit(task);
                }
                result.success("");
                break;
            }
            //endregion

            //region 接口-自己的信息
            case "getSelfSessionId":
                // The self-info calls need no session check; they read or store values through the
                // AccountLoadCallback singleton.
                result.success(AccountLoadCallback.InstanceHolder.INSTANCE.getSelfSessionId());
                break;
            case "getSelfLatestAckSeq":
                result.success(AccountLoadCallback.InstanceHolder.INSTANCE.getAckSeq());
                break;
            case "setSelfLatestAckSeq":
                // seq is stored in its string form, so 42 becomes "42"; a missing seq throws on
                // toString.
                AccountLoadCallback.InstanceHolder.INSTANCE.saveAckSeq(call.argument("seq").toString());
                result.success(true);
                break;
            //endregion

        }
    }
    //endregion
}
