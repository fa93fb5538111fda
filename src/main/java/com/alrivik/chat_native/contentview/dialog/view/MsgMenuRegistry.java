/*
 * Static registry that pairs each message menu type with its display item (type, label string and
 * icon file name), plus a helper that orders lists of menu types. The map is one shared mutable
 * instance, and getMenuItems hands out that same instance, so changes made through it are seen by
 * every caller.
 */
package com.alrivik.chat_native.contentview.dialog.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class MsgMenuRegistry {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds 14 entries, and Kotlin's mutableMapOf keeps insertion order, so iterating the map
     * follows the order written here. DEBUG_MSG, RECONNECT_TEST and REPORT share one icon file
     * name.
     */
    @NotNull
    private static final Map<MsgMenuType, MsgMenuItem> menuItems = MapsKt.mutableMapOf(TuplesKt.to(MsgMenuType.COPY, new MsgMenuItem(MsgMenuType.COPY, "\u590d\u5236", "ai_chat_menu_dialog_copy.png")), TuplesKt.to(MsgMenuType.SELECT_TEXT, new MsgMenuItem(MsgMenuType.SELECT_TEXT, "\u9009\u53d6\u6587\u5b57", "ai_chat_menu_dialog_select.png")), TuplesKt.to(MsgMenuType.TTS, new MsgMenuItem(MsgMenuType.TTS, "\u6717\u8bfb", "ai_chat_menu_dialog_tts.png")), TuplesKt.to(MsgMenuType.SHARE, new MsgMenuItem(MsgMenuType.SHARE, "\u5206\u4eab", "ai_chat_menu_dialog_share.png")), TuplesKt.to(MsgMenuType.DELETE, new MsgMenuItem(MsgMenuType.DELETE, "\u5220\u9664", "ai_chat_menu_dialog_delete.png")), TuplesKt.to(MsgMenuType.REGENERATE, new MsgMenuItem(MsgMenuType.REGENERATE, "\u91cd\u65b0\u751f\u6210", "ai_chat_menu_dialog_regenerate.png")), TuplesKt.to(MsgMenuType.EXPORT_FILE, new MsgMenuItem(MsgMenuType.EXPORT_FILE, "\u5bfc\u51fa\u4e3a\u6587\u4ef6", "ai_chat_menu_dialog_export_file.png")), TuplesKt.to(MsgMenuType.REPORT, new MsgMenuItem(MsgMenuType.REPORT, "\u4e3e\u62a5", "ai_chat_menu_dialog_report.png")), TuplesKt.to(MsgMenuType.MODIFY, new MsgMenuItem(MsgMenuType.MODIFY, "\u4fee\u6539", "ai_chat_menu_dialog_modify.png")), TuplesKt.to(MsgMenuType.DEBUG_MSG, new MsgMenuItem(MsgMenuType.DEBUG_MSG, "debug\u6570\u636e", "ai_chat_menu_dialog_report.png")), TuplesKt.to(MsgMenuType.RECONNECT_TEST, new MsgMenuItem(MsgMenuType.RECONNECT_TEST, "\u65ad\u7ebf\u91cd\u8fde", "ai_chat_menu_dialog_report.png")), TuplesKt.to(MsgMenuType.ANIN_DEBUG, new MsgMenuItem(MsgMenuType.ANIN_DEBUG, "\u6253\u5b57\u673a\u52a8\u753b\u8c03\u8bd5", "ai_chat_titlebar_menu_history.png")), TuplesKt.to(MsgMenuType.STOP, new MsgMenuItem(MsgMenuType.STOP, "\u7ec8\u6b62\u7814\u7a76", "ai_chat_stop.png")), TuplesKt.to(MsgMenuType.EDIT, new MsgMenuItem(MsgMenuType.EDIT, "\u7f16\u8f91", "ai_chat_msg_toolbar_edit.png")));

    public static final Map getMenuItems() {
        return menuItems;
    }

    // Sorts the given menu types by their declaration order.
    public static final List sortMenuTypes(List menuTypes) {
        // Returns a new list and leaves menuTypes untouched. The sort is stable and keeps
        // duplicates, and the hook replaces the result when it supports key "1".
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            // An empty input yields an empty list.
            return CollectionsKt.sortedWith((Iterable) menuTypes, new MsgMenuTypeOrderComparator<>());
        }
        return (List) iSurgeon.surgeon$dispatch("1", new Object[]{menuTypes});
    }
}
