/*
 * When run, reports one widget-opened-app statistic built from two parameters of a link's action.
 */
package com.alrivik.feature.appwidget;

import com.uc.channelsdk.activation.export.UCLink;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * 埋点采集
 */
public final class WidgetStatTask implements Runnable {

    public final UCLink link;

    public WidgetStatTask(UCLink link) {
        this.link = link;
    }

    @Override
    public final void run() {
        HashMap<String, String> args = new HashMap<>();
        // The two values are read from the link's action parameters and sent under the keys
        // widget_id and fun_id.
        args.put("widget_id", link.getAction().getParameterValue("qk_stat_widget_id"));
        args.put("fun_id", link.getAction().getParameterValue("qk_stat_widget_func_id"));
        StatAgent.onEvent(19999, AppWidgetStat.widgetOpenApp, args);
    }

}
