/*
 * Lazily created single instance around one p_2 object, built from fixed names and a CMSService
 * flag. reportQuality checks a CMSService switch and needs a document id from the map. It then
 * copies every map entry into a k_2 made from l_2, sets the id and calls b.
 */
package app.trace;

import util.StringUtils;

import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.uc.sdk.cms.CMSService;

import java.util.Map;
import java.util.Set;

public class QualityTracer {

    private final p_2 tracer;

    /**
     * The holder class is initialized on the first getInstance call, so the constructor runs once,
     * under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {
        static QualityTracer INSTANCE = new QualityTracer(null);
    }

    public static QualityTracer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    QualityTracer(TraceSource traceSource) {
        s_2 traceConfig = new s_2();
        traceConfig.b = "qk-novel-info";
        String s = CMSService.getInstance().getParamConfig("cms_enable_web_novel_quality_right_upload", "1");
        traceConfig.f = "1".equals(s);
        q_2 builder = t_2.a().c("qk_novel_quality_trace");
        builder.c(traceConfig);
        tracer = builder.a();
    }


    public static void reportQuality(QualityTracer qualityTracer, Map map) {
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_enable_web_novel_quality_trace", "0"))) {
            return;
        }
        if (map == null || map.isEmpty()) {
            return;
        }
        // dim_5 is consulted only when dim_8 is absent or null; a non-String dim_8 such as 42
        // yields "" and the report is dropped.
        Object o = map.get("dim_8");
        if (o == null) {
            o = map.get("dim_5");
        }
        String docId = o instanceof String ? (String) o : "";
        if (StringUtils.isEmpty(docId) ) {
            return;
        }
        p_2 tracer = qualityTracer.tracer;
        k_2 traceSpan = new l_2("res_transcode_info", tracer).k();
        traceSpan.k("_type_flag", "jstrace");
        Set<String> keys = map.keySet();
        // Each key is cast to String during iteration, so a map with other key types throws
        // ClassCastException.
        for (String key : keys) {
            traceSpan.i(key, map.get(key));
        }
        traceSpan.m(docId);
        traceSpan.b();
        map.toString();
    }


}
