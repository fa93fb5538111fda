/*
 * Static helpers for the paint-remove feature. One builds, on first use, a map from remover type
 * keys to localized labels; the other posts a JS event reporting a successful VIP payment for a
 * business name.
 */
package com.alrivik.feature.study.main.paint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaintRemoveUtils {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Built on the first call to getRemoverLabels and reused after that. Nothing in this class
     * resets it, so the labels keep the string values read at that first call.
     */
    private static Map<String, String> removerLabels;

    public static Map<String, String> getRemoverLabels() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Map) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        Map<String, String> labels = removerLabels;
        if (labels != null) {
            return labels;
        }
        // Four remover keys are filled in; looking up any other key in the map returns null.
        removerLabels = new HashMap<>();
        removerLabels.put("object_remover", ResourceUtil.getString(R.string.PaintUtils_ef2f5419));
        removerLabels.put("watermark_remover", ResourceUtil.getString(R.string.PaintUtils_2292fa0c));
        removerLabels.put("handwriting_remover", ResourceUtil.getString(R.string.PaintUtils_9c7b405e));
        removerLabels.put("human_remover", ResourceUtil.getString(R.string.PaintUtils_0e2df9ad));
        return removerLabels;
    }

    public static void sendVipPayResult(String bizname) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{bizname});
            return;
        }
        try {
            // The payload goes to ThreadManager.post inside a PaintRemoveMessageTask, which
            // dispatches it to the JS bridge as QKEVT_OnReceiveMessage. A JSON error stops the
            // send without any notice.
            JSONObject payload = new JSONObject();
            payload.put("evt_name", "camera_share_vip_pay_result");
            payload.put("biz", bizname);
            payload.put("result", "success");
            ThreadManager.post(2, new PaintRemoveMessageTask(payload));
        } catch (Exception e) {
        }
    }
}
