/*
 * Builds the parameter maps of the file picker's statistics events and sends each through one
 * helper that stamps the same event id, page name and spm. The plain methods only pass the root
 * source "list" on to their Source variants, so a change to an event's keys belongs in the Source
 * method. Preview and check share one map of source, path, size and page count; check and import
 * add an action.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;

/**
 * The statistics of the file picker window (QFilePickerWindow): the list shown, a file previewed,
 * checked and imported. The plain methods are for the root list; the "Source" ones name the
 * source the files come from ("local_file" for the phone's storage, "wechat" otherwise).
 */
final class AiChatSettingHolder {
    private static final int EVENT_ID = 19999;
    private static final String PAGE_NAME = "page_file_picker";
    private static final String SPM = "file_picker.0.0";
    /**
     * The source the plain, root-list methods report.
     */
    private static final String SOURCE_ROOT = "list";

    private AiChatSettingHolder() {
    }

    /**
     * Every event of the window passes here, so all share EVENT_ID, PAGE_NAME and SPM and differ
     * only by name and params.
     */
    private static void send(String eventName, Map<String, String> params) {
        StatAgent.onEvent(EVENT_ID, StatEvent.ofBasic(PAGE_NAME, eventName, SPM), params);
    }

    /**
     * A null path or size is sent as "" so every key is present; pageCount goes as its decimal
     * text, so 12 becomes "12".
     */
    private static Map<String, String> fileParams(String source, String path, String size, int pageCount) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("file_path", path == null ? "" : path);
        map.put("file_size", size == null ? "" : size);
        map.put("page_count", String.valueOf(pageCount));
        return map;
    }

    static void statListShow() {
        statSourceListShow(SOURCE_ROOT);
    }

    static void statSourceListShow(String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        send("file_list_show", map);
    }

    static void statSourceEnter(String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        send("file_source_enter", map);
    }

    static void statSourceExpose(String source) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        send("file_source_expose", map);
    }

    static void statPreview(String path, String size, int pageCount) {
        statSourcePreview(SOURCE_ROOT, path, size, pageCount);
    }

    static void statSourcePreview(String source, String path, String size, int pageCount) {
        send("file_preview_click", fileParams(source, path, size, pageCount));
    }

    static void statCheck(String path, String size, int pageCount, String action) {
        statSourceCheck(SOURCE_ROOT, path, size, pageCount, action);
    }

    static void statSourceCheck(String source, String path, String size, int pageCount, String action) {
        // The shared file keys come first; action is then added to the same map.
        Map<String, String> map = fileParams(source, path, size, pageCount);
        map.put("action", action);
        send("file_check", map);
    }

    /** paths holds the imported file paths joined with ";;". */
    static void statImport(int count, String action, String paths) {
        statSourceImport(SOURCE_ROOT, count, action, paths);
    }

    static void statSourceImport(String source, int count, String action, String paths) {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("count", String.valueOf(count));
        map.put("action", action);
        // A null paths value is sent as "", like the file path of a single file.
        map.put("file_path", paths == null ? "" : paths);
        send("file_import_click", map);
    }
}
