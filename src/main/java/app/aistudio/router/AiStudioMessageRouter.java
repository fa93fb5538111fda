/*
 * Routes AI studio messages and notifications to their controller classes during the host's
 * controller registration. setController must come first. It keeps the supplied object as
 * dialogController when it is a WindowController, and it also hands the object to the
 * ControllerBinder delegate. registerControllers then makes one register call per controller class
 * on that WindowController. Each call passes the message ids the class handles, the notification
 * ids it listens to, and the class itself. registerDeferredControllers and release do nothing.
 */
package app.aistudio.router;

import com.brarelor.entrance.BrareLorStudioController;
import com.brarelor.manager.SaveController;
import com.talvovex.AIStudioController;
import com.talvovex.wellevex2.WelleVexPanelController;
import com.talvovex.feature.cover_selector.ASVideoCoverSelectorController;
import com.talvovex.home.ASHomeController;
import com.talvovex.home.comment.common.AIUgcCommentController;
import com.talvovex.home.detail.ASDetailController;
import com.talvovex.mediaviewer.UGCMultiMediaController;
import com.talvovex.publish.AIStudioPublishController;
import com.talvovex.search.ASSearchController;
import com.alrivik.feature.quamera.base.MellaZoWindowsController;
import com.alrivik.feature.mivovia.controller.MivoViaPreviewController;
import com.alrivik.feature.imagepicker.MellaZoImagePickerController;
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController;
import com.alrivik.ui.base.controller.WindowController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import app.model.ControllerAware;

import hostapi.SkControllerRegister;

import messages.MessageIds;

import ui.controller.ControllerBinder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AiStudioMessageRouter implements ControllerAware, ExtraControllerRegister, SkControllerRegister {

    /**
     * Always a ControllerBinder in the shown code, which setController relies on when it casts
     * this field.
     */
    @NotNull
    private ControllerAware delegate = new ControllerBinder();

    /**
     * Null until setController receives a WindowController, and set back to null if it later
     * receives anything else; registerControllers skips every register call while it is null.
     */
    @Nullable
    private WindowController dialogController;

    /**
     * Each block reads dialogController again and checks it for null, so if setController has not
     * supplied a WindowController, no controller is registered and no error is raised.
     */
    public void registerControllers() {
        WindowController controller = dialogController;
        if (controller != null) {
            // The first array holds the message ids the class handles and the second the
            // notification ids it listens to; here AIStudioController gets one message plus the
            // theme change and back exit notifications.
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_STUDIO_PAGE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_ACTIVITY_BACK_EXIT}, AIStudioController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_UGC_MUTIL_MEDIA_VIEWER, MessageDef.MSG_CLOSE_AI_UGC_MUTIL_MEDIA_VIEWER}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_ACTIVITY_BACK_EXIT}, UGCMultiMediaController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // The cover selector result message goes to the publish controller, while
            // ASVideoCoverSelectorController gets the selector open messages further down.
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_STUDIO_UGC_PUBLISH_WINDOW, MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_RESULT}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_ACTIVITY_BACK_EXIT}, AIStudioPublishController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // Passes null instead of a notification array, the only registration here that does
            // so, so the comment controller gets its four open and close messages and no
            // notifications.
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_PANEL, MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_PANEL, MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_EDIT_PANEL, MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_EDIT_PANEL}, null, AIUgcCommentController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // The home controller listens to the most notifications, six, including login, logout
            // and share success, and its message list mixes MessageIds values with MessageDef
            // values.
            controller.register(new int[]{MessageIds.HOME_WINDOW_CREATE, MessageIds.SOFT_INPUT_MODE, MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE, NotificationDef.ACCOUNT_LOGIN_SUCCESS, NotificationDef.ACCOUNT_LOGOUT_SUCCESS, NotificationDef.N_ON_SHARE_SUCCESS, NotificationDef.N_ACTIVITY_STARTED}, ASHomeController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_OPEN, MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_CLOSE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, ASDetailController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN, MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_CLOSE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, WelleVexPanelController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_STUDIO_EDITOR_PAGE, MessageDef.MSG_CLOSE_AI_STUDIO_EDITOR_PAGE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_ACTIVITY_BACK_EXIT}, BrareLorStudioController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_AI_EDITOR_CLOSE_SAVE_VIEW, MessageDef.MSG_AI_EDITOR_OPEN_SAVE_VIEW}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_ACTIVITY_BACK_EXIT}, SaveController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // MSG_ZAODIAN_PREVIEW_UPDATE comes from MessageIds, unlike the three MessageDef
            // preview messages beside it.
            controller.register(new int[]{MessageDef.MSG_AI_VIDEO_PREVIEW_OPEN, MessageDef.MSG_AI_VIDEO_PREVIEW_CLOSE, MessageDef.MSG_AI_VIDEO_PREVIEW_POP, MessageIds.MSG_ZAODIAN_PREVIEW_UPDATE}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, MivoViaPreviewController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR, MessageDef.MSG_AI_STUDIO_VIDEO_COVER_SELECTOR_PHOTO}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, ASVideoCoverSelectorController.class);
        }
        controller = dialogController;
        if (controller != null) {
            controller.register(new int[]{MessageDef.MSG_AI_VIDEO_EDIT_OPEN, MessageDef.MSG_AI_VIDEO_EDIT_CLOSE, MessageDef.MSG_AI_VIDEO_EDIT_POP}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, MivoViaTemplateController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // MellaZoWindowsController gets the largest message set here, eight ids covering the
            // picture pages, history, result records and the new picture panel.
            controller.register(new int[]{MessageDef.MSG_ON_ENTER_AI_PIC_MID_WINDOW, MessageDef.MSG_OPEN_AI_PIC_RESULT_VIEW, MessageDef.MSG_ON_CLOSE_AI_PIC_PAGE, MessageDef.MSG_ON_ENTER_AI_PIC_HISTORY_WINDOW, MessageDef.MSG_ON_AI_PIC_PAGE_BACK, MessageDef.MSG_ON_DELETE_AI_PIC_RESULT_RECORD, MessageDef.MSG_OPEN_NEW_AI_PIC_PANEL, MessageDef.MSG_DISMISS_NEW_AI_PIC_PANEL}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, MellaZoWindowsController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // The image picker listens to the image choose notification instead of foreground
            // change or back exit; it is the only notification array here that contains neither.
            controller.register(new int[]{MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_JSAPI_AI_ON_IMAGE_CHOOSE}, MellaZoImagePickerController.class);
        }
        controller = dialogController;
        if (controller != null) {
            // The search window ids come from MessageIds rather than MessageDef.
            controller.register(new int[]{MessageIds.MSG_OPEN_SEARCH_WINDOW, MessageIds.MSG_CLOSE_SEARCH_WINDOW}, new int[]{NotificationDef.N_THEME_CHANGE, NotificationDef.N_FOREGROUND_CHANGE}, ASSearchController.class);
        }
    }

    /**
     * The AI studio has no controllers that wait for the second start phase.
     */
    public void registerDeferredControllers() {
    }

    /**
     * Left empty, so dialogController and the delegate keep their references after release is
     * called.
     */
    public void release() {
    }

    public void setController(final Object controller) {
        // For example, passing a plain Object sets dialogController to null, yet the delegate
        // still receives that object, and a later registerControllers call then registers nothing.
        dialogController = (WindowController) (controller instanceof WindowController ? controller : null);
        ((ControllerBinder) delegate).setController(controller);
    }

}
