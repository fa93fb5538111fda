package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the nodes of one task run note down besides their output: values per node, stats per
 * node and the time each node took. It travels in {@link IProcessNode.NodeContext#extras}.
 */
public class NodeExtraInfo {
    /** Tag of the run, e.g. the image it works on. */
    @Nullable
    public String tag;
    /** Data the nodes share with later runs on the same image. */
    @NonNull
    public HashMap<String, Object> data = new HashMap<>();

    private final LinkedHashMap<String, HashMap<String, String>> values = new LinkedHashMap<>();
    private final LinkedHashMap<String, HashMap<String, String>> stats = new LinkedHashMap<>();
    private final LinkedHashMap<String, NodeTimeHolder> times = new LinkedHashMap<>();

    /** Notes {@code key = value} for the node named {@code nodeName}. */
    public synchronized void put(@NonNull String nodeName, @NonNull String key, @Nullable String value) {
        section(values, nodeName).put(key, value);
    }

    public synchronized void record(@NonNull String nodeName, @NonNull String key, @Nullable String value) {
        put(nodeName, key, value);
    }

    /** Notes a stat value for the node named {@code nodeName}. */
    public synchronized void putStat(@NonNull String nodeName, @NonNull String key, @Nullable String value) {
        section(stats, nodeName).put(key, value);
    }

    /** Keeps the timing of the node named {@code nodeName}. */
    public synchronized void recordTime(@NonNull String nodeName, @NonNull NodeTimeHolder timeHolder) {
        times.put(nodeName, timeHolder);
    }

    @Nullable
    public synchronized String get(@NonNull String nodeName, @NonNull String key) {
        HashMap<String, String> section = values.get(nodeName);
        return section != null ? section.get(key) : null;
    }

    @NonNull
    public synchronized Map<String, String> getStats(@NonNull String nodeName) {
        HashMap<String, String> section = stats.get(nodeName);
        return section != null ? new HashMap<>(section) : new HashMap<>();
    }

    @Nullable
    public synchronized NodeTimeHolder getTime(@NonNull String nodeName) {
        return times.get(nodeName);
    }

    @NonNull
    public HashMap<String, Object> getData() {
        return data;
    }

    private static HashMap<String, String> section(LinkedHashMap<String, HashMap<String, String>> map, String nodeName) {
        HashMap<String, String> section = map.get(nodeName);
        if (section == null) {
            section = new HashMap<>();
            map.put(nodeName, section);
        }
        return section;
    }
}
