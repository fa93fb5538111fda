/*
 * Turns confirmed camera pages into an AI chat launch. onConfirm reads the remote flag
 * ai_chat_camera_enable_confirmation, which defaults to "1". With exactly one image and that flag
 * on, it builds a ChatSessionState and posts MSG_OPEN_CHAT_CONFIRM. Otherwise it wraps each cached
 * image file in a ChatFileItem, may register a native upload task, and posts MSG_OPEN_CHAT_WINDOW
 * with ChatOpenParams. onStat stores a stat source that both paths read, and each path has its own
 * fallback when none is set.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.chat.config.BizType;
import com.alrivik.chat.config.ChatConfigHolder;
import com.alrivik.chat.qk_export.FileFormatType;
import com.alrivik.chat.qk_export.FileSourceType;
import com.alrivik.chat.qk_export.MoreInputType;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.chat.upload.upload.ChatNativeFileUploadImpl;
import com.alrivik.feature.aichat.ChatSessionState;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.aichat.vmodel.ChatUploadConfig;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.task.main.MultiTakeTab;
import com.alrivik.feature.study.main.ai.VqaCameraProcess.ProcessCallback;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.ucweb.common.util.msg.MessageDef;

import app.camera.viewmodel.ChatContext2;
import cameraparams.ConfigKeys;
import capturesource.SourceFromUtil;
import chat.bridge.CameraCaptureParams;
import chat.bridge.ChatFileItem;
import chat.bridge.ChatOpenParams;
import chat.bridge.ImageSource;
import app.files.FileUtils;
import messaging.MessageBus;
import app.notification.PageEventIds;
import app.scan.model.PaperPageNode;
import util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiChatCameraUploader implements ResultListener {
    /**
     * Checked at the top of each method. When InstrumentAPI.support accepts that method's key, the
     * call and its arguments go to surgeon$dispatch and the local body is skipped. Without a
     * handler, the three item-change callbacks do nothing.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set only by onStat and may stay null. onConfirm then falls back to Camera on the direct chat
     * path and to MidCamera on the confirmation path.
     */
    private AIChatStatConstants statSource;
    protected final ChatContext2 serviceHub;
    /**
     * Looked up once from the context's take-picture listener and cast, so construction fails if
     * that listener is not a ProcessCallback. The confirmation state holds it only through a
     * WeakReference.
     */
    private final ProcessCallback chatCallback;

    @Override
    public void onStat(@Nullable AIChatStatConstants statSource2) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "3")) {
            this.statSource = statSource2;
        } else {
            surgeon.surgeon$dispatch("3", new Object[]{this, statSource2});
        }
    }

    public AiChatCameraUploader(ChatContext2 serviceHub2) {
        this.serviceHub = serviceHub2;
        this.chatCallback = (ProcessCallback) MultiTakeTab.findTakePicListener(serviceHub2);
    }

    @Override
    public boolean onBack() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> nodes, String fileId) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "7")) {
            return;
        }
        surgeon.surgeon$dispatch("7", new Object[]{this, nodes, fileId});
    }

    @Override
    public void onItemAdded(PaperPageNode node) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            return;
        }
        surgeon.surgeon$dispatch("5", new Object[]{this, node});
    }

    @Override
    public void onItemsRemoved(List<PaperPageNode> pages) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "6")) {
            return;
        }
        surgeon.surgeon$dispatch("6", new Object[]{this, pages});
    }

    @Override
    public boolean onConfirm(List<StandardImageInfo> images, String title, Map<Object, Integer> positions) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, images, title, positions})).booleanValue();
        }
        // A handler for key "4" receives the same arguments, and the method then returns false
        // without doing any local work.
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "4")) {
            surgeon2.surgeon$dispatch("4", new Object[]{this, images, title, positions});
            return false;
        }
        // The flag is compared as a string. A missing value defaults to "1", so confirmation stays
        // on unless the remote config sets another value.
        boolean allowEdit = "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_enable_confirmation", "1"));
        // A single image with confirmation enabled goes through ChatSessionState; otherwise the chat window opens directly
        if (images.size() != 1 || !allowEdit) {
            // Images whose cached file does not exist are dropped silently. The list can therefore
            // be shorter than images, or empty, and the chat window still opens.
            ArrayList<ChatFileItem> items = new ArrayList<>();
            for (StandardImageInfo image : images) {
                String imagePath = CyleRioHelper.getCacheFilePath(image.sourcePath);
                if (FileUtils.exists(imagePath)) {
                    FileSourceType fileSourceType = SourceFromUtil.isFromCamera(image.sourceFrom) ? FileSourceType.CAMERA : FileSourceType.ALBUM;
                    ChatFileItem chatFileItem = new ChatFileItem(imagePath, image.sourcePath, null, fileSourceType, null, FileFormatType.IMAGE, 0L, "", "", 0, 0, new HashMap());
                    items.add(chatFileItem);
                }
            }
            // On this path noEdit is true whenever confirmation is enabled, which here means more
            // than one image. With confirmation off it follows ai_chat_camera_upload_direct,
            // default "0". Example: confirmation "0" and direct "0" give noEdit false.
            boolean noEdit = allowEdit || "1".equals(CMSService.getInstance().getParamConfig("ai_chat_camera_upload_direct", "0"));
            ChatUploadConfig vModels = ChatUploadConfig.INSTANCE;
            ChatOpenParams params = new ChatOpenParams(vModels.getEntryConfig(), null);
            params.setEditable(Boolean.FALSE);
            params.setStatSource((this.statSource == null ? AIChatStatConstants.Camera : this.statSource).getString());
            params.setEntry(this.serviceHub.getConfig().getConfigValue(ConfigKeys.KEY_ENTRY, null));
            params.setFromCamera(true);
            // A new upload session id is created for every launch.
            params.setAttachment(new CameraCaptureParams(UploadSession.Companion.createSessionId(), MoreInputType.CAPTURE, items, noEdit, null));
            String workId = null;
            // Only when native upload is enabled is a task created for the default biz type from
            // these items. Its id travels in the extras as workId; otherwise workId stays null.
            if (vModels.isNativeUploadEnabled()) {
                workId = ChatNativeFileUploadImpl.INSTANCE.createTask(BizType.Companion.getDefault().getBizId(), BizType.Companion.getDefault().getScene(), null, ChatConfigHolder.getConfig().createRepository(BizType.Companion.getDefault()).getConfigCache(null).getUploadConfig(), items);
            }
            ImageSource compat = new ImageSource("", "", "", "", "", null, "");
            params.getExtras().setWorkId(workId);
            params.setImageSource(compat);
            // Both paths post a message and return false.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, params);
            return false;
        }
        // Confirmation path: only images.get(0) is used. Its cached path falls back to "" when
        // empty, and its format is left null, unlike the IMAGE format on the direct path.
        ChatSessionState state = new ChatSessionState();
        StandardImageInfo image2 = images.get(0);
        ArrayList attachItems = new ArrayList();
        String sourcePath = CyleRioHelper.getCacheFilePath(image2.sourcePath);
        if (!StringUtils2.isNotEmpty(sourcePath)) {
            sourcePath = "";
        }
        FileSourceType sourceType = SourceFromUtil.isFromCamera(image2.sourceFrom) ? FileSourceType.CAMERA : FileSourceType.ALBUM;
        ChatFileItem chatFileItem2 = new ChatFileItem(sourcePath, image2.sourcePath, null, sourceType, null, null, 0L, "", "", 0, 0, new HashMap());
        attachItems.add(chatFileItem2);
        state.setPosition(image2.sequence);
        // The fourth argument, which the direct path computes as noEdit, is fixed to true here.
        state.setSource(new CameraCaptureParams(UploadSession.Companion.createSessionId(), MoreInputType.CAPTURE, attachItems, true, null));
        // Positions come from the camera view model's current live-data value, which may be null.
        // The caller's positions map goes to setInfoScores instead.
        state.setPositions(this.serviceHub.getViewModel(CameraControlVModel.class).getPositionsLiveData().getValue());
        state.setInfoScores(positions);
        state.setTitle(title);
        // Falls back to MidCamera.toString(), whereas the direct path calls getString() on its
        // fallback.
        state.setDescription(this.statSource == null ? AIChatStatConstants.MidCamera.toString() : this.statSource.getString());
        state.setSubtitle(this.serviceHub.getConfig().getConfigValue(ConfigKeys.KEY_ENTRY, null));
        // key_source and key_tab_type are copied only when they are strings. The whole params map
        // is also passed on unchanged two lines below.
        Map<String, Object> extras = this.serviceHub.getParams();
        if (extras != null) {
            Object chatSrc = extras.get("key_source");
            if (chatSrc instanceof String) {
                state.setFooter(String.valueOf(chatSrc));
            }
            Object tab = extras.get("key_tab_type");
            if (tab instanceof String) {
                state.setTag(String.valueOf(tab));
            }
        }
        state.setParams(this.serviceHub.getParams());
        state.setOwnerRef(new WeakReference<>(this.chatCallback));
        MessageBus.getInstance().sendMessage(PageEventIds.MSG_OPEN_CHAT_CONFIRM, 0, 0, state);
        return false;
    }
}
