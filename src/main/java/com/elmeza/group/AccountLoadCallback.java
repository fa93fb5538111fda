/*
 * Acts as one process-wide coordinator for group and self-chat messaging: it keeps a per-account
 * acknowledgement sequence and self-session id in shared preferences, sends single and batched
 * file messages, and applies the server's replies to stored messages. Transfer and record state
 * callbacks are not handled inline; each is turned into a task on GroupThreadPoolManager. Sending
 * local files goes sendFileBatch → reportPreSend (queues the groups in UploadQueue) → upload
 * records handed to GroupCallbackDelegate.updateMessages, while cloud files go straight to
 * sendFileMessages → handleBatchSendResponse → findSentMessage and reportFinishSend.
 * handleRmbMessage takes pushed messages, gates them on a minimum version and routes each message
 * type to a repository task and/or a listener event. Every preference key is suffixed with
 * GroupCallbackDelegate's token, so each account keeps its own values.
 */
package com.elmeza.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;
import com.elmeza.group.model.message.ExitMessage;
import com.elmeza.group.model.message.UpdateMessage;
import com.elmeza.group.updown.GroupUpDownManager;

import app.message.db.ClearDownloadStatusTask;
import app.message.db.ClearSessionUnreadTask;
import app.message.db.DeleteGroupTask;
import app.message.db.DeleteMessageTask;
import app.message.db.HandleRmbMessageTask;
import app.message.db.MessageRepository;
import app.message.db.UpdateMessageStatusTask;
import app.message.db.UpdateSendFailStatusTask;

import listener.RecordStateListener;
import listener.TransferStateListener;
import parser.FileListParser;
import parser.RecallMessageParser;
import parser.SingleFileParser;
import stat.FileStatCollector;
import upload.UploadQueue;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class AccountLoadCallback implements TransferStateListener, RecordStateListener, GroupMessageManager {

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and the
     * JVM's class initialization runs that exactly once.
     */
    static class InstanceHolder {
        static final AccountLoadCallback INSTANCE = new AccountLoadCallback();
    }

    public static AccountLoadCallback getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null while the delegate has no Context, and every caller then falls back to its
     * default instead of failing.
     */
    private SharedPreferences getPreferences() {
        Context context = GroupCallbackDelegate.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("clouddrive_group_sp_file", Context.MODE_PRIVATE);
    }

    /**
     * Reads the last acknowledged sequence for the current token. It returns the string "0" when
     * preferences are unavailable or nothing was stored, so callers can always pass the result to
     * Long.parseLong.
     */
    public String getAckSeq() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            String token = GroupCallbackDelegate.getInstance().getToken();
            return sp.getString("self_session_ack_seq" + token, "0");
        }
        return "0";
    }

    /**
     * Keeps the stored sequence from going down: with "120" stored, an incoming "118" or "120"
     * returns early and "121" is written. Both values must be decimal long strings, because
     * Long.parseLong throws otherwise. apply() writes asynchronously, so a read made right after
     * this call is served from the in-memory preferences.
     */
    public void saveAckSeq(String ackSeq) {
        if (Long.parseLong(getAckSeq()) >= Long.parseLong(ackSeq)) {
            return;
        }
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                String token = GroupCallbackDelegate.getInstance().getToken();
                editor.putString("self_session_ack_seq" + token, ackSeq);
                editor.apply();
            }
        }
    }

    /**
     * Stores the self-chat conversation id under a token-specific key, and the new id replaces any
     * older one with no comparison.
     */
    public void saveSessionId(String sid) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                String token = GroupCallbackDelegate.getInstance().getToken();
                editor.putString("self_session_id" + token, sid);
                editor.apply();
            }
        }
    }

    /**
     * Without a stored id it returns the literal "kDefaultSendToMeConversationId".
     * sendFileMessages checks for that exact sentinel and sends an empty conversation_id in its
     * place.
     */
    public String getSelfSessionId() {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            String token = GroupCallbackDelegate.getInstance().getToken();
            return sp.getString("self_session_id" + token, "kDefaultSendToMeConversationId");
        }
        return "kDefaultSendToMeConversationId";
    }

    /**
     * The session counts as ready only once GroupCallbackDelegate holds a delegate;
     * handleRmbMessage drops pushes until then.
     */
    public boolean isSessionReady() {
        return GroupCallbackDelegate.getInstance().getDelegate() != null;
    }

    @Override
    public void onTaskStateChanged(int type, String data) {
        // Types 0 and 3 forward their payload to UploadSessionStateTask, and types 1 and 4 start
        // UploadStatusTask with no payload. Any other type is ignored.
        if (type != 0 && type != 3) {
            if (type == 1 || type == 4) {
                GroupThreadPoolManager.execute(new UploadStatusTask(type));
            }
        } else {
            GroupThreadPoolManager.execute(new UploadSessionStateTask(data, type));
        }
    }

    @Override
    public void onSessionStateChanged(int state, String data) {
        // Maps four session states to their own worker tasks; only PauseAll and Suspend carry the
        // payload, and states outside these four are dropped.
        if (state == GroupUpDownManager.SessionState.PauseAll.code()) {
            GroupThreadPoolManager.execute(new DownloadStateTask(data, state));
        } else if (state == GroupUpDownManager.SessionState.Suspend.code()) {
            GroupThreadPoolManager.execute(new PauseUpdateTask(data, state));
        } else if (state == GroupUpDownManager.SessionState.ResumeAll.code()) {
            GroupThreadPoolManager.execute(new DownloadStateTask2(state));
        } else if (state == GroupUpDownManager.SessionState.KeepOn.code()) {
            GroupThreadPoolManager.execute(new PauseRecordTask(state));
        }
    }

    @Override
    public void onDownloadStateUpdated(String data) {
        // Listeners hear about the change on the calling thread first, before the persistent
        // update is queued, so they may see it before storage reflects it.
        GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onUpdateDownloadState", data);
        GroupThreadPoolManager.execute(new StateUpdateTask(data));
    }

    @Override
    public void onRecordDeleted(String recordId) {
        // The lookup runs on the calling thread. An unknown record id ends here, so nothing is
        // cleared for a record with no stored message.
        final MessageData data = MessageRepository.queryMessageByRecordId(recordId);
        if (data == null) {
            return;
        }
        ClearDownloadStatusTask task = new ClearDownloadStatusTask(recordId, new DownloadDeleteCallback(data));
        GroupThreadPoolManager.execute(task);
    }

    @Override
    public void onUploadStateUpdated(String data) {
        // Passes this instance into the task, unlike the download path, so the task can call back
        // into this class.
        GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onUpdateUploadState", data);
        GroupThreadPoolManager.execute(new RecordStateUpdateTask(this, data));
    }

    @WorkerThread
    public void reportMessageStatuses(List<MessageData> msgList, boolean isGroup) {
        // Every message in the list is deleted locally first. Only for group sends does the method
        // go on to tell the upload side, and an empty list does nothing at all.
        if (msgList.isEmpty()) {
            return;
        }

        MessageRepository.deleteMessages(msgList);
        if (!isGroup) {
            return;
        }

        ArrayList<String> requestsData = new ArrayList<>();
        ArrayList<org.json.JSONObject> recordData = new ArrayList<>();
        ArrayList<MessageData> uploadData = new ArrayList<>();

        for (MessageData message : msgList) {
            String recordId = message.getRecordId();
            if (!TextUtils.isEmpty(recordId)) {
                // Status 5, 6 or 7 marks a record still known to the upload side; sendFileBatch
                // sets status 5 on every message it hands over for upload, so those always match
                // here.
                int status = MessageUtils.parseIntOrHex(message.getStatusCode());
                if (status == 7 || status == 6 || status == 5) {
                    requestsData.add(recordId);
                    uploadData.add(message);
                }

                int consumeStatus = MessageUtils.parseIntOrHex(message.getConsumeStatus());
                // A separate check from the status one above: a message can be both removed from
                // the upload side and saved as a record entry.
                if (consumeStatus == 1 || consumeStatus == 3 || consumeStatus == 4 || consumeStatus == 2) {
                    org.json.JSONObject data = new org.json.JSONObject();
                    try {
                        data.put("record_id", recordId);
                        // A JSONException is swallowed and the object is still added, possibly
                        // without this flag.
                        data.put("is_group", MessageUtils.isRegularFileMessage(message));
                    } catch (JSONException e) {
                    }

                    recordData.add(data);
                }
            }
        }

        // The removal from the delegate and the dequeue happen together and use parallel lists
        // built in the same loop order.
        if (!requestsData.isEmpty()) {
            GroupCallbackDelegate.getInstance().removeMessages(requestsData);
            UploadQueue.getInstance().dequeue(uploadData);
        }

        if (!recordData.isEmpty()) {
            GroupCallbackDelegate.getInstance().saveMessages(recordData, false);
        }
    }

    /**
     * Builds one send request in which extraGrowth is merged into client_extra beside the local
     * store id and device model. Any Throwable, including request failure, is turned into
     * handleSingleSendResponse with a null response, so the message is still stored as failed and
     * the callback path still runs.
     */
    public void sendSingleMessage(MessageData msg, ValueCallback<MessageData> callback, HashMap<String, String> extraGrowth) {
        try {
            JSONObject params = new JSONObject();
            params.put("msg_type", msg.getMessageType());
            params.put("conversation_type", msg.getConversationType());
            params.put("conversation_id", msg.getConversationId());
            params.put("content", msg.getMessage());

            JSONObject extraContent = new JSONObject();
            extraContent.put("local_store_id", msg.getLocalMsgId());
            extraContent.put("device_model", Build.MODEL);
            extraContent.putAll(extraGrowth);
            params.put("client_extra", extraContent);
            // fastjson's object is turned to text and re-parsed into an org.json object because
            // buildRequest takes the latter type.
            String response = GroupCallbackDelegate.getInstance().buildRequest("/1/clouddrive/chat/conv/msg/send?uc_param_str=mtutpcsnnnvebipfdnprfr", new org.json.JSONObject(params.toString()));
            handleSingleSendResponse(msg, response, callback, extraGrowth);
        } catch (Throwable t) {
            try {
                handleSingleSendResponse(msg, null, callback, extraGrowth);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reports one send outcome as a growth event; only failed sends carry the extra keys from
     * MessageUtils.buildErrorMap. The timing is then passed to UploadQueue.
     */
    public void reportSendState(com.elmeza.group.model.MessageData msg, boolean result, boolean isGroup, final long cost) {
        HashMap<String, String> extraGrowth = new HashMap<>();
        extraGrowth.put("group_id", msg.getConversationId());
        extraGrowth.put("send_result", result ? "success" : "fail");
        extraGrowth.put("content", msg.getMessage());
        extraGrowth.put("news_type", "file_message");
        extraGrowth.put("msg_status", msg.getStatusCode());
        if (!result) {
            Map<String, String> errorMap = MessageUtils.buildErrorMap(msg);
            if (errorMap != null) {
                extraGrowth.putAll(errorMap);
            }
        }
        GroupCallbackDelegate.getInstance().reportEvent("send", "state", "send_state", extraGrowth);
        UploadQueue.getInstance().reportState(msg, isGroup, cost);
    }


    @WorkerThread
    public void sendFileMessages(List<SendFileMessageData> messageDataList, String groupId, boolean isGroup) {
        // An empty group id is replaced by a random UUID, and every file entry in the request
        // carries that same id in client_extra.group_id.
        if (TextUtils.isEmpty(groupId)) {
            groupId = UUID.randomUUID().toString();
        }
        String localGroupId = groupId;
        JSONObject params = new JSONObject();
        JSONArray conversations = new JSONArray();
        ArrayList<MessageData> allMessages = new ArrayList<>();
        for (SendFileMessageData group : messageDataList) {
            JSONObject groupParams = new JSONObject();
            groupParams.put("merge_file", group.getMergeFile() ? "1" : "0");
            // Conversation type "3" ignores the group's own id and uses the stored self-session
            // id, or an empty string while only the default sentinel exists.
            if ("3".equals(group.getConversationType())) {
                if ("kDefaultSendToMeConversationId".equals(getSelfSessionId())) {
                    groupParams.put("conversation_id", "");
                } else {
                    groupParams.put("conversation_id", getSelfSessionId());
                }
            } else {
                groupParams.put("conversation_id", group.getConversationId());
            }
            groupParams.put("conversation_type", group.getConversationType());

            JSONArray fileList = new JSONArray();
            // All messages are collected before filtering, so unsupported types still receive
            // failure handling when the whole batch fails.
            allMessages.addAll(group.getFileList());
            for (MessageData message : group.getFileList()) {
                // Type 30003 extras describe one file, so such a message adds at most one entry,
                // and a null parsed file adds none.
                if (String.valueOf(30003).equals(message.getMessageType())) {
                    FileData file = SingleFileParser.parse(JSON.parseObject(message.getExtra())).getFile();
                    if (file != null) {
                        JSONObject fileData = new JSONObject();
                        {
                            JSONObject clientExtra = new JSONObject();
                            fileData.put("fid", file.getFid());
                            fileData.put("content", message.getMessage());
                            clientExtra.put("local_store_id", message.getLocalMsgId());
                            clientExtra.put("group_id", localGroupId);
                            clientExtra.put("device_model", Build.MODEL);
                            fileData.put("client_extra", clientExtra);
                            fileList.add(fileData);
                        }
                    }
                } else if (String.valueOf(30000).equals(message.getMessageType())) {
                    // Type 30000 extras hold a file list. Each file becomes its own entry sharing
                    // the message's content and local_store_id, so a message with three files
                    // yields three entries with one store id.
                    List<FileData> fileDataList = FileListParser.parse(JSON.parseObject(message.getExtra())).getFiles();
                    if (fileDataList != null && !fileDataList.isEmpty()) {
                        for (FileData fileData : fileDataList) {
                            JSONObject fileObject = new JSONObject();
                            {
                                JSONObject clientExtra = new JSONObject();
                                fileObject.put("fid", fileData.getFid());
                                fileObject.put("content", message.getMessage());
                                clientExtra.put("local_store_id", message.getLocalMsgId());
                                clientExtra.put("group_id", localGroupId);
                                clientExtra.put("device_model", Build.MODEL);
                                fileObject.put("client_extra", clientExtra);
                                fileList.add(fileObject);
                            }
                        }
                    }
                }
            }
            groupParams.put("file_list", fileList);
            conversations.add(groupParams);
        }
        params.put("conversations", conversations);
        // The request asks for results as a list and names 41060 as an error code the client
        // accepts; handleBatchSendResponse reads the matching send_msg_list and per-file
        // send_result fields.
        params.put("return_msg_as_list", 1);
        JSONArray supportErrorCode = new JSONArray();
        supportErrorCode.add("41060");
        params.put("support_error_code", supportErrorCode);
        try {
            // The start time is taken before the request so the cost reported later covers network
            // time plus parsing.
            final long time = SystemClock.uptimeMillis();
            String response = GroupCallbackDelegate.getInstance().buildRequest("/1/clouddrive/chat/conv/msg/batch_send?uc_param_str=mtutpcsnnnvebipfdnprfr", new org.json.JSONObject(params.toString()));
            // Exceptions from the request or response handling end the method quietly; a null or
            // empty response is handled inside as a failure of every message.
            handleBatchSendResponse(allMessages, response, isGroup, time);
        } catch (Throwable t) {
        }
    }

    /**
     * The isGroup flag here is forwarded to reportPreSend as isSendFile, which labels the batch
     * "local_file" when true and "cloud_file" when false. A failure in that report does not stop
     * the send.
     */
    public void sendFileBatch(List<com.elmeza.group.model.SendFileMessageData> messageDataList, boolean isGroup, Map<String, String> extra) {
        try {
            reportPreSend(messageDataList, isGroup, "send", extra);
        } catch (Exception e) {
        }

        if (!isGroup) {
            // The non-group branch sends directly with a fresh batch id; the other branch only
            // prepares upload records.
            sendFileMessages(messageDataList, UUID.randomUUID().toString(), false);
        } else {
            for (SendFileMessageData group : messageDataList) {
                List<MessageData> messages = group.getFileList();
                // list and fileOwners grow together, so index i of one always pairs with index i
                // of the other.
                ArrayList<FileData> list = new ArrayList<>();
                ArrayList<MessageData> fileOwners = new ArrayList<>();
                if (!messages.isEmpty()) {
                    for (MessageData message : messages) {
                        if (String.valueOf(30003).equals(message.getMessageType())) {
                            FileData file = SingleFileParser.parse(JSON.parseObject(message.getExtra())).getFile();
                            if (file != null) {
                                list.add(file);
                                fileOwners.add(message);
                            }
                        } else if (String.valueOf(30000).equals(message.getMessageType())) {
                            FileListParser content = FileListParser.parse(JSON.parseObject(message.getExtra()));
                            if (!content.getFiles().isEmpty()) {
                                list.addAll(content.getFiles());
                                // nCopies repeats the owning message once per file: a 30000
                                // message with three files adds three files and three references
                                // to that same message.
                                fileOwners.addAll(Collections.nCopies(content.getFiles().size(), message));
                            }
                        }
                    }
                }
                if (!list.isEmpty()) {
                    // Conversation type "3" marks a send-to-self batch for updateMessages.
                    boolean forSendToSelf = "3".equals(group.getConversationType());
                    org.json.JSONArray dataArray = new org.json.JSONArray();
                    // A fresh group id per conversation group, shared by all of its upload
                    // records.
                    String localGroupId = UUID.randomUUID().toString();
                    // Each file is paired by index with the message it came from.
                    for (int i = 0; i < list.size(); i++) {
                        FileData file = list.get(i);
                        MessageData message = fileOwners.get(i);
                        org.json.JSONObject data = new org.json.JSONObject();
                        try {
                            String localId = message.getRecordId();
                            // A missing record id is created and written back to the message, so
                            // the later stored copy and the upload record share it. A message
                            // owning several files keeps the first id created.
                            if (TextUtils.isEmpty(localId)) {
                                localId = UUID.randomUUID().toString();
                                message.setRecordId(localId);
                            }
                            // Status 5 is the value reportMessageStatuses later treats as still
                            // held by the upload side.
                            message.setStatusCode(String.valueOf(5));

                            data.put("group_id", localGroupId);
                            data.put("record_id", localId);
                            data.put("file_path", file.getFilePath());
                            // Each record asks for reuse when the same path appears again; only
                            // files with image metadata get local width and height.
                            data.put("same_path_reuse", true);
                            if (file.getImageMeta() != null) {
                                org.json.JSONObject mediaData = new org.json.JSONObject();
                                mediaData.put("width", file.getImageMeta().getWidth());
                                mediaData.put("height", file.getImageMeta().getHeight());
                                data.put("local_file_meta", mediaData);
                            }
                            dataArray.put(data);
                        } catch (JSONException e) {
                        }
                    }
                    // Upload records go to the delegate before the messages, now carrying record
                    // ids and status 5, are stored asynchronously.
                    GroupCallbackDelegate.getInstance().updateMessages(dataArray, forSendToSelf);
                    MessageRepository.updateMessagesAsync(messages, new MessageListUpdateCallback(messages), true);
                }
            }
        }
    }

    /**
     * file_number counts messages per group, not files inside list messages: two groups holding 2
     * and 3 messages give "5". group_type comes only from the first group, so the list must not be
     * empty.
     */
    public void reportPreSend(List<SendFileMessageData> sendFailMessageDataList, boolean isSendFile, String action, Map<String, String> growthExtra) {
        if (growthExtra == null) {
            growthExtra = new HashMap<>();
        }
        ArrayList<String> list = new ArrayList<>();
        int totalSize = 0;
        for (SendFileMessageData messageData : sendFailMessageDataList) {
            if (messageData.getFileList() != null && !messageData.getFileList().isEmpty()) {
                totalSize += messageData.getFileList().size();
            }
            list.add(messageData.getConversationId());
        }

        growthExtra.put("file_number", String.valueOf(totalSize));
        growthExtra.put("message_type", isSendFile ? "local_file" : "cloud_file");
        growthExtra.put("group_num", String.valueOf(sendFailMessageDataList.size()));
        // Guava's Joiner gives ids like "a;b"; it throws on a null element, so every conversation
        // id must be non-null.
        growthExtra.put("group_id", com.google.common.base.Joiner.on(";").join(list));
        growthExtra.put("group_type", "3".equals(sendFailMessageDataList.get(0).getConversationType()) ? "send" : "group_chat");
        growthExtra.put("action", action);
        growthExtra.put("is_http", "0");
        growthExtra.put("message_source", "2");
        GroupCallbackDelegate.getInstance().reportEvent("0", "0", "pre_im_upload", growthExtra);
        // Only the "send" action enqueues the groups in UploadQueue; other actions are only
        // reported.
        if ("send".equals(action)) {
            UploadQueue.getInstance().enqueue(sendFailMessageDataList, isSendFile);
        }
    }

    /**
     * Turns the stats gathered by findSentMessage into one finish_send event; file_struct is
     * URL-encoded because it holds JSON text.
     */
    private void reportFinishSend(FileStatCollector stat) {
        HashMap<String, String> extra = new HashMap<>();
        try {
            extra.put("file_struct", URLEncoder.encode(stat.getFileStruct(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        extra.put("fid", stat.getFid());
        extra.put("total_size", String.valueOf(stat.getTotalSize()));
        extra.put("file_number", String.valueOf(stat.getFileNumber()));
        extra.put("file_ext", stat.getFileExt());
        extra.put("nodename", stat.getNodeName());
        extra.put("file_path", stat.getFilePath());
        extra.put("group_id", stat.getGroupId());
        extra.put("group_type", stat.getGroupType());
        extra.put("content_type", stat.getContentType());
        GroupCallbackDelegate.getInstance().reportEvent("0", "0", "finish_send", extra);
    }

    /**
     * Only conversation type "3" with a non-empty sequence moves the stored acknowledgement, and
     * the value only ever increases.
     */
    private void advanceAckSeq(MessageData message) {
        if ("3".equals(message.getConversationType())) {
            if (!TextUtils.isEmpty(message.getMsgSeq())) {
                if (Long.parseLong(getAckSeq()) < Long.parseLong(message.getMsgSeq())) {
                    saveAckSeq(message.getMsgSeq());
                }
            }
        }
    }

    /**
     * 处理单条文件消息发送结果
     *
     * @param msg      消息体
     * @param response 发送结果
     */
    private void handleSingleSendResponse(MessageData msg, String response, ValueCallback<MessageData> callback, HashMap<String, String> extraGrowth) {
        // newMsg is either the server's copy on success or the same object as msg, mutated to
        // status -1 with a JSON error text.
        final MessageData newMsg;
        if (!TextUtils.isEmpty(response)) {
            JSONObject result = JSON.parseObject(response);
            JSONObject data = result.getJSONObject("data");
            int code = result.getIntValue("code");
            // Success needs both code 0 and a data object; otherwise the server's code and message
            // are kept in the status message.
            if (data != null && code == 0) {
                JSONObject msgData = data.getJSONObject("msg");
                newMsg = MessageData.fromJson(msgData);
                extraGrowth.put("result", "1");
            } else {
                JSONObject errData = new JSONObject();
                String error = result.getString("message");
                errData.put("code", code);
                errData.put("error_msg", error);
                newMsg = msg;
                newMsg.setStatusCode(String.valueOf(-1));
                newMsg.setStatusMsg(errData.toString());
                extraGrowth.put("result", "0");
            }
            // mute_warning is copied whenever metadata exists, on success and on failure alike.
            JSONObject metadata = result.getJSONObject("metadata");
            if (metadata != null) {
                newMsg.setMuteWarning(String.valueOf(metadata.getIntValue("mute_warning")));
            }
        } else {
            // A missing response is recorded as code -1 with an empty error message.
            JSONObject errData = new JSONObject();
            errData.put("code", -1);
            errData.put("error_msg", "");
            msg.setStatusCode(String.valueOf(-1));
            msg.setStatusMsg(errData.toString());
            newMsg = msg;
            extraGrowth.put("result", "0");
        }

        // Runs before storage so a successful self-chat reply moves the acknowledgement even if
        // storage fails later.
        advanceAckSeq(newMsg);
        final String groupId = newMsg.getConversationId();
        final String groupType = newMsg.getConversationType();

        if (extraGrowth == null) {
            extraGrowth = new HashMap<>();
        }
        // These keys overwrite any same-named keys already in extraGrowth, which are also what
        // went into the request's client_extra.
        extraGrowth.put("action", "send");
        extraGrowth.put("file_number", "0");
        extraGrowth.put("group_num", "1");
        extraGrowth.put("group_id", groupId);
        extraGrowth.put("group_type", "3".equals(groupType) ? "send" : "group_chat");
        extraGrowth.put("is_http", "0");
        extraGrowth.put("message_source", "2");
        GroupCallbackDelegate.getInstance().reportEvent("0", "0", "pre_im_upload", extraGrowth);
        // The result is stored asynchronously; InsertValueCallback receives both the caller's
        // callback and the final message.
        MessageRepository.updateMessagesAsync(Collections.singletonList(newMsg), new InsertValueCallback(callback, newMsg), true);
    }

    /**
     * 处理批量文件消息发送结果
     *
     * @param unsentMessages 文件消息列表
     * @param response       响应结果
     * @param beginTime      任务开始时间
     */
    private void handleBatchSendResponse(List<MessageData> unsentMessages, String response, boolean isGroup, final long beginTime) {
        // sentMessages collects server copies of successful sends, and errorMap maps
        // local_store_id to the failure detail. removeIds starts empty and is passed to the
        // callback as is.
        ArrayList<MessageData> sentMessages = new ArrayList<>();
        ArrayList<String> removeIds = new ArrayList<>();
        HashMap<String, JSONObject> errorMap = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject result = JSON.parseObject(response);
                JSONObject data = result.getJSONObject("data");
                int code = result.getIntValue("code");
                if (data != null && code == 0) {
                    JSONArray msgList = data.getJSONArray("send_msg_list");
                    JSONArray conversations = data.getJSONArray("conversations");
                    if (!conversations.isEmpty()) {
                        for (int i = 0; i < conversations.size(); i++) {
                            JSONObject conversation = conversations.getJSONObject(i);
                            boolean mergeFile = conversation.getBooleanValue("merge_file");
                            JSONArray fileList = conversation.getJSONArray("file_list");
                            FileStatCollector fileStatCollector = new FileStatCollector();
                            boolean sendSuccess = false;
                            // With merge_file only the first file_list entry is checked; its
                            // result stands for the whole conversation.
                            if (mergeFile) {
                                JSONObject firstFile = fileList.getJSONObject(0);
                                JSONObject sendResult = firstFile.getJSONObject("send_result");
                                int mute_warning = firstFile.getIntValue("mute_warning");
                                if (sendResult.getIntValue("code") == 0) {
                                    String storeId = sendResult.getString("store_msg_id");
                                    // The reply is matched by store_msg_id against send_msg_list,
                                    // and the same call adds this file's statistics to the
                                    // conversation's collector.
                                    JSONObject message = findSentMessage(msgList, storeId, fileStatCollector);
                                    if (message != null) {
                                        MessageData messageData = MessageData.fromJson(message);
                                        messageData.setMuteWarning(String.valueOf(mute_warning));
                                        sentMessages.add(messageData);
                                        advanceAckSeq(messageData);
                                        sendSuccess = true;
                                    }
                                } else {
                                    JSONObject clientObject = firstFile.getJSONObject("client_extra");
                                    // Failures are keyed by the local_store_id echoed back in
                                    // client_extra. Entries from one list message share that id,
                                    // so a later failure replaces an earlier one.
                                    errorMap.put(clientObject.getString("local_store_id"), sendResult);
                                }
                            } else {
                                for (int j = 0; j < fileList.size(); j++) {
                                    JSONObject file = fileList.getJSONObject(j);
                                    JSONObject sendResult = file.getJSONObject("send_result");
                                    int mute_warning = file.getIntValue("mute_warning");
                                    if (sendResult.getIntValue("code") == 0) {
                                        String storeId = sendResult.getString("store_msg_id");
                                        JSONObject message = findSentMessage(msgList, storeId, fileStatCollector);
                                        if (message != null) {
                                            MessageData messageData = MessageData.fromJson(message);
                                            messageData.setMuteWarning(String.valueOf(mute_warning));
                                            sentMessages.add(messageData);
                                            advanceAckSeq(messageData);
                                            sendSuccess = true;
                                        }
                                    } else {
                                        JSONObject clientObject = file.getJSONObject("client_extra");
                                        errorMap.put(clientObject.getString("local_store_id"), sendResult);
                                    }
                                }
                            }
                            // finish_send is reported once per conversation and only if at least
                            // one of its files succeeded.
                            if (sendSuccess) {
                                reportFinishSend(fileStatCollector);
                            }
                        }
                    }
                } else {
                    // A top-level failure gives every sent message the same code and error text.
                    JSONObject errData = new JSONObject();
                    String error = result.getString("message");
                    errData.put("code", code);
                    errData.put("error_msg", error);
                    for (MessageData message : unsentMessages) {
                        errorMap.put(message.getLocalMsgId(), errData);
                    }
                }
            } catch (Exception e) {
                // A parse failure or unexpected shape maps every message to null, meaning no
                // detail from the server. Successes collected before the exception are kept.
                FlutterLogger.log("handleSendResponse error: " + e.getLocalizedMessage());
                for (MessageData message : unsentMessages) {
                    errorMap.put(message.getLocalMsgId(), null);
                }
            }
        } else {
            for (MessageData message : unsentMessages) {
                errorMap.put(message.getLocalMsgId(), null);
            }
        }
        // The cost counts from the start time taken in sendFileMessages up to now.
        final long sendCost = SystemClock.uptimeMillis() - beginTime;
        if (!sentMessages.isEmpty()) {
            // Successes are stored first, then each one is reported separately with the same batch
            // cost.
            MessageRepository.updateMessagesAsync(sentMessages, new MessageUpdateBroadcastCallback(sentMessages), true);
            for (MessageData message : sentMessages) {
                reportSendState(message, true, isGroup, sendCost);
            }
        }
        if (!errorMap.isEmpty()) {
            // Every failure, whatever its cause, goes through UpdateSendFailStatusTask, which
            // receives the full unsent list and the error map.
            MessageUpdateCallback callback = new MessageUpdateCallback(this, unsentMessages, errorMap, removeIds, isGroup, sendCost);
            GroupThreadPoolManager.execute(new UpdateSendFailStatusTask(errorMap, callback));
        }
    }

    /**
     * Scans the whole list without stopping at the first match, so the last entry with the id is
     * returned, and every matching entry adds to stat. A continue inside the try skips only the
     * rest of the statistics for that entry, not the match.
     */
    private JSONObject findSentMessage(JSONArray msgList, String storeMsgId, FileStatCollector stat) {
        JSONObject selectedMsg = null;
        for (int i = 0; i < msgList.size(); i++) {
            JSONObject msg = msgList.getJSONObject(i);
            String msgId = msg.getString("store_msg_id");
            if (msgId == null || !msgId.equals(storeMsgId)) continue;
            selectedMsg = msg;
            try {
                JSONObject extra = msg.getJSONObject("extra");
                if (extra == null) continue;
                JSONObject customExtra = extra.getJSONObject("custom_extra");
                if (customExtra == null) continue;
                // Group id and type are overwritten by each matching entry, so the collector keeps
                // the last conversation seen.
                stat.setGroupId(msg.getString("conversation_id"));
                stat.setGroupType("3".equals(msg.getString("conversation_type")) ? "send" : "group_chat");
                int msgType = msg.getIntValue("msg_type");
                if (30000 == msgType) {
                    JSONArray fileList = customExtra.getJSONArray("top_layer_file_list");
                    if (fileList == null) continue;

                    // The count is raised by the whole list before the loop, so a 30000 message
                    // with four top-level files makes it 4 and no details are appended. Sizes are
                    // still summed for all files.
                    stat.setFileNumber(stat.getFileNumber() + fileList.size());
                    // 文件总数不超过3个时才记录文件明细
                    for (int j = 0; j < fileList.size(); j++) {
                        JSONObject fileObject = fileList.getJSONObject(j);
                        if (fileObject == null) continue;
                        if (stat.getFileNumber() <= 3) {
                            stat.appendFid(fileObject.getString("fid") + ";");
                            if (fileObject.getJSONObject("file_struct") != null)
                                stat.appendFileStruct(fileObject.getJSONObject("file_struct").toJSONString() + ";");
                            stat.appendNodeName(fileObject.getString("file_name") + ";");
                            stat.appendFilePath(fileObject.getString("file_local_path") + ";");
                            if (fileObject.getIntValue("file_type") == 0) {
                                stat.appendContentType("folder;");
                            } else {
                                stat.appendContentType(fileObject.getString("obj_category") + ";");
                            }
                            stat.appendFileExt(getFileExtension(fileObject.getString("file_name")) + ";");
                        }
                        // Entries without a size add nothing, and parseLongOrHex reads the size
                        // text.
                        if (fileObject.getString("size") == null) continue;
                        stat.setTotalSize(stat.getTotalSize() + MessageUtils.parseLongOrHex(fileObject.getString("size")));
                    }
                } else if (30003 == msgType) {
                    JSONObject file = customExtra.getJSONObject("file");
                    if (file == null) continue;

                    // Single files raise the count first: the first three in a collector get
                    // details, and a fourth contributes only its size.
                    stat.setFileNumber(stat.getFileNumber() + 1);
                    if (stat.getFileNumber() <= 3) {
                        stat.appendFid(file.getString("fid") + ";");
                        if (file.getJSONObject("file_struct") != null)
                            stat.appendFileStruct(file.getJSONObject("file_struct").toJSONString() + ";");
                        stat.appendNodeName(file.getString("file_name") + ";");
                        stat.appendFilePath(file.getString("file_local_path") + ";");
                        // file_type 0 is recorded as "folder"; any other type uses obj_category.
                        if (file.getIntValue("file_type") == 0) {
                            stat.appendContentType("folder;");
                        } else {
                            stat.appendContentType(file.getString("obj_category") + ";");
                        }
                        stat.appendFileExt(getFileExtension(file.getString("file_name")) + ";");
                    }
                    if (file.getString("size") == null) continue;
                    stat.setTotalSize(stat.getTotalSize() + MessageUtils.parseLongOrHex(file.getString("size")));
                }
            } catch (Exception e) {
                FlutterLogger.log("collectSendFileItemStat error: " + e.getLocalizedMessage());
            }
        }
        return selectedMsg;
    }

    /**
     * Takes the text after the last dot, lowercased in the default locale: "Report.PDF" gives
     * "pdf", "a.tar.gz" gives "gz", and "notes" or "archive." give "".
     */
    private String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int lastDotIndex = filePath.lastIndexOf(".");
        if (lastDotIndex == -1 || lastDotIndex == filePath.length() - 1) {
            return "";
        }
        return filePath.substring(lastDotIndex + 1).toLowerCase();
    }

    /**
     * @param rmbData 远端消息
     */
    public void handleRmbMessage(String rmbData, String minVerAndroidKey) {
        // Pushes that arrive before the session is ready are dropped, not queued.
        if (!isSessionReady()) {
            return;
        }
        {
            FlutterLogger.log("[handleRmbMessage] minVerAndroidKey:" + minVerAndroidKey + " rmb: " + rmbData);
            JSONObject data = JSON.parseObject(rmbData);
            // The payload must contain data.msgs; a missing data object ends processing with
            // nothing done.
            data = data.getJSONObject("data");
            if (data != null) {
                JSONObject msgs = data.getJSONObject("msgs");
                int msgType = msgs.getIntValue("msg_type");

                JSONObject extra = msgs.getJSONObject("extra");
                if (extra != null) {
                    JSONObject customExtra = extra.getJSONObject("custom_extra");
                    if (customExtra != null) {
                        // An empty key falls back to "min_ve_android". Messages without the
                        // version field, or without extra or custom_extra, skip the gate.
                        String minVerAndroid = customExtra.getString(TextUtils.isEmpty(minVerAndroidKey) ? "min_ve_android" : minVerAndroidKey);
                        String curAppVer = GroupCallbackDelegate.getInstance().getDeviceId();
                        FlutterLogger.log("curAppVerIsHigherThanMsg minVerAndroid: " + minVerAndroid + ", curAppVer: " + curAppVer);
                        if (!TextUtils.isEmpty(minVerAndroid)) {
                            // Each part must be a decimal integer for Integer.parseInt. Example:
                            // minimum "1.2" against current "1.3" passes at the second part;
                            // "1.2.1" against "1.2" rejects because the current version runs out
                            // first; equal versions finish the loop and pass.
                            String[] vers = minVerAndroid.split("\\.");
                            String[] preVers = curAppVer.split("\\.");
                            final int len = Math.max(vers.length, preVers.length);
                            // 逐段比较版本号，当前版本低于消息要求的最低版本时不处理该消息
                            int index = 0;
                            while (index < len) {
                                if (index < preVers.length) {
                                    if (index >= vers.length) {
                                        break;
                                    }
                                    String latestVer = preVers[index];
                                    String minVer = vers[index];
                                    if (Integer.parseInt(minVer) <= Integer.parseInt(latestVer)) {
                                        if (Integer.parseInt(minVer) < Integer.parseInt(latestVer)) {
                                            break;
                                        }
                                        index++;
                                        continue;
                                    }
                                }
                                FlutterLogger.log("this app version is not support the msg: " + msgType);
                                return;
                            }
                        }
                    }
                }

                // These types are stored through HandleRmbMessageTask and announced as
                // insertOrUpdateMessage, but only when the message has an id.
                if (0 == msgType ||
                        30000 == msgType ||
                        10003 == msgType ||
                        30002 == msgType ||
                        30001 == msgType ||
                        30005 == msgType ||
                        30008 == msgType ||
                        30009 == msgType ||
                        30003 == msgType) {
                    com.elmeza.group.model.MessageData message = MessageData.fromJson(msgs);
                    if (!TextUtils.isEmpty(message.getMessageId())) {
                        ArrayList<MessageData> list = new ArrayList<>();
                        list.add(message);
                        ThreadManager.post(3, new HandleRmbMessageTask(list, false, null));
                        GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("insertOrUpdateMessage", msgs.toString());
                    }
                } else if (21 == msgType) {
                    UpdateMessage message = UpdateMessage.fromJson(msgs);
                    // Type 21 carries a status change applied to an existing stored message.
                    ThreadManager.post(3, new UpdateMessageStatusTask(message, null));
                } else if (24 == msgType) {
                    // 撤回消息
                    RecallMessageParser message = RecallMessageParser.parse(msgs);
                    if (message.getSender() != null) {
                        // A recall by the current account keeps the message with status 3 when the
                        // recall status is 2, or 4 otherwise; a recall by anyone else deletes the
                        // local copy. Listeners hear of it only if a sender was parsed.
                        if (GroupCallbackDelegate.getInstance().getToken().equals(message.getSender().getUserId())) {
                            UpdateMessage updateMessage = new UpdateMessage();
                            updateMessage.setMessageId(message.getMessageId());
                            updateMessage.setMessageStatus((message.getStatus() == 2) ? String.valueOf(3) : String.valueOf(4));
                            ThreadManager.post(3, new UpdateMessageStatusTask(updateMessage, null));
                        } else {
                            String messageId = message.getMessageId();
                            ThreadManager.post(3, new DeleteMessageTask(messageId, null));
                        }
                        GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onRecallMessage", msgs.toString());
                    }
                } else if (11001 == msgType) {
                    // Type 11001 removes the whole conversation locally and tells listeners, but
                    // only when a conversation id is present.
                    String conversationId = msgs.getString("conversation_id");
                    if (!TextUtils.isEmpty(conversationId)) {
                        DeleteGroupTask task = new DeleteGroupTask(conversationId, null);
                        GroupThreadPoolManager.execute(task);
                        GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("leaveGroup", msgs.toString());
                    }
                } else if (10002 == msgType) {
                    ExitMessage message = ExitMessage.fromJson(msgs);
                    MessageData messageData = MessageData.fromJson(msgs);
                    // Type 10002 deletes the group only when the departing user is the current
                    // account; another member's exit is stored as a normal message.
                    if (message.getUser() != null) {
                        if (GroupCallbackDelegate.getInstance().getToken().equals(message.getUser().getUserId())) {
                            String conversationId = messageData.getConversationId();
                            // 自己离开群聊时才删除
                            DeleteGroupTask task = new DeleteGroupTask(conversationId, null);
                            GroupThreadPoolManager.execute(task);
                            GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("leaveGroup", msgs.toString());
                        } else {
                            ArrayList<MessageData> list = new ArrayList<>();
                            list.add(messageData);
                            ThreadManager.post(3, new HandleRmbMessageTask(list, false, null));
                            GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("insertOrUpdateMessage", msgs.toString());
                        }
                    }
                } else if (30200 == msgType) {
                    // 群头像更新通知
                    GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onUpdateGroupIcon", msgs.toString());
                } else if (30202 == msgType) {
                    // 群公告更新通知
                    GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onNoticeUpdate", msgs.toString());
                } else if (23 == msgType) {
                    // ACK消息
                    GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onGetACK", msgs.toString());
                    // Type 23 tells listeners first, then clears the unread count for the
                    // conversation.
                    MessageData message = MessageData.fromJson(msgs);
                    if (!TextUtils.isEmpty(message.getConversationId())) {
                        String conversationId = message.getConversationId();
                        ThreadManager.post(3, new ClearSessionUnreadTask(conversationId, null));
                    }
                } else if (29 == msgType) {
                    MessageData message = MessageData.fromJson(msgs);
                    if (!TextUtils.isEmpty(message.getMessageId())) {
                        // Type 29 deletes a message only when the current account sent it; other
                        // senders' type 29 messages are ignored.
                        if (GroupCallbackDelegate.getInstance().getToken().equals(message.getMessageFrom())) {
                            String messageId = message.getMessageId();
                            ThreadManager.post(3, new DeleteMessageTask(messageId, null));
                            GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onDeleteMessage", msgs.toString());
                        }
                    }
                } else if (30201 == msgType) {
                    // 封面更新消息
                    JSONObject coverExtra = msgs.getJSONObject("extra");
                    // Type 30201 forwards only custom_extra to listeners and nothing is stored;
                    // every type not listed in this chain is ignored.
                    if (coverExtra != null) {
                        JSONObject coverCustomExtra = coverExtra.getJSONObject("custom_extra");
                        if (coverCustomExtra != null) {
                            GroupEventDispatcher.DispatcherHolder.INSTANCE.notifyListeners("onFileCoverUpdate", coverCustomExtra.toString());
                        }
                    }
                }
            }
        }
    }

}
