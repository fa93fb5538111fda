/*
 * Downloads a URL into memory and reports the bytes through an emitter. downloadBytes wraps
 * startDownload in a reactive source. startDownload checks the URL on the calling thread, then
 * runs the GET through ThreadManager, reads the body in 4096-byte chunks, stores the elapsed time
 * in the caller's stat map and emits the bytes followed by completion. Detected failures go to
 * onError as an RxCustomException with code -1.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import cache.CacheManager;
import app.io.IoUtils;
import logging.Logger2;
import io.reactivex.Observable;
import reactive.Emitter2;
import reactive.Single;
import app.upload5.FileUploadLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public class SKDownloadHelper {
    /**
     * When InstrumentAPI.support reports this hook handles a key, the call is dispatched to it
     * with the method's arguments.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Returns before the download is done; the result reaches emitter2 later, as onNext then
     * onComplete, or as onError.
     */
    public static void startDownload(final String url, final boolean withCookie, final Map statMap, final Emitter2 emitter2) {
        String message = "start okhttp download  " + url;
        Object[] args = new Object[0];
        ISurgeon surgeon = $surgeonFlag;
        // Here only the log message is dispatched and the method keeps running, unlike run and
        // downloadBytes, which return after dispatching.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{message, args});
        } else if (!ReleaseConfig.isOfficialRelease()) {
            // Inlined debug logging; only runs outside official releases
            Locale locale = Locale.CHINA;
            Thread.currentThread().getName();
        }
        // Taken before the URL check and the hand-off to ThreadManager, so the stored time
        // includes waiting for a worker as well as the request and the body read.
        final long currentTimeMillis = System.currentTimeMillis();
        FileUploadLog.logTrace("download url start: " + url);
        // Null or empty URL fails the emitter at once on the calling thread, and no task is
        // queued.
        if (TextUtils.isEmpty(url)) {
            emitter2.onError(new RxCustomException(-1, "unet download url isEmpty"));
            return;
        }
        try {
            // The outer catch reports exceptions thrown by the execute call itself, using the same
            // emitter and code as the other failures.
            ThreadManager.execute(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this});
                        return;
                    }
                    HttpRequest.Builder get = Http.get(url);
                    // The cookie header is only sent when withCookie is true.
                    if (withCookie) {
                        get.addHeader("cookie", CacheManager.getCookie());
                    }
                    HttpResponse execute = get.execute();
                    HttpException error = execute.error();
                    // Success is judged by identity with the shared HttpException.OK instance, not
                    // by a status code; any other error object ends the download.
                    HttpException httpException = HttpException.OK;
                    if (error != httpException) {
                        FileUploadLog.logError("download error " + url);
                        FileUploadLog.logError("download error " + Log.getStackTraceString(execute.error().getCause()));
                        emitter2.onError(new RxCustomException(-1, "download HttpResponse error:" + url + " message:" + execute.error().getMessage()));
                        return;
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    InputStream inputStream = null;
                    try {
                        inputStream = execute.responseBody().syncBodyStream();
                        byte[] bArr = new byte[4096];
                        // Appends only the count each read returns; for a 10000-byte body read in
                        // full chunks that is 4096, 4096, then 1808, after which read returns -1
                        // and the loop ends.
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (-1 == read) {
                                break;
                            }
                            byteArrayOutputStream.write(bArr, 0, read);
                        }
                        FileUploadLog.logTrace("okhttp download url success: " + (System.currentTimeMillis() - currentTimeMillis));
                        // Elapsed milliseconds go into the caller's statMap before onNext, so
                        // subscribers see them; this write happens on the worker thread.
                        statMap.put("aus_download_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis));
                        emitter2.onNext(byteArrayOutputStream.toByteArray());
                        emitter2.onComplete();
                    } catch (Exception e) {
                        FileUploadLog.logError("download error:" + Log.getStackTraceString(e) + " url:" + url);
                        emitter2.onError(new RxCustomException(-1, "download stream exception :" + url + " message:" + e.getMessage()));
                    } finally {
                        // inputStream is still null when opening the body stream failed; both
                        // streams are closed on every exit from the try.
                        IoUtils.closeSilently(inputStream);
                        IoUtils.closeSilently(byteArrayOutputStream);
                    }
                }
            });
        } catch (Exception e) {
            Logger2.logException("", e);
            FileUploadLog.logError("unet download url exception: " + Log.getStackTraceString(e) + " url:" + url);
            emitter2.onError(new RxCustomException(-1, "unet download url exception :" + url + " message:" + e.getMessage()));
        }
    }

    /**
     * Wraps startDownload in an Observable; note that withCookie and statMap swap places between the two signatures.
     */
    public static Observable<byte[]> downloadBytes(final String url, final Map<String, String> statMap, final boolean withCookie) {
        ISurgeon surgeon = $surgeonFlag;
        // With the hook active its returned Observable is used as is and no download starts here.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Observable) surgeon.surgeon$dispatch("1", new Object[]{url, statMap, Boolean.valueOf(withCookie)});
        }
        // The emitter given to the lambda becomes startDownload's emitter2, so bytes, completion
        // and errors all arrive through it.
        return Single.<byte[]>create(emitter -> startDownload(url, withCookie, statMap, emitter));
    }
}
