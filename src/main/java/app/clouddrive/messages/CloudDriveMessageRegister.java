/*
 * Tells the app's message dispatch which cloud drive controller class handles which message ids
 * and listens to which notification ids, then installs the send and mutual dialog factories. The
 * host and register roles are both this object, so the controller registrar reaches these
 * registrations through getControllerRegister. setController has to come before
 * registerControllers, because each registration is made only when getController() returns an
 * action. Every registration passes a controller class rather than an instance, so none of the
 * controllers are built here.
 */
package app.clouddrive.messages;

import com.bririlin.clouddrive.homepage.main.window.controller.CDHomePageController;
import com.bririlin.clouddrive.previewmd.controller.PreViewMdController;
import com.bririlin.clouddrive.previewweb.controller.PreViewWebController;
import com.bririlin.mainpageforflutter.CloudDriveFlutterController;
import com.alrivik.feature.clouddrive.tornevo.MutualDialogFactory2;
import com.alrivik.feature.clouddrive.tornevo.MutualDialogFactoryRegistrar;
import com.alrivik.feature.clouddrive.tornevo.ProDialogFactory;
import com.alrivik.feature.clouddrive.tornevo.SendDialogFactoryRegistrar;
import com.alrivik.ui.base.controller.AccountSwitchAction;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import app.lifecycle4.ControllerHolder;

import cg.ServiceHolder;

import messageids.CloudDriveMsgIds;
import messages.CardMessages;

public final class CloudDriveMessageRegister extends ControllerHolder
        implements ServiceHolder.Host, ServiceHolder.ControllerRegister {

    /** The cloud drive module is its own host: the controller registrar reaches this register through it. */
    @Override
    public ServiceHolder.ControllerRegister getControllerRegister() {
        return this;
    }

    /** The binder the registrar hands over is held as the controller that onCancel registers into. */
    @Override
    public void setController(Object controller) {
        onResult(controller);
    }

    /**
     * Delegates to onCancel, where all registration happens; calling it more than once repeats
     * every registerController call and every factory install.
     */
    @Override
    public void registerControllers() {
        onCancel();
    }

    /**
     * getController() is read again before each block, and each block is skipped on its own when
     * it returns null.
     */
    @Override
    public void onCancel() {
 
        // Message handled by the Flutter cloud drive page
        AccountSwitchAction action = getController();
        // The Flutter home controller is given one message and null in place of a notification
        // list, so it is registered for no notifications.
        if (action != null) {
            action.registerController(
                new int[]{
                    CloudDriveMsgIds.MSG_SHOW_FLUTTER_HOME
                }, null, CloudDriveFlutterController.class
            );
        }
 
        // Home page messages and notifications
        AccountSwitchAction action2 = getController();
        // The first array holds message ids and the second notification ids; the home page
        // controller mixes cloud drive ids with shared MessageDef ids and follows account,
        // membership, theme, foreground, toolbar, video fullscreen and upload notifications.
        if (action2 != null) {
            action2.registerController(
                new int[]{
                    CloudDriveMsgIds.MSG_OPEN_HOME_PAGE,
                    CloudDriveMsgIds.MSG_CLOSE_HOME_PAGE,
                    CloudDriveMsgIds.MSG_REFRESH_HOME_PAGE,
                    CloudDriveMsgIds.MSG_SWITCH_HOME_TAB,
                    CloudDriveMsgIds.MSG_SCROLL_HOME_TO_TOP,
                    CloudDriveMsgIds.MSG_SHOW_HOME_GUIDE,
                    MessageDef.MSG_SEND_SHOW_BUBBLE,
                    MessageDef.MSG_SEND_CLOSE_NU_CARD_BY_STATUS_CHANGED,
                    CloudDriveMsgIds.MSG_UPDATE_HOME_BANNER,
                    CloudDriveMsgIds.MSG_UPDATE_HOME_CARD,
                    CloudDriveMsgIds.MSG_REMOVE_HOME_CARD,
                    CloudDriveMsgIds.MSG_SHOW_HOME_BUBBLE,
                    CloudDriveMsgIds.MSG_HIDE_HOME_BUBBLE,
                    MessageDef.MSG_GET_MEMORIES_HOME_CARD_POSITION,
                    CloudDriveMsgIds.MSG_GET_HOME_CARD_DATA,
                    CloudDriveMsgIds.MSG_SHOW_HOME_DIALOG,
                    CloudDriveMsgIds.MSG_DISMISS_HOME_DIALOG,
                    MessageDef.MSG_SHOW_CAPTION_FINISH_BUBBLE,
                    CloudDriveMsgIds.MSG_UPDATE_HOME_TOOLBAR,
                    CloudDriveMsgIds.MSG_SHOW_HOME_LOADING,
                    MessageDef.MSG_CONFIRM_GROUP_HOST_SERVICE_INIT,
                    CloudDriveMsgIds.MSG_OPEN_HOME_SEARCH,
                    CloudDriveMsgIds.MSG_OPEN_HOME_UPLOAD,
                    CloudDriveMsgIds.MSG_RELOAD_HOME_FEED,
                    CloudDriveMsgIds.MSG_UPDATE_HOME_MEMBER,
                    CloudDriveMsgIds.MSG_UPDATE_HOME_STORAGE,
                    CloudDriveMsgIds.MSG_DESTROY_HOME_PAGE
                }, new int[]{
                    NotificationDef.ACCOUNT_LOGIN_SUCCESS,
                    NotificationDef.ACCOUNT_LOGOUT_SUCCESS,
                    NotificationDef.N_FOREGROUND_CHANGE,
                    NotificationDef.ACCOUNT_PROFILE_CHANGE,
                    NotificationDef.N_THEME_CHANGE,
                    NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS,
                    NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED,
                    NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_TYPE_CHANGED,
                    NotificationDef.N_ACTIVITY_BACK_EXIT,
                    NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE,
                    NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE,
                    NotificationDef.N_CLOUD_DRIVE_UPLOAD_STATE_CHANGED,
                    NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED
                }, CDHomePageController.class
            );
        }
 
        // Preview web page messages and notifications
        AccountSwitchAction action3 = getController();
        // The web preview is opened and closed by its own two messages and follows only
        // foreground, theme and back-exit changes.
        if (action3 != null) {
            action3.registerController(
                new int[]{
                    CloudDriveMsgIds.MSG_OPEN_PREVIEW_WEB,
                    CloudDriveMsgIds.MSG_CLOSE_PREVIEW_WEB
                }, new int[]{
                    NotificationDef.N_FOREGROUND_CHANGE,
                    NotificationDef.N_THEME_CHANGE,
                    NotificationDef.N_ACTIVITY_BACK_EXIT
                }, PreViewWebController.class
            );
        }
 
        // Markdown preview messages: the same notifications as the web preview
        AccountSwitchAction action4 = getController();
        // Markdown preview ids come from CardMessages instead of CloudDriveMsgIds, while its
        // notification list matches the web preview's, so a notification added to one preview has
        // to be added to the other to keep them alike.
        if (action4 != null) {
            action4.registerController(
                new int[]{
                    CardMessages.OPEN_MD_PREVIEW,
                    CardMessages.CLOSE_MD_PREVIEW
                }, new int[]{
                    NotificationDef.N_FOREGROUND_CHANGE,
                    NotificationDef.N_THEME_CHANGE,
                    NotificationDef.N_ACTIVITY_BACK_EXIT
                }, PreViewMdController.class
            );
        }
 
        // The dialog factories are installed even when no controller was available, since these
        // two calls do not depend on getController().
        SendDialogFactoryRegistrar.registerSendFactory(new ProDialogFactory());
        MutualDialogFactoryRegistrar.registerFactory(new MutualDialogFactory2());
    }
}
