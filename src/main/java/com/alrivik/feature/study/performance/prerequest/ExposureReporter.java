/*
 * Builds an exposure-log request from the chid, source and hid fields parsed out of an answer
 * wrapper, then sends it without waiting for the reply. sendExposureLogAsync moves this work onto
 * a ThreadManager thread, and an ExposureStatListener receives the request's network events.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.net.HttpClientAsync;
import com.uc.sdk.cms.CMSService;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;
import urlutil.StringCrypto;
import urlsign.UrlSigner;

/**
 * 统计题目圈词曝光日志用的工具类
 */
public class ExposureReporter {

    public static void sendExposureLogAsync(@NonNull QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper) {
        ThreadManager.execute(() -> sendExposureLog(answerDataWrapper));
    }

    public static void sendExposureLog(QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper) {
        Logger2.log(answerDataWrapper != null);
        QuestionSolvedResponseParser.PhotoLogs logs = QuestionSolvedResponseParser.parsePhotoLogs(answerDataWrapper);

        // When parsing yields no logs, no request is made.
        if (logs != null) {
            // A non-empty URL template from remote config replaces the built-in default template.
            String tpl = CMSService.getInstance().getParamConfig(
                    "cd_topic_prefetch_exposure_url",
                    null);

            // The parameters are appended in the order chid, source, hid, each call wrapping the
            // previous URL. The finished URL goes to UrlSigner.sign with both flags false.
            String url = UrlSigner.sign(
                    StringCrypto.addParam(StringCrypto.addParam(StringCrypto.addParam(
                            !TextUtils.isEmpty(tpl) ? tpl : "https://prefetch.example/api/rest?method=photo.prefetchLog&format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmilblilsgpgigsosntfrvesvchlo&fr=android"
                            , "chid", logs.chid), "source", logs.source), "hid", logs.hid)
                    , false, false);

            HttpClientAsync client = new HttpClientAsync(new ExposureStatListener());
            client.sendRequest(client.getRequest(url));
        }
    }

}
