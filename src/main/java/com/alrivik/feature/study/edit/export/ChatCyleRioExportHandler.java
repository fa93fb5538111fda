/*
 * Runs a paper export whose handle way is JumpChat and which carries a chat controller built from
 * the edit context's biz id. The flow starts in showShareExportDialog, which records the start of
 * the export and asks the result facade whether uploads are ready. Next, handleExportPermission
 * requests storage permission. Once permission is granted, StartExportTask prepares the facade,
 * shows the loading toast and hands a ChatPaperExportStarter to checkBeforeExport. The static
 * accessors expose the chat controller, the view model and the result callback to the helper
 * classes in this package.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.chat.ChatController2;
import com.alrivik.feature.study.chat.ChatControllerImpl;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.permission.scene.StorageScene;

import java.util.List;

import result.control.PaperResultFacade;

public class ChatCyleRioExportHandler extends ShareExportHandler {
    private ChatController2 chatController;
    public ChatCyleRioExportHandler(@NonNull CyleRioContext editContext, @NonNull CyleRioViewModel controller, @NonNull CameraSVIPHelper cameraSVIPHelper, @NonNull PaperResultFacade uploadManager) {
        super(editContext, controller, cameraSVIPHelper, uploadManager);
        // The controller is bound to the edit context's biz id once and is kept for the handler's
        // lifetime.
        chatController = new ChatControllerImpl(editContext.getBizId());
    }
    /**
     * Stays null until setResultCallback is called; helpers read it through getResultCallback.
     */
    private ValueCallback<List<ChatEditResultCallbackData>> resultCallback;
    public void setResultCallback(ValueCallback<List<ChatEditResultCallbackData>> callback){
        resultCallback = callback;
    }

    @Override
    protected AbsShareExportHandler.HandleWay getHandleWay() {
        return AbsShareExportHandler.HandleWay.JumpChat;
    }

    @Override
    public void showShareExportDialog() {
        mTrace.onExportStart();
        // The facade's readiness answer is forwarded to the permission step.
        final ValueCallback<Boolean> valueCallback = (aBoolean) -> handleExportPermission(this, aBoolean);
        resultFacade.checkUploadReady(valueCallback);
    }
    public static void handleExportPermission(final ChatCyleRioExportHandler handler,
                                               final Boolean aBoolean) {
        final Runnable runnable = new StartExportTask(handler);
        // Storage permission is requested before the export starts
        final ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                // When permission is denied, only a toast is shown and the export task never runs.
                if (!aBoolean) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BatchExportAssetHandler_3315a3e2), Toast.LENGTH_SHORT);
                } else {
                    runnable.run();
                }
            }
        };
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        // The request is marked as required and tagged with the source "Camera_ExportPaper" for
        // the storage permission call.
        builder.setRequired(true);
        builder.setSource("Camera_ExportPaper");
        PermissionsUtil.requestStoragePermission(valueCallback, new PermissionRequest2(builder),
                StorageScene.CAMERA);
    }

    /** Starts the export; the starter's helpers reach the handler through this task. */
    static final class StartExportTask implements Runnable {
        final ChatCyleRioExportHandler handler;

        StartExportTask(ChatCyleRioExportHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The facade is prepared before the loading toast and the pre-export checks, so that
            // it is ready when the starter runs.
            handler.resultFacade.prepare();
            handler.showLoadingToast(handler.mLoadingToastTip);
            // The task itself, not the handler, is what the starter receives.
            handler.checkBeforeExport(new ChatPaperExportStarter(this));
        }
    }

    /** The chatController of chatCyleRioExportHandler; for the helper classes that work on it. */
    static ChatController2 getChatController(ChatCyleRioExportHandler owner) {
        return owner.chatController;
    }

    /** The view model of chatCyleRioExportHandler; for the helper classes that observe it. */
    static ShareExportViewModel getViewModel(ChatCyleRioExportHandler owner) {
        return owner.mViewModel;
    }

    /** The resultCallback of chatCyleRioExportHandler; read by ExportListCallback. */
    static ValueCallback<List<ChatEditResultCallbackData>> getResultCallback(ChatCyleRioExportHandler owner) {
        return owner.resultCallback;
    }
}
