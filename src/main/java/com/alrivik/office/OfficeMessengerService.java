/*
 * A bound service through which a client drives the host app with numbered Message commands.
 * onBind hands out the binder of one Messenger, whose handler dispatches on message.what. Most
 * commands post a task that waits for an activity context and then forwards a request to
 * MessageCenter. Document sending, image picking and cloud backup also answer the caller through
 * message.replyTo. Progress and the final outcome of a document send arrive later as group events,
 * which UploadStateCallback filters and relays to the client as 303, 301 or 302 messages.
 */
package com.alrivik.office;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.elmeza.group.EventListener;
import com.elmeza.group.GroupEventDispatcher;
import com.elmeza.group.GroupMessageManager;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;
import com.uc.base.jssdk.JSApiParams;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.feature.clouddrive.upload.CloudDriveFileUploadUtil;
import com.alrivik.feature.relay.SendToPcHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;
import logging.Logger2;
import fileutil.FileSizeFormatter;
import java.util.Objects;
import jsapi.JsApiCallback;
import messaging.MessageCenter;
import urlcodec.UrlParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跨进程通信的 Messenger 服务
 */
public class OfficeMessengerService extends Service {

    /**
     * There is one Messenger per service instance, and every bound client gets its binder. All
     * commands are therefore handled one at a time by a single OfficeMessageHandler, on the main
     * looper, because services are instantiated on the main thread.
     */
    private final Messenger messenger = new Messenger(new OfficeMessageHandler());

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * 处理客户端传递过来的指令的 Handler
     */
    public static class OfficeMessageHandler extends Handler {

        /**
         * Reports a cloud-backup outcome. The reply is 309 when isSuccess is true, and
         * isSpaceLimitation is then ignored; 311 for a failure caused by lack of space; 310 for
         * any other failure. A null replyMessenger sends nothing.
         */
        private void sendStatus(Messenger replyMessenger, boolean isSuccess, boolean isSpaceLimitation){
            if (replyMessenger==null){
                return;
            }

            Message msg = Message.obtain();
            if (isSuccess){
                msg.what = 309;
            } else if (isSpaceLimitation){
                msg.what = 311;
            } else {
                msg.what = 310;
            }

            // A RemoteException, for example when the client process has gone, is caught so the
            // handler keeps serving other commands.
            try {
                replyMessenger.send(msg);
            } catch (RemoteException e) {
                Log.getStackTraceString(e);
            }
        }

        /**
         * Static bridge that lets the anonymous upload callback in command 308 reach the private
         * sendStatus of the handler it captured.
         */
        static void notifyUploadResult(OfficeMessageHandler handler, Messenger messenger, boolean success, boolean spaceError) {
            handler.sendStatus(messenger, success, spaceError);
        }

        /**
         * Answers an image-pick request with what 307 and the chosen path under file_path. arg1 is
         * 0 on success and -1 on failure, and the path is empty on failure. The messenger must be
         * non-null. After replying, it calls backToActivity with the current activity context when
         * the office module is installed.
         */
        private void sendFilePath(Messenger messenger, String str, boolean isSuccess) {
            Message msg = Message.obtain();
            msg.what = 307;
            msg.arg1 = isSuccess ? 0 : -1;
            Bundle bundle = new Bundle();
            bundle.putString("file_path", str);
            msg.setData(bundle);
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                Log.getStackTraceString(e);
            }
            UCOfficeService uCOfficeService = UCOfficeService.InstanceHolder.get();
            Context context = AppContextHolder.getActivityContext();
            if (uCOfficeService.isModuleInstall()) {
                ((IOfficeSdkModule) uCOfficeService.getModule()).backToActivity(context);
            }
        }

        /**
         * Pulls the first usable path out of the picker's JSON result. A zero or missing status, a
         * missing data array, no entry with a non-empty file_path, or unparsable JSON all give
         * null. Example: {"status":1,"data":[{"file_path":""},{"file_path":"/sd/a.PNG"}]} skips
         * the empty first entry and returns /sd/a.PNG. If the first non-empty path ends in .gif in
         * any letter case, it throws IllegalStateException with a user-facing message instead of
         * returning.
         */
        private String parseFirstFilePath(String jsonBlob) throws IllegalStateException {
            String filePath;
            try {
                JSONObject json = new JSONObject(jsonBlob);
                if (json.optInt("status", 0) == 0) {
                    return null;
                }
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray == null) {
                    return null;
                }
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.optJSONObject(i);
                    if (item != null && !TextUtils.isEmpty(filePath = item.optString("file_path"))) {
                        if (filePath.toLowerCase().endsWith(".gif")) {
                            throw new IllegalStateException("暂不支持识别GIF");
                        }
                        return filePath;
                    }
                }
                return null;
            } catch (JSONException e) {
                Logger2.error("", e);
                return null;
            }
        }

        /**
         * Posts a task on this thread's looper that forwards message id i and obj to MessageCenter
         * once an activity context exists. If there is no context yet, or sendMessage throws, the
         * task reposts itself every 150 ms and keeps trying until an attempt gets through. The
         * client is never told when or whether the message was delivered.
         */
        private void invokeWhenReady(final int i, final Object obj) {
            final Handler retryHandler = new Handler();
            retryHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (AppContextHolder.getActivityContext() != null) {
                        try {
                            MessageCenter.getInstance().sendMessage(i, 0, 0, obj);
                            return;
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                            Boolean bool = OfficeProxy.sDebugFlag;
                        }
                    }
                    retryHandler.postDelayed(this, 150L);
                }
            });
        }

        @Override
        public void handleMessage(Message message) {

            // Sends the open document to the PC together with the reading position. Bundle.getInt
            // returns 0 for a missing key, so the excel branch below is taken unless the client
            // sends a negative excel_row or excel_col.
            if (message.what == 201) {
                final String fileStr = message.getData().getString("file_path");
                final int mDocsProgress = message.getData().getInt("progress");
                final int excelRow = message.getData().getInt("excel_row");
                final int excelCol = message.getData().getInt("excel_col");
                final Messenger replyMessenger = message.replyTo;

                // Uses the same 150 ms retry as invokeWhenReady. The difference is that an
                // exception while building or sending ends the loop with a 302 failure reply
                // instead of retrying.
                final Handler retryHandler = new Handler();
                retryHandler.post(new Runnable() {
                    public void run() {
                        if (AppContextHolder.getActivityContext() != null) {
                            try {
                                JSONObject sourceJson = new JSONObject();
                                sourceJson.put("source", "VIEW_FILE");
                                JSONObject extraJson = new JSONObject();
                                // Example: progress 2, row 10 and col 4 give extra
                                // {"excel_progress":{"sheet":2,"row":10,"col":4}}. Row -1 with
                                // progress 2 gives extra {"doc_progress":2}.
                                if (excelRow >= 0 && excelCol >= 0) {
                                    JSONObject excelProgress = new JSONObject();
                                    excelProgress.put("sheet", mDocsProgress);
                                    excelProgress.put("row", excelRow);
                                    excelProgress.put("col", excelCol);
                                    extraJson.put("excel_progress", excelProgress);
                                } else {
                                    extraJson.put("doc_progress", mDocsProgress);
                                }
                                sourceJson.put("extra", extraJson);

                                JSONObject statJson = new JSONObject();
                                statJson.put("from_where", "local_doc");
                                SendFileToPCModel sendFileToPcModel = SendFileToPCModel.createLocal(fileStr, sourceJson, statJson);
                                ArrayList<SendFileToPCModel> fileToPcList = new ArrayList<>();
                                fileToPcList.add(sendFileToPcModel);

                                // No result is reported at this point. Upload progress and the
                                // send outcome come back through the listener, which matches each
                                // event against this messageData.
                                SendFileMessageData messageData = TorneVoManager.prepareFileMessage(fileToPcList);
                                GroupEventDispatcher.getInstance().addListener(new UploadStateCallback(replyMessenger, messageData));
                                return;
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                                Boolean bool = OfficeProxy.sDebugFlag;
                                if (replyMessenger != null) {
                                    Message failMsg = Message.obtain();
                                    failMsg.what = 302;
                                    Bundle failBundle = new Bundle();
                                    failBundle.putString("msg", "文档发送失败，请稍后重试");
                                    failMsg.setData(failBundle);
                                    try {
                                        replyMessenger.send(failMsg);
                                    } catch (RemoteException re) {
                                        Log.getStackTraceString(re);
                                    }
                                }
                                return;
                            }
                        }
                        retryHandler.postDelayed(this, 150L);
                    }
                });

            } else if (message.what == 204) {
                // Opens a fixed web page in the default web-window mode with style 1, once an
                // activity exists. The client gets no reply.
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.url = "https://b.browser.example/apps/GrWDngCev/routes/Uvss3RIA5?entry=send_to_pc_dialog&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AW_PAGE_REFRESH%400";
                webWindowParams.mode = WebWindowParams.DEFAULT_MODE;
                webWindowParams.style = 1;
                invokeWhenReady(MessageDef.LOAD_URL, webWindowParams);

            } else if (message.what == 202) {
                // The login-window message takes a single list argument: a false flag, the office
                // account entry description and the string "1".
                final List<Object> arguments = new ArrayList<>();
                arguments.add(false);
                arguments.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.OFFICE, AccountDefine.SourceInfo.OFFICE));
                arguments.add("1");

                final Handler retryHandler = new Handler();
                retryHandler.post(new Runnable() {
                    public void run() {
                        if (AppContextHolder.getActivityContext() != null) {
                            try {
                                // Unlike the other forwarders this uses sendMessageSync. An
                                // exception from it falls through to the 150 ms retry below.
                                MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arguments);
                                return;
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                                Boolean bool = OfficeProxy.sDebugFlag;
                            }
                        }
                        retryHandler.postDelayed(this, 150L);
                    }
                });
            } else if (message.what == 203) {
                // Opens the online feedback link using the same retry loop. No reply is sent to
                // the client.
                final Handler retryHandler = new Handler();
                retryHandler.post(new Runnable() {
                    public void run() {
                        if (AppContextHolder.getActivityContext() != null) {
                            try {
                                MessageCenter.getInstance().sendEmptyMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK);
                                return;
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                                Boolean bool = OfficeProxy.sDebugFlag;
                            }
                        }
                        retryHandler.postDelayed(this, 150L);
                    }
                });
            } else if (message.what == 205) {
                // Opens the send-to-self chat page. The map is serialized with fastjson and
                // URL-encoded into qk_params. conversationId is read from GroupMessageManager when
                // the command arrives.
                HashMap hashMap = new HashMap();
                hashMap.put("name", "发送给自己");
                hashMap.put("conversationId", GroupMessageManager.getInstance().getSelfSessionId());

                // conversationType = 3为发送给自己的tab
                hashMap.put("conversationType", "3");
                HashMap<String, Object> immerseMap = new HashMap<>();
                immerseMap.put("immerse", true); //此页面沉浸式
                hashMap.put("flutter_view_mode", immerseMap);

                //统计参数
                HashMap statParamsMap = new HashMap();
                statParamsMap.put("entry", "local_office");
                statParamsMap.put("view_entry", "office");
                hashMap.put("statParams", statParamsMap);
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.url = "https://www.mybrowser.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/chat&qk_params=" + UrlParamEncoder.encode(JSON.toJSONString(hashMap));
                webWindowParams2.mode = WebWindowParams.DEFAULT_MODE;
                webWindowParams2.style = 1;
                invokeWhenReady(MessageDef.LOAD_URL, webWindowParams2);

            } else if (message.what == 206) {
                // Builds the same parameters and the same URL as command 205.
                HashMap hashMap2 = new HashMap();
                hashMap2.put("name", "发送给自己");
                hashMap2.put("conversationId", GroupMessageManager.getInstance().getSelfSessionId());
                hashMap2.put("conversationType", "3");
                HashMap immerseMap2 = new HashMap();
                immerseMap2.put("immerse", true); //此页面沉浸式
                hashMap2.put("flutter_view_mode", immerseMap2);

                //统计参数
                HashMap statParamsMap2 = new HashMap();
                statParamsMap2.put("entry", "local_office");
                statParamsMap2.put("view_entry", "office");
                hashMap2.put("statParams", statParamsMap2);
                WebWindowParams webWindowParams3 = new WebWindowParams();
                webWindowParams3.url = "https://www.mybrowser.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/chat&qk_params=" + UrlParamEncoder.encode(JSON.toJSONString(hashMap2));
                webWindowParams3.mode = WebWindowParams.DEFAULT_MODE;
                webWindowParams3.style = 1;
                invokeWhenReady(MessageDef.LOAD_URL, webWindowParams3);

            } else if (message.what == 307) {
                // Asks the host for one image through the camera and image picker, then replies
                // with its path through sendFilePath.
                final Messenger replyMessenger = message.replyTo;
                JSONObject pickerJson = new JSONObject();
                try {
                    pickerJson.put("file_type", "image");
                    pickerJson.put("maxCount", 1);
                } catch (Exception e) {
                    sendFilePath(replyMessenger, "", false);
                    return;
                }

                // Runs when the picker reports back. A null parse result replies failure with an
                // empty path. A GIF shows the exception text as a toast and also replies failure.
                final JsApiCallback callback = result -> {
                    String str;
                    try {
                        str = parseFirstFilePath(result.getResult());
                    } catch (IllegalStateException e) {
                        ToastManager.getInstance().showToast(e.getMessage(), 1);
                        str = null;
                    }
                    if (str == null) {
                        sendFilePath(replyMessenger, "", false);
                    } else {
                        sendFilePath(replyMessenger, str, true);
                    }
                };
                JSApiParams jSApiParams = new JSApiParams();
                jSApiParams.setParams(pickerJson);
                // The picker message carries a two-element array, with the params first and the
                // callback second.
                invokeWhenReady(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, new Object[]{jSApiParams, callback});

            } else if (message.what == 306) {
                // Generic forward: the client names a MessageCenter id under msg and a
                // Serializable payload under obj. A missing msg reads as 0.
                Bundle extraBundle = message.getData();
                if (extraBundle == null) {
                    return;
                }
                invokeWhenReady(extraBundle.getInt("msg"), extraBundle.getSerializable("obj"));

            } else if (message.what == 308) { // 备份到网盘
                // Backs a file up to the cloud drive under the office_backup tag. An empty or
                // missing path is answered with 310 at once, without starting an upload.
                String filePath = message.getData().getString("file_path");
                final Messenger replyMessenger = message.replyTo;
                if (TextUtils.isEmpty(filePath)) {
                    sendStatus(replyMessenger, false, false);
                    return;
                }

                CloudDriveFileUploadUtil.upload(filePath, false, "office_backup", "", new CloudDriveFileUploadUtil.UploadCallback() {
                    @Override
                    public void onFail(@Nullable String errorMessage) {
                        // Only this exact error text counts as lack of space and gets 311. Any
                        // other text, including null, gets 310.
                        if ("空间不足,上传失败".equals(errorMessage)) {
                            notifyUploadResult(OfficeMessageHandler.this, replyMessenger, false, true);
                        } else {
                            notifyUploadResult(OfficeMessageHandler.this, replyMessenger, false, false);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        notifyUploadResult(OfficeMessageHandler.this, replyMessenger, true, false);
                    }
                });

            } else if (message.what == 207) {
                // Opens the send-to-PC window for a file. A missing file_path drops the command
                // without a reply.
                final Handler retryHandler = new Handler();
                final String filePath = message.getData().getString("file_path");
                if (filePath == null) {
                    return;
                }

                retryHandler.post(new Runnable() {
                    public void run() {
                        if (AppContextHolder.getActivityContext() != null) {
                            // local_doc stays as the source label if getFromWhere throws.
                            String str = "local_doc";
                            try {
                                str = FileSizeFormatter.getFromWhere(filePath);
                            } catch (Exception e) {
                            }
                            try {
                                SendToPcHelper.sendFileToPcWindow(filePath, str, true);
                                return;
                            } catch (Exception e) {
                                Log.getStackTraceString(e);
                                Boolean bool = OfficeProxy.sDebugFlag;
                            }
                        }
                        retryHandler.postDelayed(this, 150L);
                    }
                });
            }
        }
    }

    /**
     * 监听文件的上传进度和发送结果，并通知客户端
     */
    private static class UploadStateCallback implements EventListener {
        /**
         * The message built in command 201. Its first file entry supplies the record id and local
         * message id used to filter events, so its file list must be non-empty.
         */
        private final SendFileMessageData sendData;

        private final Messenger replayMessenger;

        public UploadStateCallback(Messenger replyMessenger, SendFileMessageData sendData) {
            this.replayMessenger = replyMessenger;
            this.sendData = sendData;
        }

        /**
         * Sends one progress or result message. Any failure, including a null messenger, is caught
         * so the event listener never throws.
         */
        private void sendUploadMessage(Messenger messenger, int what, String msg, long currentSize, long totalSize) {
            Message message = Message.obtain();
            message.what = what;
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            bundle.putLong("currentSize", currentSize);
            bundle.putLong("totalSize", totalSize);
            message.setData(bundle);
            try {
                messenger.send(message);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }

        /**
         * Two events matter. onUpdateUploadState in the Uploading state forwards 303 with
         * uploaded_size and total_size, but only when record_id equals the first file's record id.
         * onUpdateMessageInfo parses a JSON array and looks only at its first element; if that
         * element's local message id matches, status 2 gives 301, status -1, 6 or 3 gives 302, and
         * any other status sends nothing. Parse errors, an empty array and every other exception
         * are dropped silently.
         */
        @Override
        public void onEvent(String event, String data) {
            SendFileMessageData sendData = this.sendData;
            List<MessageData> messageList = new ArrayList<>();
            try {
                boolean isUploadState = "onUpdateUploadState".equals(event);
                if (isUploadState) {
                    JSONObject stateJson = new JSONObject(data);
                    int state = stateJson.optInt("state");
                    String recordId = stateJson.optString("record_id");
                    // Example: uploaded_size 512000 with total_size 2048000 reaches the client as
                    // currentSize 512000 and totalSize 2048000, with an empty msg.
                    if (state == FileUploadRecord.State.Uploading.code()) {
                        long uploadedSize = stateJson.optLong("uploaded_size");
                        long totalSize = stateJson.optLong("total_size");
                        List<MessageData> fileList = sendData.getFileList();
                        if (fileList.get(0).getRecordId().equals(recordId)) {
                            sendUploadMessage(this.replayMessenger, 303, "", uploadedSize, totalSize);
                        }
                    }
                } else if ("onUpdateMessageInfo".equals(event)) {
                    com.alibaba.fastjson.JSONArray messageArray = JSON.parseArray(data);
                    for (int i = 0; i < messageArray.size(); i++) {
                        messageList.add(MessageData.fromJson(messageArray.getJSONObject(i)));
                    }
                    MessageData messageData = messageList.get(0);
                    // Objects.equals accepts a null local id on either side without throwing.
                    boolean sameMessage = Objects.equals(messageData.getLocalMsgId(), sendData.getFileList().get(0).getLocalMsgId());
                    if (!sameMessage) {
                        return;
                    }
                    Messenger replyMessenger = this.replayMessenger;
                    if (String.valueOf(2).equals(messageData.getStatusCode())) {
                        sendUploadMessage(replyMessenger, 301, "文档发送成功", 0, 0);
                    } else if (String.valueOf(-1).equals(messageData.getStatusCode()) || String.valueOf(6).equals(messageData.getStatusCode()) || String.valueOf(3).equals(messageData.getStatusCode())) {
                        sendUploadMessage(replyMessenger, 302, "文档发送失败，请稍后重试", 0, 0);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
