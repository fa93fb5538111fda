/*
 * Opens the report UI for a ReportConfig in one of three ways. With the action-bar style switch
 * off it builds a PlatformDialog around a ReportView. With the switch on, one device model gets an
 * ActionBarConfig sheet shown as an ActionBarActivity page, and every other model gets an
 * ActionBarDialog. In each branch a ReportResultHandler is attached to the ReportView, so a result
 * closes the surrounding sheet or dialog, and the config's UI callback is passed to a show
 * callback.
 */
package com.norveza.platform.report;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.framework.util.TempObjectStore;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.actionbar.ActionBarActivity;
import com.norveza.platform.widgets.actionbar.ActionBarConfig;
import com.norveza.platform.widgets.actionbar.ActionBarDialog;
import com.norveza.platform.widgets.actionbar.ActionBarHost;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import resource.SkinContext;

/**
 * 举报入口启动器
 * <p>
 * 负责根据 FeatureSwitch 选择展示方式：
 * - ActionBarActivity 页面
 * - ActionBarDialog 弹窗
 * - PlatformDialog 弹窗
 */
public class ReportLauncher {

    /**
     * 显示举报界面
     *
     * @param context 上下文
     * @param config  举报配置
     */
    public void show(Context context, ReportConfig config) {
        // A null context or config shows nothing and fires no callback.
        if (context == null || config == null) {
            return;
        }
        // Default title, used whenever config.getTitle() is empty.
        String title = "举报";
        boolean useActionBar = FeatureSwitch.isActionBarStyle();
        if (useActionBar) {
            // 16 dp in pixels, applied below as equal padding on all four sides of the host.
            int units = DensityUtils.dip2px(context, 16.0F);
            // Views in the action-bar branch are built with this skin context, not with the
            // caller's context.
            SkinContext actionBarContext = SkinHelper.getSkinContext(context);
            // 选择显示方式
            final ReportConfig.IRportUICallBack reportUiCallback = config.getUiCallback();
            ActionBarHost host;
            // On this one Build.MODEL value the sheet is shown as a full page instead of a dialog;
            // the ReportView is not built here but later by ReportViewFactory.
            if (TextUtils.equals(Build.MODEL, "VOG-AL00")) {//VOG-AL00 机型改用 ActionBarActivity 页面展示
                final ActionBarConfig sheet = new ActionBarConfig();
                ActionBarConfig.ViewFactory factory = new ReportViewFactory(this, actionBarContext, config, sheet);
                sheet.setCustomView(factory, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                sheet.setOnShownCallback(new ActionBarCallback(reportUiCallback));
                host = sheet;
            } else {
                ActionBarDialog dialog = new ActionBarDialog(actionBarContext);
                ReportView view = new ReportView(actionBarContext, config);
                view.setOnReportResultListener(new ReportResultHandler(this, config, actionBarContext, dialog, null));
                dialog.setCustomView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setOnShowListener(new ActionSheetCallback(reportUiCallback));
                host = dialog;
            }
            host.setPadding(units, units, units, units);
            host.setTitle(TextUtils.isEmpty(config.getTitle()) ? title : config.getTitle());
            // Only the ActionBarConfig branch arrives here as a sheet, and it needs an Activity to
            // start the page.
            if (host instanceof ActionBarConfig) {
                // 获取宿主 Activity（用于跳转）
                ActionBarConfig clazz = (ActionBarConfig) host;
                Activity activity = null;
                // Walks the ContextWrapper chain from the caller's context until it finds an
                // Activity; if none is found, the page is never started and nothing appears.
                for (Context ctx = context; ctx instanceof ContextWrapper; ctx = ((ContextWrapper) ctx).getBaseContext()) {
                    if (ctx instanceof Activity) {
                        activity = (Activity) ctx;
                        break;
                    }
                }
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ActionBarActivity.class);
                    // The sheet does not travel in the Intent; it is stored in TempObjectStore
                    // under this key before the page is started.
                    TempObjectStore.put("action_bar_activity_launcher", clazz);
                    activity.startActivity(intent);
                    // The dialog open animation is used for entering, with no exit animation.
                    activity.overridePendingTransition(R.anim.anim_dialog_open, 0);
                }
            } else {
                ((ActionBarDialog) host).show();
            }
        } else {
            final ReportConfig.IRportUICallBack reportUiCallback = config.getUiCallback();
            ReportView view = new ReportView(context, config);
            String dialogTitle = TextUtils.isEmpty(config.getTitle()) ? title : config.getTitle();
            PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
            builder.setTitle(dialogTitle);
            builder.setShowCloseIcon(true);
            builder.setCustomView(view);
            builder.setRequestCode(0);
            PlatformDialog dialog = builder.build();
            // The handler gets this PlatformDialog and a null sheet, so a result dismisses this
            // dialog; it is attached after build() because it needs the built dialog.
            view.setOnReportResultListener(new ReportResultHandler(this, config, context, null, dialog));
            // Both the back key and a touch outside cancel the dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setOnShowListener(new DialogShowListener(reportUiCallback));
            dialog.show();
        }
    }


}
