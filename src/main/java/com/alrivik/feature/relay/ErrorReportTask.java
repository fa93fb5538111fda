/*
 * Runnable that reports one failed relay request as a custom stat event. The request path, the
 * error code as a decimal string and, when present, the error message go into a map that is sent
 * with id 19999 under the failure event name.
 */
package com.alrivik.feature.relay;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

public final class ErrorReportTask implements Runnable {
    public final String reqPath;
    public final int errorCode;
    public final String errorMsg;

    public ErrorReportTask(String reqPath, int errorCode, String errorMsg) {
        this.reqPath = reqPath;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public final void run() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("req_path", this.reqPath);
        hashMap.put("error_code", String.valueOf(this.errorCode));
        String message = this.errorMsg;
        // A null message leaves the key out of the map, so no null value is sent.
        if (message != null) {
            hashMap.put("error_msg", message);
        }
        StatAgent.customEvent(19999, StatEvent.create("page_new_cross_device", "multi_relay_request_fail", ParamBuilder.build("new_cross_device", "any", "multi_relay_request")), hashMap);
    }
}
