/*
 * Reports a bad-case export to the stats service. run turns the whole JSON array into the
 * export_name parameter, tags the event as visual and sends it as event 19999. Any exception is
 * swallowed, so a failed serialization or send only loses this one event.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.fastjson.JSONArray;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class BadCaseStatTask implements Runnable {
    public final JSONArray badCase;
    public BadCaseStatTask(JSONArray badCase) {
        this.badCase = badCase;
    }
    @Override // java.lang.Runnable
    public final void run() {
        JSONArray badCase = this.badCase;
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ev_ct", "visual");
            hashMap.put("export_name", badCase.toJSONString());
            StatAgent.onEvent(19999, StatEvent.ofBasic("page_visual_result", "share_mini_badcase", StrUtil.concat4("visual", "result", "file_export", "badcase")), hashMap);
        } catch (Exception unused) {
        }
    }
}
