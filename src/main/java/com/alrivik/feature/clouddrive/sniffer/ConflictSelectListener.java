package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports the sniffer dialog being closed for a resource from a chat app, with where it came from. */
public final class ConflictSelectListener {

    private ConflictSelectListener() {
    }

    /** The sniffer dialog of the resource at {@code sourcePath} was closed by the user. */
    public static void reportClose(String sourcePath) {
        Map<String, String> params = new HashMap<>();
        params.put("source_path", TextUtils.isEmpty(sourcePath) ? "" : sourcePath);
        StatAgent.statClick(SnifferStatDefs.DIALOG_CLOSE, params);
    }
}
