/*
 * Reports a "change_source" tracing span each time the reader switches content source. The span
 * carries the current chapter URL, a chapter-type bucket, source-info fields, book name, author,
 * entry point, page open source and worker id. One uploader is built lazily through a holder
 * class, and its tracer is fixed at construction. The static upload method is handed that instance
 * explicitly. Both the tracer setup and each upload read CMS switches that fall back to "1".
 */
package com.uc.application.novel.webnovel.trace;

import android.text.TextUtils;

import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.efs.tracing.p_2;
import com.efs.tracing.q_2;
import com.efs.tracing.s_2;
import com.efs.tracing.t_2;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.webnovel.WebNovelWorkerBridge;
import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.Map;

import app.trace.TraceSource;

/**
 * 阅读换源Trace上报
 */
public class WebNovelChangeSourceTraceUploader {
    /**
     * Built once in the constructor and reused by every upload that is passed this uploader.
     */
    private final p_2 tracer;

    /**
     * Which UI entry started the source change; getValue is what lands in dim_8, so TOP_SETTING is
     * sent as "1".
     */
    public enum Entry {
        TOP_SETTING(1),
        MORE_DIALOG(2),
        ERROR_PAGE(3),
        LOADING_PAGE(4);
        private int value;

        Entry(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Assembles the tracer named "qk_novel_change_source_trace" from a config that holds the
     * "qk-novel-info" name and the upload switch.
     */
    WebNovelChangeSourceTraceUploader(TraceSource traceConfig) {
        s_2 config = new s_2();
        config.b = "qk-novel-info";
        // Only the exact string "1" gives true; any other value, including null, disables it.
        config.f = "1".equals(
                CMSService.getInstance().getParamConfig("cms_enable_novel_change_source_right_upload", "1"));
        q_2 tracerBuilder = t_2.a().c("qk_novel_change_source_trace");
        tracerBuilder.c(config);
        tracer = tracerBuilder.a();
    }

    /**
     * The uploader must be non-null, since its tracer is read directly. The method returns
     * silently, with nothing sent, when the trace switch is not "1", when there is no book info or
     * current chapter, or when the chapter URL is empty.
     */
    public static void uploadChangeSourceTrace(WebNovelChangeSourceTraceUploader uploader, Entry entry,
                                               ReadBookInfo readBookInfo) {
        if (!"1".equals(CMSService.getInstance().getParamConfig("cms_enable_novel_change_source_trace", "1"))) {
            return;
        }

        if (readBookInfo == null) {
            return;
        }
        ChapterInfo chapterInfo = readBookInfo.getCurChapter();
        if (chapterInfo == null) {
            return;
        }
        String url = chapterInfo.getChapterUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String ctype;

        String jxsType = chapterInfo.getChapterType();
        // Buckets the raw chapter type: "1" or "-13" gives "1", "22" gives "2", and anything else,
        // null included, gives "3". For example, type "-13" is sent as dim_1 = "1".
        if (TextUtils.equals(jxsType, "1") || TextUtils.equals(jxsType, String.valueOf(-13))) {
            ctype = "1";
        } else if (TextUtils.equals(jxsType, "22")) {
            ctype = "2";
        } else {
            ctype = "3";
        }

        Map<String, String> params = new HashMap<>();
        params.put("dim_0", url);
        params.put("dim_1", ctype);
        // dim_2 to dim_5 are left out entirely when there is no source info, rather than sent
        // empty.
        if (readBookInfo.getNovelScInfo() != null) {
            params.put("dim_2", readBookInfo.getNovelScInfo().getPageP());
            params.put("dim_3", readBookInfo.getNovelScInfo().getSp());
            params.put("dim_4", readBookInfo.getNovelScInfo().getPi());
            params.put("dim_5", readBookInfo.getNovelScInfo().getRi());
        }
        // 书名
        params.put("dim_6", readBookInfo.getBookName() + "");
        // 作者
        params.put("dim_7", readBookInfo.getAuthor() + "");
        // 入口
        params.put("dim_8", entry != null ? entry.getValue() + "" : "");
        // Stays "" unless stat info and its params exist; if the lookup itself returns null, dim_9
        // becomes "null".
        String pageP = "";
        if (readBookInfo.getNovelStatInfo() != null && readBookInfo.getNovelStatInfo().getParams() != null) {
            pageP = readBookInfo.getNovelStatInfo().getParam("page_open_source");
        }
        params.put("dim_9", pageP + "");
        // workerid
        params.put("dim_10", WebNovelWorkerBridge.getInstance().getWorkerId());

        l_2 spanBuilder = new l_2("change_source", uploader.tracer);
        k_2 span = spanBuilder.k();
        span.k("_type_flag", "jstrace");
        // Keys come out in HashMap order, so the span receives the dims in no fixed order.
        for (String key : params.keySet()) {
            span.i(key, params.get(key));
        }
        span.m(url);
        span.b();
        params.toString();
    }

    /**
     * The holder class is only initialised on first access, so the single uploader and its tracer
     * are created lazily and once, under the JVM's class-init locking.
     */
    public static WebNovelChangeSourceTraceUploader getInstance() {
        return uploaderHolder.instance;
    }

    private static class uploaderHolder {
        static WebNovelChangeSourceTraceUploader instance = new WebNovelChangeSourceTraceUploader(null);
    }
}
