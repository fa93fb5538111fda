/*
 * Reports the outcome of one OCR share or export under a span named "call_js_share" in the
 * "ocr_export" group. createTraceId makes the id and starts a span builder with who shared and
 * whether it was a PDF. reportShareResult takes that id and creates its span under the same name
 * and group, then adds the raw counts, the derived match flags and an ok status.
 */
package com.alrivik.feature.study.main.dococr;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;

import camera.trace.TraceSpanFactory;

import java.util.Random;

public class JsShareTracer {

    public static void reportShareResult(String traceId,
                                         int picCount,
                                         int validCount,
                                         int originUrlCount,
                                         int detailUrlCount,
                                         int expectCount,
                                         boolean exception) {
        k_2 span = TraceSpanFactory.createSpan("call_js_share", traceId, "ocr_export");
        // When no span is returned, nothing is reported and no error is raised.
        if (span == null) {
            return;
        }

        span.i("pic_count", picCount);
        span.i("valid_count", validCount);
        span.i("expect_count", expectCount);
        span.i("origin_url_count", originUrlCount);
        span.i("detail_url_count", detailUrlCount);
        span.i("disk_exception", exception);

        // Each flag compares two counts; for example, picCount 5 and validCount 4 give false for
        // dim_3, and expectCount 4 then gives true for dim_8.
        span.i("dim_3", picCount == validCount);
        span.i("dim_4", picCount);
        span.i("dim_5", picCount == originUrlCount);
        span.i("dim_6", picCount == detailUrlCount);
        span.i("dim_7", picCount == expectCount);
        span.i("dim_8", validCount == expectCount);
        span.i("dim_9", exception);

        span.l(SpanStatus.SpanStatusCode.ok, "");

        span.b();
    }

    public static String createTraceId(String share_by, boolean isPdf) {
        // The id is the current time in milliseconds, an underscore and a signed random int, such
        // as "123_-42", so it can hold a minus sign.
        String traceId = System.currentTimeMillis() + "_" + new Random().nextInt();
        l_2 builder = TraceSpanFactory.createSpanBuilder("call_js_share", traceId, "ocr_export");
        builder.a("dim_1", share_by);
        builder.a("dim_2", isPdf);
        // Passes 300 * 1000 = 300000 as a long.
        builder.i(300 * 1000L);
        builder.k();
        return traceId;
    }
}
