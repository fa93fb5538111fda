/*
 * Reads the size of the chat.db database file and reports it as the custom stat event
 * qc_chat_db_file_size, either inline or through ThreadManager.execute. Each method first checks
 * InstrumentAPI.support with its own key and, if that holds, hands the call to $surgeonFlag's
 * dispatch instead of running its body.
 */
package com.alrivik.feature.aichat;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.FileUtils2;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ChatDbSizeReporter {
    private static transient ISurgeon $surgeonFlag;

    public static void recordChatDbSize(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        String str = "2";
        if (InstrumentAPI.support(iSurgeon, str)) {
            iSurgeon.surgeon$dispatch(str, new Object[]{context});
            return;
        }
        // Any failure, from the path lookup through the stat call, is swallowed, so the event is
        // simply not sent.
        try {
            File databasePath = context.getDatabasePath("chat.db");
            long i = FileUtils2.fileSize(databasePath.getAbsolutePath());
            Map<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("size", String.valueOf(i));
            linkedHashMap.put("ev_ct", "quark_chat");
            StatAgent.onCustomEvent("", 19999, "qc_chat_db_file_size", null, null, null, linkedHashMap);
        } catch (Throwable th) {
        }
    }

    public static final void recordChatDbSizeAsync(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        String str = "1";
        if (InstrumentAPI.support(iSurgeon, str)) {
            iSurgeon.surgeon$dispatch(str, new Object[]{context});
            return;
        }
        // The lambda captures context and calls the synchronous method, so that method's own
        // dispatch check also applies on this path.
        ThreadManager.execute(() -> {
            ChatDbSizeReporter.recordChatDbSize(context);
        });
    }
}
