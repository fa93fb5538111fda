/*
 * Builds and reports traces for image suggestion requests. createUploadTrace turns an uploaded
 * file's size, id and suffix into a tag map, starts a "chat_sug_req" span with that map and wraps
 * both in a TraceRecord. reportSugRequest takes that record, marks success, adds result tags and
 * the inner cost to the same map, ends the span and sends a simple trace keyed by the record's
 * trace id. The singleton holds no state of its own, and each $surgeonFlag key from "1" to "4"
 * lets a dispatcher replace one step.
 */
package com.alrivik.chat_native.input.imgsug;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.config.ImageSugConfig;
import com.alrivik.chat.config.ImageSugData;
import com.alrivik.chat.function.FunctionResult2;
import com.alrivik.chat.trace.ChatSimpleTraceKt;
import com.alrivik.chat.trace.ChatTraceReporter;
import com.alrivik.chat.trace.TraceRecord;
import com.alrivik.chat.upload.UploadFile2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageSugTracker {

    @NotNull
    public static final ImageSugTracker INSTANCE = new ImageSugTracker();

    @NotNull
    public final TraceRecord createUploadTrace(@Nullable UploadFile2 file) {
        // A map returned by the key "3" dispatcher may be null, which the check below covers.
        Map map;
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (TraceRecord) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, file});
        }
        // A null file still starts a span, only with no tags.
        if (file == null) {
            map = new LinkedHashMap();
        } else if (InstrumentAPI.support($surgeonFlag, "3")) {
            map = (Map) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, file});
        } else {
            map = new LinkedHashMap();
            // Values go in as strings because the tag map holds strings, so a size of 2048 becomes
            // "2048".
            map.put("file_size", String.valueOf(file.getFileSize()));
            map.put("id", file.getFileId());
            map.put("dim_1", String.valueOf(file.getSuffix()));
        }
        if (map == null) {
            map = new LinkedHashMap();
        }
        // Only the scene name and the tag map are given; every other span argument is left empty.
        // The record keeps the span and the same map.
        ChatTraceReporter.TraceSpan span = ChatTraceReporter.startSpan(null, "chat_sug_req", null, map, null, null, null, null, null, null, null, null, null, 0L, null, null);
        return new TraceRecord(span, "", map);
    }

    /**
     * A null trace gets a fresh, empty record. It has no span to end, so only the simple trace is
     * sent, with an empty key.
     */
    public final void reportSugRequest(long durationMs, @Nullable TraceRecord trace, @Nullable FunctionResult2 result) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Long.valueOf(durationMs), trace, result});
            return;
        }
        TraceRecord traceContext = trace != null ? trace : new TraceRecord(null, "", new LinkedHashMap<>());
        // Success is false when the result is null or reports failure.
        traceContext.setSuccess(result != null && result.isSuccess());
        Map<String, String> tags = traceContext.getTags();
        // A null result, or a null map from the key "4" dispatcher, becomes an empty map so putAll
        // never sees null.
        Map resultTags = result != null ? buildResultTags(result) : null;
        if (resultTags == null) {
            resultTags = new LinkedHashMap();
        }
        // For a record made by createUploadTrace, this is the same map the span started with, so
        // result tags overwrite any earlier keys of the same name.
        tags.putAll(resultTags);
        // The cost is written last, so it wins over any result tag with the same key; 350 ms is
        // stored as "350".
        traceContext.getTags().put("inner_cost", String.valueOf(durationMs));
        ChatTraceReporter.TraceSpan span = traceContext.getSpan();
        // A record made for a null trace has no span, so only the simple trace below is sent.
        if (span != null) {
            ChatTraceReporter.INSTANCE.endSpan(span, traceContext.getStatus(), traceContext.getTags());
        }
        String traceKey;
        // A trace whose id is null is also reported under the empty key.
        if (trace == null || (traceKey = trace.getTraceId()) == null) {
            traceKey = "";
        }
        ChatSimpleTraceKt.reportSimpleTrace("chat_sug_req", traceKey, traceContext);
    }

    /**
     * Requires a result whose task is non-null, since the entry, resKey and url are read from it
     * without checks.
     */
    private final Map<String, String> buildResultTags(FunctionResult2 result) {
        Map<String, String> tags = new LinkedHashMap<>();
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (Map) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, result});
        }
        tags.put("dim_4", result.getTask().getEntry());
        ImageSugConfig config = result.getConfig();
        List<ImageSugData> list;
        // "-1" marks a missing config or list, as distinct from an empty list, which gives "0"; a
        // list of three suggestions gives "3".
        String sugNum = "-1";
        if (config != null && (list = config.getList()) != null) {
            sugNum = String.valueOf(list.size());
        }
        tags.put("sug_num", sugNum);
        tags.put("resKey", result.getTask().getResKey());
        tags.put("url", result.getTask().getUrl());
        return tags;
    }

    private static transient ISurgeon $surgeonFlag;
}
