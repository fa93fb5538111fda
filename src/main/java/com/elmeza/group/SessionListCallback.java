/*
 * Converts a repository list of sessions into a JSON array and posts the reply through
 * ReplyJsonArrayTask.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;
import com.elmeza.group.model.SessionData;

import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.List;

import app.message.db.MessageRepository;

public final class SessionListCallback implements MessageRepository.Callback2 {
    public final MethodChannel.Result result;

    public SessionListCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object out) {
        List list = (List) out;
        JSONArray jSONArray = new JSONArray();
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                try {
                    // Sessions whose toJson throws are dropped without logging, e.g. 3 sessions
                    // with one failure reply with 2 entries.
                    jSONArray.add(((SessionData) it.next()).toJson());
                } catch (Exception e) {
                }
            }
        }
        // A reply is posted even for an empty list, and the array is then logged on the calling
        // thread.
        GroupThreadPoolManager2.post(0, new ReplyJsonArrayTask(this.result, jSONArray));
        FlutterLogger.log(jSONArray.toString());
    }
}
