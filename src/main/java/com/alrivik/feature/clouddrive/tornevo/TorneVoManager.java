/*
 * Entry points that bring files, text and links shared from other apps or pages into the cloud
 * drive's cross-device transfer and chat pages. Shared intents are resolved to file paths.
 * Readable files go straight to sendUris, which posts SendFilesToPageRunnable to the UI thread;
 * otherwise storage permission is requested first. Text and links take one of four routes: open
 * the relay, fail at once when offline, send in the background when logged in, or wait on a login
 * observer held in pendingLoginTask. File lists for PC get one shared random group id and are sent
 * by background tasks. Chat and file pages are opened by posting LOAD_URL with JSON parameters
 * URL-encoded into the address.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.GroupManager;
import com.elmeza.group.model.DeviceInfo;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;
import com.bririlin.sanxia.util.URLUtil;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.relay.RelayData;
import com.alrivik.feature.relay.SendToPcHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import app.files.FileUtils2;
import groupfile.FileListProcessor;
import messageextra.MessageEnvelopeBuilder;
import messagebus.MessageBus;
import app.common2.PageHelper;
import app.clouddrive.message.SendFileMessageBuilder;
import codec.UrlCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TorneVoManager {
    /**
     * Holds the login observer that shareLinkToChat registers while the user signs in. Each share
     * made while logged out replaces it, and the package-level getter and setter let other classes
     * read or reset it.
     */
    private static TaoBaoTinyAppLoginObserver pendingLoginTask;

    /**
     * Runs on a worker thread started by handleSendMultipleIntent. Each Uri is resolved to a path,
     * and Uris that resolve to null or empty are skipped. Skipped Uris neither count toward the
     * send nor affect the readability flag.
     */
    public static void sendMultipleUris(final Intent intent, ArrayList<Uri> uris, final long startTime, final String fromWhere) {
        ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
        List<String> fileUris = new ArrayList<>();
        boolean isAllFileCanRead = true;
        for (Uri one : uris) {
            String path = parser.resolvePath(one);
            if (!TextUtils.isEmpty(path)) {
                fileUris.add(path);
                // The flag can only go from true to false. For kept paths A readable, B
                // unreadable, C readable, it reads true, then false, then stays false. One
                // unreadable file is enough to trigger the permission request for the whole batch.
                if (isAllFileCanRead && FileUtils2.isReadableFile(path)) {
                    isAllFileCanRead = true;
                } else {
                    isAllFileCanRead = false;
                }
            }
        }
        // When no Uri resolves, nothing is logged or sent.
        if (!fileUris.isEmpty()) {
            // The logged duration runs from when the intent was read in handleSendMultipleIntent
            // to the end of path resolution.
            final long endTime = System.currentTimeMillis();
            ULog.d("TorneVoManager", "handleSendMultipleFile sendMultipleFile during=" + (endTime - startTime) + " fileUris.size=" + fileUris.size() + " isAllFileCanRead=" + isAllFileCanRead);
            // Storage permission is only requested when some file cannot be read directly
            if (isAllFileCanRead) {
                // sendUris posts to the UI thread itself, so both branches finish their work on
                // the UI thread.
                sendUris(fileUris, fromWhere);
            } else {
                ThreadManager.post(ThreadManager.THREAD_UI, new PermissionSendTask(fileUris, fromWhere));
            }
        }
    }

    /**
     * Called from PermissionSendTask's callback. A refusal drops the files without any notice. The
     * Boolean is auto-unboxed, so a null grant would throw.
     */
    public static void sendAfterPermission(List<String> fileUris, String fromWhere, Boolean granted) {
        if (granted) {
            sendUris(fileUris, fromWhere);
        }
    }

    /**
     * Single-file variant. The path is wrapped in a one-element list and sent directly when
     * readable; otherwise storage permission is requested in the same scene that
     * PermissionSendTask uses. Unlike the multi-file path, the permission request is made on the
     * calling thread rather than posted to the UI thread.
     */
    public static void shareSingleFile(String filePath, String fromWhere) {
        final List<String> list = new ArrayList<String>();
        list.add(filePath);
        if (FileUtils2.isReadableFile(filePath)) {
            sendUris(list, fromWhere);
        } else {
            ValueCallback<Boolean> callback = granted -> {
                if (granted) {
                    sendUris(list, fromWhere);
                }
            };

            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowDialog(true);
            builder.setScene("CloudDrive_OpenTorneVoPage");
            PermissionRequest2 request = new PermissionRequest2(builder);
            PermissionsUtil.requestPermission(callback, request, StorageScene.CLOUD_DRIVE);
        }
    }

    /**
     * Performs the same steps as shareSingleFile: a readability check, then either a direct send
     * or a permission request followed by a send once granted.
     */
    public static void shareSingleFileAgain(String filePath, String fromWhere) {
        final List<String> list = new ArrayList<String>();
        list.add(filePath);
        if (FileUtils2.isReadableFile(filePath)) {
            sendUris(list, fromWhere);
        } else {
            ValueCallback<Boolean> callback = granted -> {
                if (granted) {
                    sendUris(list, fromWhere);
                }
            };

            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setShowDialog(true);
            builder.setScene("CloudDrive_OpenTorneVoPage");
            PermissionRequest2 request = new PermissionRequest2(builder);
            PermissionsUtil.requestPermission(callback, request, StorageScene.CLOUD_DRIVE);
        }
    }

    static TaoBaoTinyAppLoginObserver getPendingLoginTask() {
        return pendingLoginTask;
    }

    static void setPendingLoginTask(TaoBaoTinyAppLoginObserver task) {
        pendingLoginTask = task;
    }

    /**
     * Skips the login check. sendFilesToPcAfterLogin uses it as the action run after login is
     * confirmed.
     */
    static void sendFilesToPcDirect(List<SendFileToPCModel> list, SendFileHelper.SendFileCallback callback) {
        sendFileList(list, callback);
    }

    /**
     * Builds {params:{tab:"file", crumbPopPage:1, fid}, flutter_view_mode:{immerse:true},
     * statParams:{entry}}. It serializes this with fastjson, URL-encodes it into qk_params and
     * asks the message bus to load the address, which opens the files module at folder fid.
     */
    public static void openCloudDriveFiles(final String fid) {
        Map<String, Object> modParams = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        params.put("tab", "file");
        params.put("crumbPopPage", 1);
        params.put("fid", fid);
        modParams.put("params", params);
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", Boolean.valueOf(true));
        modParams.put("flutter_view_mode", viewMode);
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "quarkhome_card");
        modParams.put("statParams", statParams);
        WebWindowParams param1 = new WebWindowParams();
        // The JSON must be URL-encoded because its braces, quotes and colons would otherwise break
        // the query string.
        param1.url = "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/files&qk_params=" + UrlCodec.encode(JSON.toJSONString(modParams));
        param1.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param1);
    }

    /**
     * Only intents whose action matches ACTION_VIEW, ignoring case, are parsed. The parser
     * delivers the result to BrowserFileUrlCallback along with the source. A null intent or any
     * other action only logs.
     */
    public static void handleViewIntent(Intent intent, String fromWhere) {
        if (intent != null && Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
            parser.parse(new BrowserFileUrlCallback(fromWhere));
        } else {
            ULog.d("TorneVoManager", "handleBrowserFile fail!!");
        }
    }

    /**
     * Sends at once when logged in. Otherwise it opens the login window with a confirm action that
     * later sends the same list and callback through sendFilesToPcDirect. If the login window is
     * dismissed without confirming, nothing is sent.
     */
    public static void sendFilesToPcAfterLogin(List<SendFileToPCModel> list, SendFileHelper.SendFileCallback callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            sendFileList(list, callback);
        } else {
            AccountPageConfig config = new AccountPageConfig();
            config.setReserved(false);
            config.setSubTitle("2");
            config.setOnConfirm(new Runnable() {
                @Override
                public void run() {
                    sendFilesToPcDirect(list, callback);
                }
            });
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
        }
    }

    /**
     * Reads EXTRA_STREAM from an ACTION_SEND_MULTIPLE intent and moves path resolution off the
     * calling thread with ThreadManager.execute. A missing stream list ends the call after the log
     * line. The start time taken here is passed along for the duration log.
     */
    public static void handleSendMultipleIntent(Intent intent, String fromWhere) {
        if (intent != null && Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(intent.getAction())) {
            final long startTime = System.currentTimeMillis();
            final ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            ULog.d("TorneVoManager", "handleSendMultipleFile sendMultipleFile startTime=" + startTime + " fileUris=" + fileUris);
            if (fileUris != null) {
                ThreadManager.execute(() -> {
                    sendMultipleUris(intent, fileUris, startTime, fromWhere);
                });
            }
        } else {
            ULog.d("TorneVoManager", "handleSendMultipleFile fail!!");
        }
    }

    /**
     * ACTION_SEND handler. The single shared item is parsed and delivered to SingleFileUrlCallback
     * with the source.
     */
    public static void handleSendIntent(Intent intent, String fromWhere) {
        if (intent != null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
            parser.parse(new SingleFileUrlCallback(fromWhere));
        } else {
            ULog.d("TorneVoManager", "handleSendSingleFile fail!!");
        }
    }

    /**
     * Outcomes are checked in this order: relay enabled, offline, logged in, logged out. With the
     * relay enabled, the content goes to the relay and the method returns without ever calling the
     * callback. The other three outcomes all report through the SendResultCallback wrapper.
     */
    public static void shareLinkToChat(String msgContent, String from, boolean isSource, ValueCallback<MessageData> callback) {
        CrossDeviceStats.refreshLoginState();
        if (SendToPcHelper.isRelayEnabled()) {
            RelayData relayData = new RelayData();
            // Content that URLUtil recognizes as a URL is relayed as url with entry "share".
            // Anything else is relayed as text with entry "longpress".
            if (URLUtil.isUrl(msgContent)) {
                relayData.url = msgContent;
                relayData.entry = "share";
            } else {
                relayData.text = msgContent;
                relayData.entry = "longpress";
            }
            SendToPcHelper.openRelay(relayData);
            return;
        }
        ValueCallback<MessageData> callback2 = new SendResultCallback(callback, isSource, msgContent, from);
        if (!NetworkUtil.isNetworkConnected()) {
            // Without network the message is reported back at once as failed
            MessageData messageData = new MessageData();
            messageData.setLocalMsgId(UUID.randomUUID().toString());
            messageData.setConversationType("3");
            messageData.setMessageType(String.valueOf(0));
            messageData.setMessage(msgContent);
            messageData.setSendTime(String.valueOf(System.currentTimeMillis()));
            MessageEnvelopeBuilder builder = new MessageEnvelopeBuilder();
            DeviceInfo deviceInfo1 = new DeviceInfo();
            deviceInfo1.setFr("android");
            builder.setDeviceInfo(deviceInfo1);
            messageData.setExtra(builder.build().toJSONString());
            JSONObject errorMsg = new com.alibaba.fastjson.JSONObject();
            errorMsg.put("code", -3);
            errorMsg.put("error_msg", "no network");
            messageData.setMuteWarning("-3");
            messageData.setStatusCode(String.valueOf(-1));
            messageData.setStatusMsg(errorMsg.toString());
            callback2.onReceiveValue(messageData);
        } else if (AccountManager.getInstance().isLoggedIn()) {
            ThreadManager.execute(new SendTextMessageTask(msgContent, from, callback2));
        } else {
            AccountPageConfig config = new AccountPageConfig();
            config.setReserved(false);
            config.setSubTitle("2");
            // The observer is stored before the login window opens, so getPendingLoginTask can
            // reach it while login is in progress.
            pendingLoginTask = new MutualLoginObserver(msgContent, from, callback2);
            PersonalLoginNotifier.registerObserver(pendingLoginTask);
            config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SEND_TEXT_TO_PC, AccountDefine.BindSource.OTHERS));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
        }
    }

    /**
     * Writes the view mode and stat params into the caller's msgParams map, changing it in place.
     * It then loads the group chat module address over https. Read-cache cleanup is scheduled only
     * when CloudDriveHelper reports the feature enabled.
     */
    private static void openGroupChatPage(Map<String, Object> msgParams, Map<String, Object> statParams) {
        Map<String, Object> viewMode = new HashMap<>();
        viewMode.put("immerse", Boolean.valueOf(true));
        msgParams.put("flutter_view_mode", viewMode);
        msgParams.put("statParams", statParams);

        WebWindowParams params = new WebWindowParams();
        params.url = "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/chat&qk_params=" + UrlCodec.encode(JSON.toJSONString(msgParams));
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        if (CloudDriveHelper.isEnabled()) {
            MutualPCMessageManager.scheduleReadCacheCleanup();
        }
    }

    /**
     * Opens the self conversation (type "3") under the current group conversation id. openFile is
     * added only when isJump is true and fid is non-empty, msg_id only when msgId is non-null, and
     * the two preview flags only when the feature is enabled. Example: isJump true, fid "f1",
     * msgId null, feature off gives openFile {fid:"f1"}.
     */
    public static void openSelfChat(boolean isJump, String fid, String msgId, String view_entry, String entryFrom) {
        Map<String, Object> msgParams = new HashMap<>();
        msgParams.put("name", "发给自己");
        msgParams.put("conversationId", GroupManager.getInstance().getConversationId());
        msgParams.put("conversationType", "3");
        msgParams.put("entryFrom", entryFrom);
        if (isJump && !TextUtils.isEmpty(fid)) {
            Map<String, Object> openFile = new HashMap<>();
            openFile.put("fid", fid);
            if (msgId != null) {
                openFile.put("msg_id", msgId);
            }
            if (CloudDriveHelper.isEnabled()) {
                openFile.put("onlyCurrPos", MutualPCMessageManager.getGroupPreviewOnlyCurrPos());
                openFile.put("openEnable", MutualPCMessageManager.getGroupChatOpenEnable());
            }
            msgParams.put("openFile", openFile);
        }
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "quark_home");
        statParams.put("view_entry", view_entry);
        openGroupChatPage(msgParams, statParams);
    }

    /**
     * Range variant. It requires startMsgId, endMsgId and fid to be non-empty, while the two
     * middle ids are put as given, even if null. msg_id repeats startMsgId. The preview flags are
     * added whether or not CloudDriveHelper is enabled.
     */
    public static void openSelfChatWithRange(boolean isJump, String fid, String startMsgId, String middleMsgId1, String middleMsgId2, String endMsgId, String view_entry, String entryFrom) {
        Map<String, Object> msgParams = new HashMap<>();
        msgParams.put("name", "发给自己");
        msgParams.put("conversationId", GroupManager.getInstance().getConversationId());
        msgParams.put("conversationType", "3");
        msgParams.put("entryFrom", entryFrom);
        if (isJump && !TextUtils.isEmpty(startMsgId) && !TextUtils.isEmpty(endMsgId) && !TextUtils.isEmpty(fid)) {
            Map<String, Object> openFile = new HashMap<>();
            openFile.put("fid", fid);
            openFile.put("msg_id", startMsgId);
            openFile.put("onlyCurrPos", MutualPCMessageManager.getGroupPreviewOnlyCurrPos());
            openFile.put("start_msg_id", startMsgId);
            openFile.put("middle_msg_id1", middleMsgId1);
            openFile.put("middle_msg_id2", middleMsgId2);
            openFile.put("end_msg_id", endMsgId);
            openFile.put("openEnable", MutualPCMessageManager.getGroupChatOpenEnable());
            msgParams.put("openFile", openFile);
        }
        Map<String, Object> statParams = new HashMap<>();
        statParams.put("entry", "quark_home");
        statParams.put("view_entry", view_entry);
        openGroupChatPage(msgParams, statParams);
    }

    /**
     * A null or empty list does nothing and never calls the callback. All items share one fresh
     * random group id. from_where comes from the first item's extra and is "" when that extra is
     * null. The page name and page id are derived from it before SendFileListTask runs on a
     * worker.
     */
    private static void sendFileList(List<SendFileToPCModel> list, SendFileHelper.SendFileCallback callback) {
        if (list == null || list.isEmpty()) {
            return;
        }
        String groupId = UUID.randomUUID().toString();
        // The first item decides local or remote handling for the whole list.
        boolean isLocal = list.get(0).isLocal();
        if (isLocal) {
            for (SendFileToPCModel data : list) {
                // For local items, the name and size are read from the file system. File.length
                // gives 0 for a path that does not exist.
                File file = new File(data.getFilePath());
                data.setGroupID(groupId);
                data.setFileName(file.getName());
                data.setFileSize(file.length());
            }
        } else {
            for (SendFileToPCModel data : list) {
                data.setGroupID(groupId);
            }
        }
        org.json.JSONObject extra = list.get(0).getExtra();
        String fromWhere = extra != null ? extra.optString("from_where") : "";
        String pageName = PageHelper.pageName(fromWhere);
        String pageId = PageHelper.statPageId(fromWhere);
        long startTime = System.currentTimeMillis();
        ThreadManager.execute(new SendFileListTask(list, startTime, pageName, pageId, groupId, isLocal, fromWhere, callback));
    }

    /**
     * Unlike sendFileList, every item is treated as a local file. The message is built
     * synchronously and returned at once, while FileListProcessor handles its file list. The
     * callback then sends that same message object on a worker, tagged from_where "local_doc".
     * Returns null for a null or empty list.
     */
    public static SendFileMessageData prepareFileMessage(List<SendFileToPCModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String groupId = UUID.randomUUID().toString();
        for (SendFileToPCModel data : list) {
            File file = new File(data.getFilePath());
            data.setGroupID(groupId);
            data.setFileName(file.getName());
            data.setFileSize(file.length());
        }
        final SendFileMessageData message = SendFileMessageBuilder.buildSendFileMessage(list);
        FileListProcessor.process(message.getFileList(), new FileListProcessor.DataCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                HashMap<String, String> statData = new HashMap<>();
                statData.put("from_where", "local_doc");
                ThreadManager.execute(new SendFileRunnable(message, statData));
            }
        }, true);
        return message;
    }

    /**
     * Single funnel for file-path sends. It always posts SendFilesToPageRunnable to the UI thread,
     * so it can be called from any thread.
     */
    private static void sendUris(List<String> fileUris, String fromWhere) {
        Runnable task = new SendFilesToPageRunnable(fromWhere, fileUris);
        ThreadManager.post(ThreadManager.THREAD_UI, task);
    }
}
