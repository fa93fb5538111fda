/*
 * Sends the open-universal-result message either to the AI chat (VQA) flow or to a native result
 * window. onMessage reads a remote config flag and the result provider carried in msg.obj.
 * jumpToUniversalResult wires a view model, helper and window together around that provider and
 * pushes the window. jumpToVQA builds a one-image file list and, depending on a second config
 * flag, either sends a confirmation-page event or opens the chat window directly. Both paths need
 * msg.obj to be a CameraResultState.ResultConfigProvider.
 */
package com.alrivik.feature.study.main.universal.result;

import android.os.Message;

import com.uc.sdk.cms.CMSService;
import com.alrivik.chat.config.BizType;
import com.alrivik.chat.config.ChatConfigHolder;
import com.alrivik.chat.qk_export.FileSourceType;
import com.alrivik.chat.qk_export.MoreInputType;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.chat.upload.upload.ChatNativeFileUploadImpl;
import com.alrivik.feature.aichat.ChatSessionState;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.aichat.vmodel.ChatUploadConfig;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import cameraparams.CameraParamKeys;
import chat.bridge.CameraCaptureParams;
import chat.bridge.ChatFileItem;
import chat.bridge.ChatOpenParams;
import chat.bridge.ImageSource;
import app.files.FileUtils;
import messaging.MessageBus;
import app.notification.PageEventIds;
import capturesource.SourceFromUtil;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalResultController extends BaseController {

    @Override
    public void onMessage(int msgType, Message msg) {
        // Only this message type is handled; msg.obj is cast to ResultConfigProvider without a
        // type check, so any other payload throws ClassCastException.
        if (msgType == MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW) {
            // Boolean.parseBoolean accepts "true" in any letter case; any other value, including
            // the "false" default used when the key is absent, gives false.
            boolean toVQA = Boolean.parseBoolean(CMSService.getInstance().getParamConfig("chat_universal_jump_to_vqa", "false"));
            boolean noSourceImage = ((CameraResultState.ResultConfigProvider) msg.obj).getSourceImage() == null;
            // VQA needs a source image because jumpToVQA reads its path; clearing the flag here
            // sends a missing image to the native result window instead.
            toVQA &= !noSourceImage;
            toVQA &= !(boolean) ((CameraResultState.ResultConfigProvider) msg.obj).getParam(CameraParamKeys.SKIP_VQA, false);
            // Example: config "true", image present and SKIP_VQA false gives VQA; the same with
            // SKIP_VQA true, or with the config unset, opens the universal result window.
            if (toVQA) {
                jumpToVQA(msg, (CameraResultState.ResultConfigProvider) msg.obj);
            } else {
                jumpToUniversalResult(msg);
            }
        }
    }

    /**
     * The view model, helper and window built here all share one config provider and one view
     * model for this result.
     */
    private void jumpToUniversalResult(Message msg) {
        UniversalResultViewModel vm = new UniversalResultViewModel();
        CameraResultState.ResultConfigProvider configProvider = (CameraResultState.ResultConfigProvider) msg.obj;
        // A null entry title leaves the view model's field at null instead of overwriting it.
        if (configProvider.getEntryTitle() != null) {
            vm.setEntryTitle(configProvider.getEntryTitle());
        }

        UniversalResultHelper helper = new UniversalResultHelper(getWindowManager(), configProvider, vm);
        UniversalResultWindow window = new UniversalResultWindow(getActivity(), configProvider, vm, helper);
        // The helper is registered as the window's callbacks and its onCreate runs before
        // pushWindow, so both happen before the window is shown.
        window.setWindowCallBacks(helper);
        helper.onCreate();
        getWindowManager().pushWindow(window, false);
    }

    /**
     * The caller has already checked that getSourceImage() is non-null, since both branches read
     * its path.
     */
    private void jumpToVQA(Message message, CameraResultState.ResultConfigProvider configProvider) {
        // Confirmation is on by default: only an exact "1", which is also the default, selects it,
        // and any other configured value opens the chat directly.
        boolean buildSessionFirst = "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_enable_confirmation", "1"));
        if (buildSessionFirst) {
            String path = configProvider.getSourceImage().getPath();
            int position = configProvider.getParam(CameraParamKeys.POSITION, 0);
            String title = configProvider.getParam(CameraParamKeys.TITLE, null);
            int[] positions = configProvider.getParam(CameraParamKeys.POSITIONS, null);
            Map scores = configProvider.getParam(CameraParamKeys.SCORES, null);
            ChatSessionState chatSessionState = new ChatSessionState();
            List<ChatFileItem> fileItems = new ArrayList<>();
            // The cached copy's path becomes an empty string when empty or null, while the
            // original path is always kept as the second field of the file item.
            String cachePath = CyleRioHelper.getCacheFilePath(path);
            // A title that SourceFromUtil recognises as camera-origin marks the file CAMERA; any
            // other title marks it ALBUM.
            FileSourceType fileSourceType = SourceFromUtil.isFromCamera(title) ? FileSourceType.CAMERA : FileSourceType.ALBUM;
            fileItems.add(new ChatFileItem(StringUtils2.isNotEmpty(cachePath) ? cachePath : "", path, null, fileSourceType, null, null, 0L, "", "", 0, 0, new HashMap<>()));
            chatSessionState.setPosition(position);
            // Each call creates a fresh upload session id; this path passes true for the flag that
            // the direct path takes from ai_chat_camera_upload_direct.
            chatSessionState.setSource(new CameraCaptureParams(UploadSession.Companion.createSessionId(), MoreInputType.CAPTURE, fileItems, true, null));
            chatSessionState.setPositions(positions);
            chatSessionState.setInfoScores(scores);
            chatSessionState.setTitle(title);
            chatSessionState.setDescription(AIChatStatConstants.CommonCamera.getString());
            // The confirmation page receives the whole session state, including position,
            // positions and scores, which the direct path does not forward.
            MessageBus.getInstance().sendMessage(PageEventIds.OPEN_CHAT_CONFIRM, 0, 0, chatSessionState);
        } else {
            List<ChatFileItem> fileItems = new ArrayList<>();
            String path = configProvider.getSourceImage().getPath();
            String cachePath = CyleRioHelper.getCacheFilePath(path);
            // Unlike the confirmation path, the direct path opens nothing when the cached copy of
            // the image is missing, so the message is dropped silently.
            if (!FileUtils.exists(cachePath)) {
                return;
            }
            String title = configProvider.getParam(CameraParamKeys.TITLE, null);
            FileSourceType fileSourceType = SourceFromUtil.isFromCamera(title) ? FileSourceType.CAMERA : FileSourceType.ALBUM;
            fileItems.add(new ChatFileItem(StringUtils2.isNotEmpty(cachePath) ? cachePath : "", path, null, fileSourceType, null, null, 0L, "", "", 0, 0, new HashMap<>()));
            // Direct upload is off unless the config value is exactly "1".
            boolean uploadDirect = "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_upload_direct", "0"));
            ChatUploadConfig uploadService = ChatUploadConfig.INSTANCE;
            ChatOpenParams chatOpenParams = new ChatOpenParams(uploadService.getEntryConfig(), null);
            chatOpenParams.setShowHistory(false);
            chatOpenParams.setEntrySource(AIChatStatConstants.CommonCamera.getString());
            chatOpenParams.setFromCamera(true);
            chatOpenParams.setMoreInput(new CameraCaptureParams(UploadSession.Companion.createSessionId(), MoreInputType.CAPTURE, fileItems, uploadDirect, null));
            // uploadTaskId stays null when native upload is disabled, and that null is still
            // written into the extras.
            String uploadTaskId = null;
            if (uploadService.isNativeUploadEnabled()) {
                ChatNativeFileUploadImpl chatUpload = ChatNativeFileUploadImpl.INSTANCE;
                BizType bizType = BizType.Companion.getDefault();
                // The native upload task uses the default business type's id, scene and cached
                // upload config, with the same single file item as the chat parameters.
                uploadTaskId = chatUpload.createTask(bizType.getBizId(), bizType.getScene(), null, ChatConfigHolder.getConfig().createRepository(bizType).getConfigCache(null).getUploadConfig(), fileItems);
            }
            ImageSource imageSource = new ImageSource("", "", "", "", "", null, "");
            chatOpenParams.getExtras().setUploadTaskId(uploadTaskId);
            chatOpenParams.setImageSource(imageSource);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatOpenParams);
        }
    }

    @Override
    public void onNotification(int msgType, Message msg) {

    }
}
