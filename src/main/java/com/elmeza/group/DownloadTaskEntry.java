/*
 * Repository callback that serializes a list of MessageData to a JSON array and posts it back to
 * the channel caller through GroupThreadPoolManager2, then logs the array.
 */
package com.elmeza.group;

import com.alibaba.fastjson.JSONArray;
import com.elmeza.group.model.MessageData;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.message.db.MessageRepository;

public final class DownloadTaskEntry implements MessageRepository.Callback2 {

    public final MethodChannel.Result result;

    public DownloadTaskEntry(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object obj) {
        List<MessageData> messages = (List) obj;
        JSONArray jsonArray = new JSONArray();
        if (!messages.isEmpty()) {
            for (MessageData message : messages) {
                // A message whose toJson throws is left out silently, so the reply can hold fewer
                // entries than the list; an empty list yields an empty array.
                try {
                    jsonArray.add(message.toJson());
                } catch (Exception e) {
                }
            }
        }
        GroupThreadPoolManager2.post(0, new ReplyJsonArrayTask(this.result, jsonArray));
        FlutterLogger.log(jsonArray.toString());
    }
}
