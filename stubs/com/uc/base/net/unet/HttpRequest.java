/*
 * Stand-in for the UNet network SDK's request (com.uc.base.net.unet), which no public registry
 * serves. The request is run by the installed engine (UnetEngine); execute() blocks and always
 * returns a response, whose error() tells a failure; enqueue() reports to the callback, on the
 * callback handler when one is set.
 */
package com.uc.base.net.unet;

import com.uc.base.net.unet.impl.UnetEngineFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequest extends HttpRequestInfo {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "unet-request");
        thread.setDaemon(true);
        return thread;
    });

    private final int mRequestId = sNextId.getAndIncrement();
    private volatile boolean mCanceled;
    private volatile boolean mFinished;

    HttpRequest() {
    }

    /**
     * The timing metrics the SDK gathers for the request (name to value). The stand-in gathers
     * none, so the map is empty.
     */
    public java.util.Map<String, String> metric() {
        return java.util.Collections.emptyMap();
    }

    public int requestId() {
        return mRequestId;
    }

    /** The description this request was built from. */
    public HttpRequestInfo requestInfo() {
        return this;
    }

    public HttpRequest setCallback(HttpCallback callback) {
        mCallback = callback;
        return this;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Stops the request; a callback that has not had its result gets onCancel. */
    public void cancel() {
        if (mCanceled || mFinished) {
            return;
        }
        mCanceled = true;
        final HttpCallback callback = mCallback;
        if (callback != null) {
            post(() -> callback.onCancel(this));
        }
    }

    /** Runs the request on the calling thread. */
    public HttpResponse execute() {
        if (mCanceled) {
            return HttpResponse.failed(this, new HttpException(-3, "net::ERR_ABORTED"));
        }
        HttpResponse response = UnetEngineFactory.getInstance().getEngine().perform(this);
        int retry = mRetry;
        while (retry-- > 0 && response.error() != HttpException.OK && !mCanceled) {
            response = UnetEngineFactory.getInstance().getEngine().perform(this);
        }
        return response;
    }

    /** Starts the request in the background; the result goes to the callback set on it. */
    public void enqueue() {
        sExecutor.execute(() -> {
            HttpResponse response = execute();
            if (mCanceled) {
                return;
            }
            mFinished = true;
            final HttpCallback callback = mCallback;
            if (callback == null) {
                return;
            }
            post(() -> {
                HttpException error = response.error();
                if (error != HttpException.OK) {
                    callback.onFailure(this, error);
                } else {
                    callback.onResponseStart(this, response);
                    callback.onBodyReceived(this, response);
                }
            });
        });
    }

    /** Starts the request for the engine's cache; no callback is told of the result. */
    public void prefetch() {
        sExecutor.execute(this::execute);
    }

    private void post(Runnable task) {
        if (mCallbackHandler != null) {
            mCallbackHandler.post(task);
        } else {
            task.run();
        }
    }

    @Override
    public String toString() {
        return "HttpRequest{" + mMethod + " " + mUrl + "}";
    }

    /** The builder that Http.get/post hand out. */
    public static class Builder extends HttpRequestInfo.Builder {
        public Builder() {
        }
    }
}
