/*
 * Acts as the widget host delegate that AppWidgetRegistry hands to WidgetConfigRegistry, serving
 * image loads, add-guide and permission-guide dialogs for desktop widgets. Image requests go
 * through the shared ImageLoader with one lazily built option set, and each request gets its own
 * WidgetImageLoadListener that reports back to the caller's callback. The add-guide dialog routes
 * its clicks through AddWidgetDialogClickListener into handleDialogClick, and the permission
 * dialog uses PermissionDialogClickListener. Each dialog logs a display stat after it is shown,
 * using the config's add type or "" when the config is null.
 */
package com.alrivik.feature.appwidget;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bririlin.browser.R;
import com.bririlin.desktop_widget.config.WidgetAddConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtils;
import imageloader.ImageLoaderSetup;
import java.util.Objects;
import media.MediaMetadataParser;
import cloud.alvania.backup.BackupHelper;
import messaging.MessageCenter;
import appcontext.AppContextHolder;
import widgetconfig.WidgetConfigRegistry;
import app.widget2.AppWidgetGuideDialog;
import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.HashMap;
import java.util.Map;

import widgethost.ImageLoadCallback;
import widgethost.WidgetAddCallback;
import widgethost.WidgetHostDelegate;

public class AppWidgetHelper implements WidgetHostDelegate {
    /**
     * Built on the first loadImage call and reused by every later request.
     */
    private static DisplayImageOptions displayOptions;

    @Override
    public void loadImage(String imageUrl, final ImageLoadCallback callback) {
        Map<?, ?> providerClasses = WidgetConfigRegistry.providerClasses;
        // Sets up the loader before its shared instance is fetched.
        ImageLoaderSetup.init();
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.cacheInMemory(true);
            // Disk caching matters here: WidgetImageLoadListener.onLoadingComplete reads the image
            // back from the disk cache by URI.
            builder.cacheOnDisk(true);
            displayOptions = builder.build();
        }
        // The nulls are the target size and the progress listener; a fresh listener per request
        // keeps each request's callback and loaded flag separate.
        imageLoader.loadImage(imageUrl, null, displayOptions, new WidgetImageLoadListener(AppWidgetHelper.this, callback), null);
    }

    @Override
    public void onStat(String category, String action, String label, HashMap<String, String> params) {
        Objects.toString(params);
    }

    @Override
    public void showAddGuideDialog(WidgetAddConfig addConfig, WidgetAddCallback addCallback) {
        // A null config gives "", and the next line also turns a null add type into "", so the
        // dialog never receives null.
        String addType = addConfig != null ? addConfig.getAddType() : "";

        AppWidgetGuideDialog dialogue = new AppWidgetGuideDialog(AppContextHolder.getContext(), addType != null ? addType : "");
        // The listener captures config and addType so handleDialogClick later sees the same values
        // the dialog was built with.
        dialogue.setOnClickListener(new AddWidgetDialogClickListener(this, addConfig, addType));

        dialogue.show();
        String string = "";
        AppWidgetStat.statVideoDialogueDisplay(addConfig != null ? addConfig.getAddType() : string);
    }

    /**
     * Only the yes id counts as "go"; any other id, including cancel, takes the cancel branch. For
     * the panel stat, an add type is treated as an album type when it contains "album" anywhere.
     * Always returns false.
     */
    public static boolean handleDialogClick(AppWidgetHelper helper, WidgetAddConfig config, String addType, DialogCommandTarget context, int whichButton, Object btnTag) {
        String string = "";
        if (DialogCommandTarget.YES_BUTTON_ID == whichButton) {
            AppWidgetStat.statVideoGoClick(config != null ? config.getAddType() : string);
            if (!TextUtils.isEmpty(addType) && addType.contains("album")) {
                helper.reportDesktopPanelClick("go");
            }
            Runnable runnable = new DownloadTaskEntry();
            // The runnable is posted to the UI thread 300 ms later instead of running inside the
            // click callback.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, runnable, 300);
        } else {
            AppWidgetStat.statVideoCancelClick(config != null ? config.getAddType() : string);
            if (!TextUtils.isEmpty(addType) && addType.contains("album")) {
                helper.reportDesktopPanelClick("cancel");
            }
            // On devices whose brand matches "vivo", and inside the cloud drive app, the guide web
            // page is not opened after cancel.
            if (!MediaMetadataParser.isEqual("vivo", Build.BRAND)) {
                if(!CloudDriveHelper.isCloudDriveApp()){
                    WebWindowParams webWindowParams = new WebWindowParams();
                    webWindowParams.url = "https://guide.example/apps/widget-guide";
                    webWindowParams.openType = WebWindowParams.OPEN_TYPE_WEB;
                    // The page load is requested through the message centre, not opened directly.
                    MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
                }
            }
        }
        return false;
    }

    /**
     * 相册面板 进入手机桌面 点击率埋点
     */
    private void reportDesktopPanelClick(String type) {
        HashMap<String, String> map = new HashMap<>();
        // "1" when image backup is enabled, otherwise "0"; button_name carries "go" or "cancel"
        // from handleDialogClick.
        String backupState = "0";
        if (BackupHelper.isBackupEnabled("IMAGE")) {
            backupState = "1";
        }
        map.put("button_name", type);
        map.put("album_backup_state", backupState);
        map.put("entry", "apphome");
        CloudDriveStats.statClick(CloudDriveStats.createEvent(
                "go_to_desktop_panel_click",
                "go_to_desktop",
                "panel"), map);
    }

    @Override
    public void showPermissionGuideDialog(WidgetAddConfig addConfig, WidgetAddCallback addCallback) {
        // These tables are keyed by provider class name in AppWidgetRegistry.registerWidget, so
        // the config's receiver class name must match that name for a lookup to hit; a null config
        // looks up "".
        String addType = WidgetConfigRegistry.statNames.get(addConfig != null ? addConfig.getReceiverClassName() : "");
        String widgetId = WidgetConfigRegistry.widgetPaths.get(addConfig != null ? addConfig.getReceiverClassName() : "");
        BaseProDialog dialog = new BaseProDialog(AppContextHolder.getContext());

        // 30 dp serves both as the title's side padding and as the body's side margins, so the two
        // rows line up.
        int width = DimenUtils.dpToPx(30);
        dialog.addNewRow();
        LinearLayout title = dialog.getCurrentRow();
        title.setOrientation(LinearLayout.VERTICAL);
        // title
        TextView titleText = null;
        titleText = new TextView(dialog.getContext());
        titleText.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_title));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        titleText.getPaint().setFakeBoldText(true);
        // Bottom padding is 0 because the body row supplies its own 20 dp top margin.
        titleText.setPadding(width, width, width, 0);
        dialog.addThemeChangeableWidget(titleText, "default_maintext_gray");
        title.addView(titleText);

        //text
        LinearLayout.LayoutParams layoutMarginForAlert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutMarginForAlert.topMargin = DimenUtils.dpToPx(20);  // 与上一个组件的间距
        layoutMarginForAlert.leftMargin = width;
        layoutMarginForAlert.rightMargin = width;
        dialog.addNewRow(Gravity.CENTER_VERTICAL, layoutMarginForAlert);
        // getCurrentRow returns the row that addNewRow just added, so the text goes into the
        // margined row.
        LinearLayout center = dialog.getCurrentRow();
        center.setOrientation(LinearLayout.VERTICAL);

        TextView textView = null;
        textView = new TextView(dialog.getContext());
        textView.setText(ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_content));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));
        // The body text is cut off after two lines.
        textView.setMaxLines(2);
        dialog.addThemeChangeableWidget(textView, "default_maintext_gray");
        center.addView(textView);

        dialog.addNewRow().addYesNoButton(
                ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_yes),
                ResourceUtil.getString(R.string.app_widget_permission_guide_dialog_no)
                );

        dialog.setYesButtonDefaultStyle();
        dialog.setOnClickListener(new PermissionDialogClickListener(addConfig));

        // Cancelling the dialog (not a button click) is handled separately, again with the same
        // config.
        dialog.setOnCancelListener(new BackupDeviceModel(addConfig));
        dialog.show();

        String string = "";
        AppWidgetStat.statPermissionDialogueDisplay(addConfig != null ? addConfig.getAddType() : string);
    }
}
