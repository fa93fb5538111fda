/*
 * Replies to a Flutter method call with a group record serialized to a JSON string, or with an
 * empty JSON object when the repository found none.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.GroupData;

import io.flutter.plugin.common.MethodChannel;

import app.message.db.MessageRepository;

public final class GroupDataReplyCallback implements MessageRepository.Callback2 {
    public final MethodChannel.Result result;

    public GroupDataReplyCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object out) {
        GroupData groupData = (GroupData) out;
        MethodChannel.Result result = this.result;
        if (groupData != null) {
            JSON json = groupData.toJson();
            result.success(json.toString());
            FlutterLogger.log(json.toString());
            return;
        }
        // Here the reply value is a JSONObject instance rather than a string, unlike the found
        // case.
        result.success(new JSONObject());
    }
}
