/*
 * Represents one built CMS GET request: the final URL, the shared RequestQueue and a tag used for
 * equality. Callbacks are attached with addCallback, which also enqueues the request. The queue
 * calls execute3, which fetches the body over one of two HTTP stacks. Results go to every callback
 * and then to the queue, so the queue can free the slot and resolve waiting duplicates.
 */
package com.uc.sdk.cms.model.net;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;

import java.util.ArrayList;
import java.util.List;

import callback.CmsDataRequestListener;
import app.cms3.StringUtils2;
import com.uc.sdk.cms.config.CMSConfigManager;

public class Request2 {

    private RequestQueue queue;

    private Object tag;

    private String url;

    /**
     * Listeners in registration order; success and failure are delivered to each of them.
     */
    private List<CmsDataRequestListener> callbacks = new ArrayList<>();

    Request2(String url, RequestQueue queue, Object tag) {
        this.url = url;
        this.queue = queue;
        this.tag = tag;
    }

    /**
     * Callbacks hear first, then the queue is told, which removes an equal request from its
     * running list and fails any pending ones.
     */
    final void notifyFail(int code, String msg) {
        for (CmsDataRequestListener task : callbacks) {
            task.onFail(code, msg);
        }
        queue.onRequestFailed(this);
    }


    /**
     * Runs synchronously on the calling thread. Error codes are -2 when no response body comes
     * back (the message carries the status code and error text), -4 for an empty body, and -1 for
     * any Throwable. The queue uses -5 for duplicates.
     */
    public void execute3() {
        // isUnetEnable chooses between the unet client and the platform net client; both branches
        // treat results the same way.
        boolean unetEnable = CMSConfigManager.getInstance().getConfig().isUnetEnable();
        if (unetEnable) {
            try {
                HttpRequest request = new HttpRequest.Builder()
                        .url(url)
                        .addHeader("Accept-Encoding", "gzip")
                        .build();
                HttpResponse response = request.execute();
                HttpResponseBody body = response.responseBody();
                if (body == null) {
                    String msg = "unknown";
                    if (response.error() != null) {
                        msg = response.error().getMessage();
                    }
                    notifyFail(-2, "HTTP error code:" + response.statusCode() + " msg:" + msg);
                    return;
                }
                String data = body.syncBodyStreamString();
                if (StringUtils2.isNotEmpty(data)) {
                    for (CmsDataRequestListener task : callbacks) {
                        task.onSuccess(data);
                    }
                    queue.onRequestSuccess(this);
                } else {
                    notifyFail(-4, "response is empty.");
                }
            } catch (Throwable t) {
                // Any Throwable lands here as -1, including one thrown from a callback's
                // onSuccess, so callbacks can receive onFail after onSuccess.
                notifyFail(-1, t.getMessage());
            }
        } else {
            try {
                com.uc.platform.base.service.net.HttpRequest req = new com.uc.platform.base.service.net.HttpRequest.
                        Builder()
                        .url(url)
                        .addHeader("Accept-Encoding", "gzip")
                        .requestBuilder()
                        .build();
                com.uc.platform.base.service.net.HttpResponse resp = req.execute();
                com.uc.platform.base.service.net.HttpResponseBody body = resp.responseBody();
                if (body == null) {
                    String msg = "unknown";
                    if (resp.error() != null) {
                        msg = resp.error().getMessage();
                    }
                    notifyFail(-2, "HTTP error code:" + resp.statusCode() + " msg:" + msg);
                    return;
                }
                String data = body.syncBodyStreamString();
                if (StringUtils2.isNotEmpty(data)) {
                    for (CmsDataRequestListener task : callbacks) {
                        task.onSuccess(data);
                    }
                    queue.onRequestSuccess(this);
                } else {
                    notifyFail(-4, "response is empty.");
                }
            } catch (Throwable t) {
                notifyFail(-1, t.getMessage());
            }
        }
    }


    /**
     * Adds the listener, then sends onStart to every listener registered so far, then enqueues.
     * Enqueuing may run the whole request before this method returns.
     */
    public void addCallback(CmsDataRequestListener callback) {
        callbacks.add(callback);
        for (CmsDataRequestListener task : callbacks) {
            task.onStart();
        }
        queue.enqueue(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Request2)) {
            return false;
        }
        Request2 other = (Request2) obj;
        if (tag != null && other.tag != null) {
            return tag.equals(other.tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (tag != null) {
            return tag.hashCode();
        }
        return 0;
    }

}
