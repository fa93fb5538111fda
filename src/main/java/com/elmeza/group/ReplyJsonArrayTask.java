/*
 * Replies to a Flutter call with the JSON text of a prepared array, so the list callbacks can post
 * the reply through GroupThreadPoolManager2.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyJsonArrayTask implements Runnable {
    public final JSONArray array;
    public final MethodChannel.Result result;

    public ReplyJsonArrayTask(MethodChannel.Result result, JSONArray array) {
        this.result = result;
        this.array = array;
    }

    @Override
    public final void run() {
        MethodChannel.Result result = this.result;
        result.success(this.array.toString());
    }
}
