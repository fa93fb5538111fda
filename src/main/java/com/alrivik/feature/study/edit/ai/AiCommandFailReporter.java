/*
 * Processes one AI command response for the request named by the task's key, unless the manager
 * has already marked that key as handled. The response goes to
 * PaperAIEditManager.handleAiCommandResult. If that returns false, the loading view is dismissed
 * and the request and response fields are written both to the error log and to a custom stat
 * event. In every case the key is then removed from handledCommands, so each key's entry lasts at
 * most until its response arrives.
 */
package com.alrivik.feature.study.edit.ai;

import android.text.TextUtils;

import com.bririlin.scank.feature.aicommand.request.AICommandResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理AI命令返回结果，失败时上报
 */
public class AiCommandFailReporter implements Runnable {

    final AiCommandTask requestInfo;
    final AICommandResponse response;

    AiCommandFailReporter(AiCommandTask task, AICommandResponse response) {
        this.requestInfo = task;
        this.response = response;
    }

    @Override
    public void run() {
        PaperAIEditManager manager = requestInfo.manager;
        Map<String, Boolean> bookmark = manager.handledCommands;
        // Comparing with != Boolean.TRUE treats a missing key (null) and false the same. Only a
        // true entry, which finishAiEdit stores when the user ends the edit, skips the response.
        if (bookmark.get(requestInfo.key) != Boolean.TRUE) {
            // False means the audit passed, but no result image came back and the output intent
            // was unknown or not selected. A failed audit returns true, so it is not reported
            // here.
            boolean success = manager.handleAiCommandResult(requestInfo.command, response, requestInfo.imageUrl, requestInfo.key);
            if (!success) {
                manager.postDismissLoadingView();
                String command = requestInfo.command;
                String imageUrl = requestInfo.imageUrl;
                StringBuilder builder = new StringBuilder();
                builder.append("handleAiCommandFail, ");
                builder.append("command = ").append(command).append(", ");
                builder.append("imageUrl = ").append(imageUrl).append(", ");
                // Only whether the base64 result is non-empty is logged, never the image data
                // itself.
                builder.append("resultImageBase64Valid = ").append(!TextUtils.isEmpty(response.getResultImageBase64())).append(", ");
                builder.append("originalImageUrl = ").append(response.getOriginalImageUrl()).append(", ");
                builder.append("resultImageUrl = ").append(response.getResultImageUrl()).append(", ");
                builder.append("outputInfo = ").append(response.getOutputInfo()).append(", ");
                builder.append("auditRes = ").append(response.getAuditRes());
                ULog.e("PaperAiEditManager", builder.toString());

                HashMap<String, String> map = new HashMap<>();
                map.put("command", command);
                map.put("imageUrl", imageUrl);
                map.put("resultImageBase64Valid", String.valueOf(!TextUtils.isEmpty(response.getResultImageBase64())));
                map.put("originalImageUrl", response.getOriginalImageUrl());
                map.put("resultImageUrl", response.getResultImageUrl());
                // String.valueOf turns a null output info or audit result into the text "null"
                // instead of putting null in the map.
                map.put("outputInfo", String.valueOf(response.getOutputInfo()));
                map.put("auditRes", String.valueOf(response.getAuditRes()));
                StatAgent.onCustomEvent(null, 19999, "paper_ai_edit_failed", "", null, null, map);
            }
        }
        // Removal also runs for skipped keys, which clears the true marker once the late response
        // is seen.
        bookmark.remove(requestInfo.key);
    }
}
