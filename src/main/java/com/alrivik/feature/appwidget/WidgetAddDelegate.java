/*
 * Handles the app's widget-add requests from the desktop-widget module. It loads images through
 * the image loader, which takes loader options built once and shared. It shows an add-type guide
 * dialog whose button clicks are routed to onAddTypeDialogClick. It builds the permission guide
 * dialog row by row. Confirming the add-type dialog schedules AddWidgetRunnable. Cancelling it may
 * open a guide page in a new window. Showing, confirming and cancelling each dialog are recorded
 * through BubbleShowRunnable, and album-related panel clicks are reported through CloudDriveStats.
 */
package com.alrivik.feature.appwidget;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import cloud.alvania.backup.BackupHelper;
import imageloader.ImageLoaderSetup;
import messaging.MessageBus;
import util.StringUtils2;
import util.DimenUtil;
import widgetapi.ImageLoadCallback;
import widgetapi.WidgetAddListener;
import widgetapi.WidgetDialogCallback;
import widgetconfig.WidgetConfig;
import app.widget2.AppWidgetGuideDialog;
import app.widget2.BasicProDialog;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

public class WidgetAddDelegate implements WidgetAddListener {

    /**
     * Shared by every delegate instance and built on the first loadImage call, then reused. The
     * null check is not synchronized, so two racing first calls may each build options, and the
     * last assignment is kept.
     */
    private static com.nostra13.universalimageloader.core.b_2 imageOptions;

    @Override
    public void loadImage(String imageUrl, final ImageLoadCallback callback) {
        Map widgetMap = WidgetConfig.widgetMap;
        // Setup runs before the loader singleton is fetched, so the instance used next has been
        // initialized. The loaded image reaches the caller through ImageLoadListener wrapping the
        // callback, not through a return value.
        ImageLoaderSetup.init();
        com.nostra13.universalimageloader.core.c_2 instance = com.nostra13.universalimageloader.core.c_2.f();
        if (imageOptions == null) {
            com.nostra13.universalimageloader.core.b_2.b_3 builder = new com.nostra13.universalimageloader.core.b_2.b_3();
            builder.r(Bitmap.Config.ARGB_8888);
            builder.u(true);
            builder.w(true);
            imageOptions = builder.s();
        }
        instance.d(imageUrl, imageOptions, new ImageLoadListener(this, callback), null);
    }

    @Override
    public void showAddTypeDialog(final WidgetAddConfig config, final WidgetDialogCallback callback) {
        // type stays empty when config is null. A null getAddType() result is still replaced by an
        // empty string when the dialog is constructed.
        String type = "";
        if (null != config) {
            type = config.getAddType();
        }
        AppWidgetGuideDialog dialog = new AppWidgetGuideDialog(AppContextHolder.getContext(), null != type ? type : "");
        // The listener carries this delegate, the config and the resolved type, so a click can be
        // forwarded to onAddTypeDialogClick with all three.
        dialog.setOnClickListener(new AddTypeClickListener(this, config, type));
        dialog.show();

        // The show is recorded after show() using config.getAddType() directly, not the
        // null-checked type passed to the dialog.
        BubbleShowRunnable.recordAddTypeShow(null != config ? config.getAddType() : "");
    }

    // 添加方式弹窗的点击处理
    public static boolean onAddTypeDialogClick(WidgetAddDelegate delegate, WidgetAddConfig config, String addType, ProDialog3 dialog, int viewId, Object extra) {
        // Every view id other than the yes button, such as the no button, takes the cancel branch.
        // The method returns false on both paths.
        if (ProDialog3.ID_BUTTON_YES == viewId) {
            BubbleShowRunnable.recordAddTypeConfirm(null != config ? config.getAddType() : "");
            // The panel click is reported only for add types containing "album". A null or empty
            // type skips the report.
            if (!TextUtils.isEmpty(addType) && addType.contains("album")) {
                delegate.reportPanelClick("go");
            }
            // The widget add runs 300 ms later on the thread chosen by the first argument, after
            // this click handler has returned.
            ThreadManager.postDelayed(2, new AddWidgetRunnable(), 300L);
        } else {
            BubbleShowRunnable.recordAddTypeCancel(null != config ? config.getAddType() : "");
            if (!TextUtils.isEmpty(addType) && addType.contains("album")) {
                delegate.reportPanelClick("cancel");
            }
            // The guide page opens in a new window only when Build.BRAND differs from the checked
            // brand string and CloudDriveHelper reports it is not available. It is requested
            // through the message bus with LOAD_URL rather than opened directly.
            if (!StringUtils2.isEqual("vivo", Build.BRAND) && !CloudDriveHelper.isAvailable()) {
                WebWindowParams params = new WebWindowParams();
                params.url = "https://app.example/widget/guide";
                params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        }
        return false;
    }

    @Override
    public void showPermissionGuide(final WidgetAddConfig config, final WidgetDialogCallback callback) {
        // A null config falls back to the empty-string key for both map lookups.
        String receiverName = null != config ? config.getReceiverClassName() : "";

        String title = WidgetConfig.titleMap.get(receiverName);

        String content = WidgetConfig.contentMap.get(null != config ? config.getReceiverClassName() : "");

        // The dialog is assembled as stacked rows. Each addNewRow starts a row and the following
        // getCurrentRow returns that row, so each pair must stay in this order.
        BasicProDialog dialog = new BasicProDialog(AppContextHolder.getContext());
        dialog.addNewRow();
        LinearLayout row = dialog.getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        // 标题区域
        TextView textViewTitle = new TextView(dialog.getContext());
        textViewTitle.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_title));
        // The size unit is COMPLEX_UNIT_PX, so the 20 dp value is converted to pixels first.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(20));
        textViewTitle.getPaint().setFakeBoldText(true);
        textViewTitle.setPadding(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), DimenUtil.dpToPx(30), 0);
        // Registering the view with the dialog lets its text color follow theme changes through
        // the named color key.
        dialog.addThemeChangeableWidget(textViewTitle, "default_maintext_gray");
        row.addView(textViewTitle);
        // 弹窗内容区域
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtil.dpToPx(20);
        layoutParams.leftMargin = DimenUtil.dpToPx(30);
        layoutParams.rightMargin = DimenUtil.dpToPx(30);
        dialog.addNewRow(Gravity.CENTER_VERTICAL, layoutParams);
        row = dialog.getCurrentRow();
        row.setOrientation(LinearLayout.VERTICAL);
        TextView textViewContent = new TextView(dialog.getContext());
        textViewContent.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_content));
        textViewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPx(14));
        // Content text is cut off after two lines.
        textViewContent.setMaxLines(2);
        dialog.addThemeChangeableWidget(textViewContent, "default_maintext_gray");
        row.addView(textViewContent);
        // 底部按钮区域
        dialog.addNewRow().addYesNoButton(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_yes), ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_no));
        dialog.setYesButtonDefaultStyle();

        // Both listeners hold the config. The cancel listener covers the dialog being cancelled
        // without a button press.
        dialog.setOnClickListener(new PermissionAllowListener(config));
        dialog.setOnCancelListener(new PermissionCancelListener(config));
        dialog.show();
        BubbleShowRunnable.recordPermissionGuideShow(null != config ? config.getAddType() : "");
    }

    private void reportPanelClick(final String buttonName) {
        HashMap<String, String> params = new HashMap<>();
        // album_backup_state is "1" when image backup is enabled and "0" otherwise.
        String hasGranted = BackupHelper.isBackupEnabled("IMAGE") ? "1" : "0";
        params.put("button_name", buttonName);
        params.put("album_backup_state", hasGranted);
        params.put("entry", "quarkhome");
        // The three parameters are sent with the panel-click event, and button_name is "go" or
        // "cancel" from onAddTypeDialogClick.
        CloudDriveStats.onEvent(CloudDriveStats.createEvent("go_to_desktop_panel_click", "go_to_desktop", "panel"), params);
    }

    @Override
    public void onAddRequest(String source, String addSourceInfo, String strategyId, HashMap<String, String> extra) {
        Objects.toString(extra);
    }

}
