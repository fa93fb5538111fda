/*
 * Holds a ControllerManager and registers the app's feature controllers with it, pairing each
 * controller class with the message ids it handles and the notification ids it listens to.
 * bindView must run before registerControllers, because registration goes through the field it
 * sets; registerDeferredControllers is the later second phase. Several controllers share
 * notification ids, such as login and logout, so one notification reaches more than one of them.
 */
package app.bridge;

import com.meltabex.fileviewer.SKExportFileViewerController;
import com.alrivik.feature.answer.FlowWindowProxyController;
import com.alrivik.feature.cameraasset.LanvoVioWindowController;
import com.alrivik.feature.cameraasset.document.DocImportController;
import com.alrivik.feature.cameraasset.qieditor.ImageEditController;
import com.alrivik.feature.deliprint.WebSnapShotController;
import com.alrivik.feature.study.appComment.AppCommecntController;
import com.alrivik.feature.study.edit.addmore.AndroidCameraPhotoTakeController;
import com.alrivik.feature.study.edit.resolution.manager.SecondaryPageEditController;
import com.alrivik.feature.study.edit.result.test.CyleRioTestWindowController;
import com.alrivik.feature.study.edit.welsavio.WelsaVioController;
import com.alrivik.feature.study.imageviewer.ImmerseImageViewController;
import com.alrivik.feature.study.main.member.CameraMemberController;
import com.alrivik.feature.study.player.SKPlayerController;
import com.alrivik.feature.study.reorder.ReorderController;
import com.alrivik.ui.base.controller.ControllerManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import logging.Logger2;
import app.notification.NotificationIds;
import app.notification.PageEventIds;
import hostapi.ControllerRegister;

public abstract class ControllerRegistry implements ControllerRegister, MainControllerRegister {
    /**
     * Set only by bindView; left null until then, so any registration before bindView fails on
     * this field.
     */
    protected ControllerManager viewController;

    /**
     * Each register call takes message ids first and notification ids second, with null standing
     * for none.
     */
    public void registerControllers() {
        int[] events = {MessageDef.MSG_ANDROID_SYSTEM_CAMERA_TAKE_PHOTO};
        // Message only, no notifications.
        this.viewController.register(events, null, AndroidCameraPhotoTakeController.class);

        int[] msgIds = {MessageDef.MSG_OPEN_ASSET_EDIT_WINDOW};
        int[] listenerIds = {
                NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED,
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
                NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED
        };
        // These three cloud-drive and member notifications are shared, two of them also going to
        // SecondaryPageEditController below.
        this.viewController.register(msgIds, listenerIds, LanvoVioWindowController.class);

        // Mixes library notification ids with the app's own MEMBER_STATE_CHANGED id in one
        // listener list.
        int[] listenerIds2 = {
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.N_CAMERA_VIP_PAY_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                NotificationDef.N_CAMERA_MEMBER_INFO_CHANGED,
                NotificationDef.N_ON_PAY_RESULT,
                NotificationIds.MEMBER_STATE_CHANGED
        };
        // No message ids: this controller only reacts to login, logout, payment and member-state
        // notifications.
        this.viewController.register(null, listenerIds2, CameraMemberController.class);

        int[] msgIds3 = {
                MessageDef.MSG_OPEN_REORDER_WINDOW,
                MessageDef.MSG_OPEN_PIC_MANAGEMENT_WINDOW
        };
        // One controller serves both the reorder window and the picture management window.
        this.viewController.register(msgIds3, null, ReorderController.class);

        int[] msgIds4 = {MessageDef.MSG_FLOW_ACT_MOVE_TO_BACK};
        this.viewController.register(msgIds4, null, FlowWindowProxyController.class);

        int[] msgIds5 = {MessageDef.MSG_OPEN_IMAGE_EDITOR};
        this.viewController.register(msgIds5, null, ImageEditController.class);

        // Same shape as the others, with the id array written inline.
        this.viewController.register(new int[]{MessageDef.MSG_GET_WEB_SNAPSHOT}, null, WebSnapShotController.class);
        int[] msgIds7 = {MessageDef.MSG_OPEN_EXPORT_FILE_VIWER};
        this.viewController.register(msgIds7, null, SKExportFileViewerController.class);

        int[] msgIds8 = {PageEventIds.OPEN_IMMERSE_IMAGE_VIEW};
        this.viewController.register(msgIds8, null, ImmerseImageViewController.class);

        // Three document-import entry points go to one controller, which also follows login and
        // logout.
        int[] msgIds9 = {PageEventIds.OPEN_DOC_IMPORT, PageEventIds.DOC_IMPORT_FROM_FILE, PageEventIds.DOC_IMPORT_FROM_ALBUM};
        int[] listenerIds3 = {
                NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                NotificationDef.ACCOUNT_LOGOUT_SUCCESS
        };
        this.viewController.register(msgIds9, listenerIds3, DocImportController.class);

        int[] msgIds10 = {PageEventIds.OPEN_PAPER_EDIT_TEST};
        // Driven by one app page event and no notifications.
        this.viewController.register(msgIds10, null, CyleRioTestWindowController.class);

        int[] msgIds11 = {PageEventIds.OPEN_TOPIC_CROP, PageEventIds.SHOW_TOPIC_CROP};
        // Opening and showing the topic crop both route to the same controller.
        this.viewController.register(msgIds11, null, WelsaVioController.class);

        int[] listenerIds5 = {
                NotificationDef.N_ON_HOMEPAGE_DISPLAY,
                NotificationDef.N_PAGE_GO_TO_HOME,
                NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED
        };
        // Listener only: reacts to the home page being shown, reached or changing visibility.
        this.viewController.register(null, listenerIds5, AppCommecntController.class);

        int[] msgIds13 = {PageEventIds.OPEN_PLAYER, PageEventIds.PLAYER_PLAY, PageEventIds.PLAYER_PAUSE, PageEventIds.CLOSE_PLAYER};
        // The whole player lifecycle, from open through play and pause to close, is handled by one
        // controller.
        this.viewController.register(msgIds13, null, SKPlayerController.class);

        int[] msgIds14 = {PageEventIds.OPEN_SECONDARY_PAGE_EDIT};
        int[] listenerIds4 = {
                NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED,
                NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED
        };
        // Shares the two cloud-drive member notifications with LanvoVioWindowController.
        this.viewController.register(msgIds14, listenerIds4, SecondaryPageEditController.class);
    }

    /**
     * Second start phase: registers the controllers that may wait until the first phase is done.
     * The base register has none; a subclass with such controllers adds them here.
     */
    public void registerDeferredControllers() {
    }

    /**
     * A null view passes the cast and leaves viewController null; a view of another type throws
     * ClassCastException on the cast if checkTrue returns normally.
     */
    public void bindView(Object view) {
        Logger2.checkTrue(view instanceof ControllerManager);
        this.viewController = (ControllerManager) view;
    }
}
