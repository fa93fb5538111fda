package com.norveza.controller.network.request;

/**
 * A request whose switches are named after what the request does on the wire: its method, the
 * cache, compression. Everything else (parameters, signing, running) is HttpRequest2's.
 */
public class NetRequest extends HttpRequest2<NetRequest> {

    /** {@link #setMethod(int)}: parameters in the url's query. */
    public static final int METHOD_GET = REQUEST_TYPE_GET;

    /** {@link #setMethod(int)}: parameters in a form body. */
    public static final int METHOD_POST = REQUEST_TYPE_POST;

    public NetRequest(String url) {
        super(url);
    }

    /** {@link #METHOD_GET} or {@link #METHOD_POST}; the same as setRequestType. */
    public NetRequest setMethod(int method) {
        return setRequestType(method);
    }

    /** The same as setNeedCache. */
    public NetRequest setUseCache(boolean useCache) {
        return setNeedCache(useCache);
    }

    /** Sends the body gzip-compressed, or plain. */
    public NetRequest setGzip(boolean gzip) {
        return setCompressType(gzip ? COMPRESS_GZIP : "");
    }
}
