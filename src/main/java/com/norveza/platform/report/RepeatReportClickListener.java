/*
 * Button listener for the reminder dialog that ReportResultHandler opens: on click it dismisses
 * the dialog and, when an EventService is registered, sends a click event carrying the reported
 * item's id.
 */
package com.norveza.platform.report;

import android.content.DialogInterface;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class RepeatReportClickListener implements DialogInterface.OnClickListener {
    final ReportConfig config;

    RepeatReportClickListener(ReportLauncher reason, ReportConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            HashMap<String, String> event = new HashMap<>();
            // For comment reports the item id is sent twice, under comment_id and under post_id;
            // every other type sends only post_id.
            if (config.getType() == ReportConfig.Type.COMMENT.getType()) {
                event.put("comment_id", config.getItemId());
            }
            event.put("post_id", config.getItemId());
            eventService.trackClick("page_repeat_jubao_wnd",
                    "page_repeat_jubao_wnd", "page_repeat_jubao_wnd_clk", event);
        }
    }
}
