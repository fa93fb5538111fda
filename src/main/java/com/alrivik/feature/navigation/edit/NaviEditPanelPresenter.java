/*
 * Presenter that ties the navigation edit panel to the NavigationEditManager: enterEditMode adds
 * the panel as a layer of the current window, adding a fading mask overlay when there is a
 * wallpaper, and exitEditMode reverses this. Both broadcast the editing flag and the panel height.
 * Edit actions go to the manager, and changes are reported with MSG_HAD_EDIT_NAVIGATION and stat
 * events. bindWidgetInfo records the widget and its title, which onFinish later compares against
 * to detect a rename.
 */
package com.alrivik.feature.navigation.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.SelneTixKey;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.MessageBus;
import messaging.NotificationCenter;
import naviedit.NaviEditPanelView;
import naviedit.NaviEditPresenter;

public class NaviEditPanelPresenter implements NaviEditPresenter {
    private final Context context;
    private final NavigationEditManager manager;
    private final WindowManager2 windowManager;
    private final NaviEditPanelView view;

    /**
     * Set only by bindWidgetInfo; onFinish, hideWidget and deleteWidget act on this field.
     */
    private WidgetInfo widgetInfo;
    /**
     * Title at bind time, the baseline onFinish uses to tell whether the user renamed the widget.
     */
    private String lastTitle;
    /**
     * Created lazily on the first entry with a wallpaper and reused on later entries.
     */
    private View maskView;

    /**
     * The view is cast to both View and NaviEditPanel elsewhere, so the object passed here must be
     * both.
     */
    public NaviEditPanelPresenter(Context context, NavigationEditManager navigationEditManager, WindowManager2 windowManager2, NaviEditPanelView naviEditPanelView) {
        this.context = context;
        manager = navigationEditManager;
        windowManager = windowManager2;
        view = naviEditPanelView;
    }

    static View getMaskView(NaviEditPanelPresenter presenter) {
        return presenter.maskView;
    }

    static WindowManager2 getWindowManager(NaviEditPanelPresenter presenter) {
        return presenter.windowManager;
    }

    /**
     * A null argument is ignored, so the previous binding stays in place.
     */
    public void bindWidgetInfo(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            this.widgetInfo = widgetInfo;
            view.setWidgetInfo(widgetInfo);
            lastTitle = widgetInfo.getTitle();
            // Folders get their widget actions disabled and skip refreshState; other widgets are
            // enabled and refreshed.
            if (widgetInfo.isFolder()) {
                ((NaviEditPanel) view).setWidgetActionsEnabled(false);
                return;
            } else {
                ((NaviEditPanel) view).setWidgetActionsEnabled(true);
                ((NaviEditPanel) view).refreshState();
            }
        }
    }

    @Override
    public void onFinish() {
        final String title = view.getTitle();
        // For example, if the bound title is "News" and the user leaves "News", nothing is sent.
        // If it becomes "Daily News", the message goes out and the widget is updated, keeping its
        // URL. finishEdit runs in both cases.
        if (title != null && !title.equals(lastTitle)) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION, 0, 0, widgetInfo);
            manager.updateWidget(widgetInfo, title, widgetInfo.getUrl());
        }

        manager.finishEdit();
    }

    /**
     * 重命名
     */
    @Override
    public void renameWidget(WidgetInfo info, String title) {
        // Same rename rule as onFinish, but compared against the argument's current title instead
        // of lastTitle.
        if (title == null || title.equals(info.getTitle())) return;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION, 0, 0, info);
        manager.updateWidget(info, title, info.getUrl());
    }

    /**
     * 移到
     */
    @Override
    public void moveToFolder(WidgetInfo info) {
        // While editing, three checks run in order (already in a folder, type 3, type 0), and each
        // rejects the move with a toast. Outside edit mode the move runs with no checks.
        if (isEditing()) {
            if (manager.isInFolder()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_navigation_already_in_folder), 1);
            } else if (info.getType() == 3) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_support_create_one_folder), 1);
            } else if (info.getType() == 0) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_can_move_into_folder), 1);
            } else {
                manager.moveToFolder(info);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION, 0, 0, info);
                StatAgent.onEvent(SelneTixKey.MOVE);
            }
        } else {
            manager.moveToFolder(info);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_HAD_EDIT_NAVIGATION, 0, 0, info);
            StatAgent.onEvent(SelneTixKey.MOVE);
        }
    }

    /**
     * 隐藏
     */
    @Override
    public void hideWidget(WidgetInfo info) {
        manager.hideWidget(widgetInfo);
        StatAgent.onEvent(SelneTixKey.HIDE);
    }

    /**
     * 删除
     */
    @Override
    public void deleteWidget(WidgetInfo info) {
        // Like hideWidget, this forwards to the manager and then logs its stat event.
        manager.deleteWidget(widgetInfo);
        StatAgent.onEvent(SelneTixKey.DELETE);
    }

    /**
     * 添加快捷方式
     */
    @Override
    public void onAddWidgetClicked() {
        // Only records the stat event; nothing else happens here.
        StatAgent.onEvent(SelneTixKey.ADD);
    }

    /**
     * 更换图标
     */
    @Override
    public void onChangeIconClicked(final WidgetInfo info) {
        // The lambda gets the permission result. Only a grant launches the image picker, whose
        // result returns to the activity with request code 4, so context must be an Activity. The
        // stat event on the last line is logged whether or not permission is granted.
        PermissionsUtil.requestStoragePermission((Boolean isPermission) -> {
            if (isPermission) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.PICK");
                    intent.setType("image/*");
                    ((Activity) context).startActivityForResult(intent, 4);
                } catch (Exception e) {
                }
            }
        }, true, ResourceUtil.getString(R.string.text_disable_visit_album_if_storage_permission_disable), "Navi_ChangeIcon");
        StatAgent.onEvent(SelneTixKey.CHANGE_ICON);
    }

    /**
     * 进入编辑模式
     */
    public void enterEditMode() {
        // A panel with no parent is not shown, so repeated calls while it is shown do nothing.
        if (((View) view).getParent() == null) {

            if (ResourceUtil.hasWallpaper()) {
                //如果有壁纸，添加wallpaper的蒙层
                if (maskView == null) {
                    maskView = new View(context);
                    maskView.setBackgroundColor(ResourceUtil.getColor("navi_edit_mode_wallpaper_mask_color"));
                }
                // Cancels any fade still running from exitEditMode and re-adds the mask only if it
                // was detached. Alpha is reset so the fade always starts from transparent.
                maskView.animate().cancel();
                if (maskView.getParent() == null) {
                    windowManager.addOverlay(maskView);
                }
                maskView.setAlpha(0f);
                // setListener(null) clears the listener that exitEditMode installs, since a
                // ViewPropertyAnimator keeps its listener across animations.
                maskView.animate().alpha(1f)
                    .setDuration(300)
                        .setListener(null)
                        .start();
            }

            // The panel becomes a layer of whichever window is current and is then shown.
            final AbsWindow window = windowManager.getCurrentWindow();
            window.addLayer((View) view);
            ((NaviEditPanel) view).show();

            if (window instanceof WebWindow) {
                ((WebWindow) window).onNaviEditEnter();
            }

            // The same bundle goes to the synchronous homepage adapter message and to the
            // notification, carrying the edit flag and panel height.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditingNavi", true);
            bundle.putInt("editPanelH", view.getPanelHeight());
            MessageBus.getInstance().sendMessageSync(MessageDef.HOMEPAGE_ADAPTER_NAVI_EDIT_UI, 0, 0, bundle);
            NotificationCenter.getInstance().postNotification(NotificationDef.N_NAVI_EDIT_STATUS_CHANGE, bundle);
        }
    }


    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        if (((View) view).getParent() != null) {

            // The mask only fades out if it is attached; it is handed a MaskFadeListener built
            // with this presenter.
            if (maskView != null && maskView.getParent() != null) {
                maskView.animate().cancel();
                maskView.animate().alpha(0f)
                        .setDuration(300)
                        .setListener(new MaskFadeListener(this));
            }

            // The window is captured now, so the deferred removal targets the window that was
            // current when exit began, not whichever is current when hide runs the runnable.
            final AbsWindow outerWindow = windowManager.getCurrentWindow();
            Runnable removeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (outerWindow != null) {
                        outerWindow.removeLayer((View) view);
                    }
                }
            };
            ((NaviEditPanel) view).hide(removeRunnable);

            // Mirrors enterEditMode's broadcast with the flag set to false.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditingNavi", false);
            bundle.putInt("editPanelH", view.getPanelHeight());
            MessageBus.getInstance().sendMessageSync(MessageDef.HOMEPAGE_ADAPTER_NAVI_EDIT_UI, 0, 0, bundle);
            NotificationCenter.getInstance().postNotification(NotificationDef.N_NAVI_EDIT_STATUS_CHANGE, bundle);
        }
    }

    /**
     * 应用主题
     */
    public void applyTheme() {
        if (view != null) {
            ((NaviEditPanel) view).onThemeChanged();
        }
    }

    /**
     * 刷新面板数据
     */
    public void refreshPanel() {
        // Refreshes only while the manager reports edit mode.
        if (view != null && isEditing()) {
            ((NaviEditPanel) view).refreshState();
        }
    }

    @Override
    public boolean isEditing() {
        return manager.isEditing();
    }
}
