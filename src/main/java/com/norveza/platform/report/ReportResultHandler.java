/*
 * Reacts to the outcome of a report submitted from a ReportView. It first forwards the result to
 * the config's UI callback, then gives feedback: a success with a message opens a reminder dialog
 * and logs an exposure event, a success without one shows a toast, and a failure toasts its
 * message or a default text. Last, it closes whichever sheet or dialog it was given.
 */
package com.norveza.platform.report;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.platform.widgets.actionbar.ActionBarHost;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.HashMap;

import app.service.api.EventService;
import app.service.api.LegacyToastService;
import locator.ServiceLocator;

/**
 * 举报结果处理器。
 */
public final class ReportResultHandler implements ReportCallback {
    public final ReportLauncher outer;
    public final ReportConfig config;
    public final Context context;
    /**
     * ReportLauncher and ReportViewFactory each pass exactly one of sheet and dialog and leave the
     * other null.
     */
    public final ActionBarHost sheet;
    public final PlatformDialog dialog;

    public ReportResultHandler(ReportLauncher outer, ReportConfig config,
                        Context context, ActionBarHost sheet, PlatformDialog dialog) {
        this.outer = outer;
        this.config = config;
        this.context = context;
        this.sheet = sheet;
        this.dialog = dialog;
    }

    @Override
    public final void onReportResult(boolean success, String errorMsg) {
        ReportConfig reportConfig = config;
        ReportLauncher reason = outer;
        if (reportConfig.getUiCallback() != null) {
            reportConfig.getUiCallback().onReportResult(success, errorMsg);
        }
        if (success) {
            // A non-empty message on success is shown in a reminder dialog with an added note on
            // where to follow the outcome, and its button logs a click through
            // RepeatReportClickListener.
            if (!TextUtils.isEmpty(errorMsg)) {
                PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
                builder.setTitle("举报提醒");
                builder.setMessage(errorMsg + "\n举报结果请关注系统消息「我的」-「我的消息」");
                builder.setNegativeButton("我知道了", new RepeatReportClickListener(reason, reportConfig));
                builder.setRequestCode(1004);
                builder.setButtonStyle(2);
                builder.build().show();
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> event = new HashMap<>();
                    // As in RepeatReportClickListener, comment reports add comment_id, and both
                    // events carry the item id as post_id.
                    if (reportConfig.getType() == ReportConfig.Type.COMMENT.getType())
                            event.put("comment_id", reportConfig.getItemId());
                    event.put("post_id", reportConfig.getItemId());
                    eventService.trackExposure("page_repeat_jubao_wnd",
                            "page_repeat_jubao_wnd", "page_repeat_jubao_wnd_expose", event);
                }
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast("反馈成功，我们尽快处理");
            }
        } else {
            // A failure with no message falls back to a default error text.
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "服务异常，请稍后重试";
            }
            ServiceLocator.get(LegacyToastService.class).showToast(errorMsg);
        }
        // Closing happens after the feedback is shown, on every outcome.
        if (sheet != null) {
            sheet.close();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
