/*
 * Turns a "traceFields" JSON array into a map and reports it asynchronously through a lazily
 * created single p_2 object. handleTraceFields builds the map on the caller's thread and posts
 * reportTranscode to ThreadManager. reportTranscode checks a CMSService switch and requires a
 * String "dim_0" id. It then copies every entry into a k_2 made from l_2, sets the id and calls b.
 */
package app.trace;

import android.text.TextUtils;

import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranscodeTracer {

    private final p_2 tracer;

    private static class InstanceHolder {
        static TranscodeTracer INSTANCE = new TranscodeTracer();
    }

    public static TranscodeTracer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    TranscodeTracer() {
        s_2 traceConfig = new s_2();
        traceConfig.b = "qk-novel-info";
        String s = CMSService.getInstance().getParamConfig("cms_enable_web_novel_trans_code_right_upload", "1");
        traceConfig.f = "1".equals(s);
        q_2 tracerBuilder = t_2.a().c("qk_web_novel_transcode_trace");
        tracerBuilder.c(traceConfig);
        tracer = tracerBuilder.a();
    }

    public void handleTraceFields(JSONObject jsonObject) {
        Map<String, String> tempMap = new HashMap<>();
        JSONArray optJSONArray = jsonObject.optJSONArray("traceFields");
        // A missing or non-array "traceFields" returns before anything is posted; an empty array
        // still posts an empty map, which reportTranscode discards.
        if (optJSONArray == null) {
            return;
        }
        // Each object entry maps its "type" string to its "value" string, and optString gives ""
        // for missing members. Non-object entries are skipped, and a repeated type keeps the last
        // value. For [{"type":"dim_0","value":"123"}] the map is {dim_0=123}, which supplies the
        // id.
        for (int i = 0; i <= optJSONArray.length() - 1; i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                String nativeKey = optJSONObject.optString("key");
                String nativeKey2 = optJSONObject.optString("value");
                String nativeKey3 = optJSONObject.optString("type");
                tempMap.put(nativeKey3, nativeKey2);
            }
        }
        // The CMSService switch is read when the posted task runs, not when the fields are parsed.
        ThreadManager.post(0, () -> reportTranscode(TranscodeTracer.this, tempMap));
    }

    public static void reportTranscode(TranscodeTracer transcodeTracer, Map map) {
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_enable_web_novel_trans_code_trace", "0"))) {
            return;
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        Object itemId = map.get("dim_0");
        String id = itemId instanceof String ? (String) itemId : "";
        if (TextUtils.isEmpty(id)) {
            return;
        }
        p_2 tracer = transcodeTracer.tracer;
        k_2 traceSpan = new l_2("web_novel_transcode_result", tracer).k();
        traceSpan.k("_type_flag", "jstrace");
        Set<String> keys = map.keySet();
        for (String key : keys) {
            traceSpan.i(key, map.get(key));
        }
        traceSpan.m(id);
        traceSpan.b();
        map.toString();
    }
}
