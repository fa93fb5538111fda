/*
 * Chat trace logger whose info and debug calls have no local body, while error calls go to
 * android.util.Log unless the dispatcher takes them.
 */
package com.alrivik.feature.searchpage.main;

import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.trace.TraceLogger3;

public class ChatTraceLogger implements TraceLogger3 {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void i(@NonNull String tag, @NonNull String message) {
        // When InstrumentAPI supports key 1 the call is handed to the dispatcher; otherwise info
        // messages are dropped, and d below behaves the same way.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, tag, message});
        }
    }

    @Override
    public void d(@NonNull String tag, @NonNull String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, tag, message});
        }
    }

    @Override
    public void e(@NonNull String tag, @NonNull String message) {
        ISurgeon surgeon = $surgeonFlag;
        // Unlike i and d, this returns after dispatch and otherwise falls through to Log.e, so
        // error is the only level this class writes itself.
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, tag, message});
            return;
        }
        Log.e(tag, message);
    }
}
