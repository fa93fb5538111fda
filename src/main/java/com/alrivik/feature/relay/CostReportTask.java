/*
 * Runnable that reports how long one relay request took. It puts the request path and the cost
 * text into a map and sends them as a custom stat event with id 19999. ErrorReportTask uses the
 * same id, page and parameter string, but this task sends a separate event name.
 */
package com.alrivik.feature.relay;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

public final class CostReportTask implements Runnable {
    public final String reqPath;
    public final String costTime;

    public CostReportTask(String reqPath, String costTime) {
        this.reqPath = reqPath;
        this.costTime = costTime;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("req_path", this.reqPath);
        hashMap.put("cost_time", this.costTime);
        StatAgent.customEvent(19999, StatEvent.create("page_new_cross_device", "multi_relay_request_cost_time", ParamBuilder.build("new_cross_device", "any", "multi_relay_request")), hashMap);
    }
}
