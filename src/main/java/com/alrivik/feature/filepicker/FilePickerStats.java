/*
 * Sends the file and photo picker statistics: each public method builds a fresh parameter map,
 * adds its own keys and sends one named event through StatAgent under the same event id, page name
 * and SPM. Every map starts with the page entry last stored by recordPageEntry, so that call has
 * to come before the events it should tag; until then the entry is "". The permission check
 * decides whether a permission result is worth sending at all.
 */
package com.alrivik.feature.filepicker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.camera.contract.StatEvent;
import appcontext.AppContextHolder;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics of the file and photo pickers: the storage permission guide and its result, the
 * photo preview page (shown, select, next step) and the guide button clicks. Every event carries
 * the page entry that opened the picker ({@link #recordPageEntry}).
 */
public final class FilePickerStats {
    private static final int EVENT_ID = 19999;
    private static final String PAGE_NAME = "page_file_picker";
    private static final String SPM = "file_picker.0.0";

    /**
     * Volatile so that an entry recorded on one thread is seen by events sent from another; it is
     * never null.
     */
    private static volatile String sPageEntry = "";

    private FilePickerStats() {
    }

    /** The entry that opened the picker; sent with the events that follow. */
    public static void recordPageEntry(String entry) {
        // Null is stored as "", so page_entry is always present in the map and never null.
        sPageEntry = entry == null ? "" : entry;
    }

    private static Map<String, String> params() {
        // A new map on each call, so the keys one event adds never leak into another event's
        // parameters.
        Map<String, String> map = new HashMap<>();
        map.put("page_entry", sPageEntry);
        return map;
    }

    private static void send(String eventName, Map<String, String> params) {
        StatAgent.onEvent(EVENT_ID, StatEvent.ofBasic(PAGE_NAME, eventName, SPM), params);
    }

    private static boolean hasStoragePermission() {
        Context context = AppContextHolder.getContext();
        // Without a context, or from Android 13 (TIRAMISU) on, the permission counts as held and
        // READ_EXTERNAL_STORAGE is not checked.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the permission request of the scene will ask the user, so its result is worth a stat. */
    public static boolean needStat(String scene) {
        // The result depends only on the permission state. It is true only below Android 13 with a
        // context and the read permission not granted.
        return !hasStoragePermission();
    }

    /** Same as {@link #needStat}. */
    public static boolean needStatPermission(String scene) {
        return needStat(scene);
    }

    public static void statPermission(Boolean granted, String scene) {
        // A null granted counts as refused, so the result is sent as "0".
        statPermissionResult(Boolean.TRUE.equals(granted), scene);
    }

    public static void statPermissionResult(boolean granted, String scene) {
        Map<String, String> map = params();
        map.put("scene", scene);
        // The outcome is sent as "1" for granted and "0" otherwise.
        map.put("result", granted ? "1" : "0");
        send("storage_permission_result", map);
    }

    public static void statPermissionDialogShow(String dialog) {
        Map<String, String> map = params();
        map.put("dialog", dialog);
        send("permission_dialog_show", map);
    }

    public static void statPermissionDialogResult(String dialog, Boolean granted) {
        Map<String, String> map = params();
        map.put("dialog", dialog);
        // As in statPermission, a null granted is sent as "0".
        map.put("result", Boolean.TRUE.equals(granted) ? "1" : "0");
        send("permission_dialog_result", map);
    }

    public static void statGuideShow(String dialog) {
        Map<String, String> map = params();
        map.put("dialog", dialog);
        send("permission_guide_show", map);
    }

    public static void statGuideResult(String dialog, Boolean granted) {
        Map<String, String> map = params();
        map.put("dialog", dialog);
        map.put("result", Boolean.TRUE.equals(granted) ? "1" : "0");
        send("permission_guide_result", map);
    }

    public static void logClick(String button) {
        Map<String, String> map = params();
        map.put("button", button);
        send("permission_guide_click", map);
    }

    private static Map<String, String> pageParams(String source, String from, CameraSubTabID tabId) {
        // Null arguments become "", so source, from and tab_id are always present; a non-null tab
        // id is sent as its unique id.
        Map<String, String> map = params();
        map.put("source", source == null ? "" : source);
        map.put("from", from == null ? "" : from);
        map.put("tab_id", tabId == null ? "" : tabId.getUniqueTabId());
        return map;
    }

    public static void statPageShow(String source, String from, CameraSubTabID tabId) {
        send("photo_preview_show", pageParams(source, from, tabId));
    }

    public static void statSelectClick(String source, String from, CameraSubTabID tabId) {
        send("photo_preview_select", pageParams(source, from, tabId));
    }

    public static void statNextStep(String source, String from, CameraSubTabID tabId, String page, int selectCount) {
        // The page keys come first, then the extra ones; for example, selectCount 3 is sent as
        // select_count "3".
        Map<String, String> map = pageParams(source, from, tabId);
        map.put("page", page);
        map.put("select_count", String.valueOf(selectCount));
        send("photo_preview_next", map);
    }
}
