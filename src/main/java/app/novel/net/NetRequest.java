/*
 * Base class for a request that subclasses send over their own transport. Callers configure it
 * through setters and then call execute. With sync set, execute blocks on fetchBody and returns
 * the converted result. Otherwise it hands doRequest an inner callback that converts each success
 * and forwards successes, failures and status codes to the stored callback, and execute returns
 * null at once. Conversion decrypts and parses through the decoder when one is set.
 */
package app.novel.net;

import app.netcore.proxy.ServiceProxyFactory;

import com.uc.application.novel.netcore.net.Callback;

import netdecode.ResponseDecoder;

import app.json.JsonUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 网络请求
 *
 * @see NetRequest#execute()
 */
public abstract class NetRequest {
    private Map<String, Object> params;
    /**
     * When these entries are non-empty and raw is false, getBody serializes them as key=value
     * pairs in place of body.
     */
    private Map<String, Object> headers;
    private String url;
    private String baseUrl;
    private boolean sync;
    private byte[] body;
    private Callback callback;
    private ResponseDecoder decoder;
    private Class responseType;
    private boolean raw;

    /**
     * 构造最终的URL
     *
     * @return 最终的URL
     */
    protected String buildUrl() {
        // With params null, baseUrl is returned as is, even when it is null; with params set, a
        // null baseUrl throws NullPointerException.
        Map<String, Object> paramsMap = params;

        if (paramsMap == null) {
            return baseUrl;
        }

        Set<Map.Entry<String, Object>> entrySet = paramsMap.entrySet();
        StringBuffer url = new StringBuffer(baseUrl);

        // A '?' after the first character counts as an existing query, so pairs follow '&' (added
        // unless baseUrl already ends with one); otherwise '?' is added only when there are
        // params.
        if (baseUrl.indexOf('?') > 0) {
            if (url.length() > 0 && url.charAt(url.length() - 1) != '&') {
                url.append("&");
            }
        } else {
            if (entrySet.size() > 0) {
                url.append("?");
            }
        }
        for (Map.Entry<String, Object> entry : entrySet) {
            // Keys go in unencoded, null values become empty, and each pair gets a trailing '&':
            // base "/p" with {q: "a b"} gives "/p?q=a+b&".
            url.append(entry.getKey()).append("=")
                .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue().toString()));
            url.append("&");
        }
        return url.toString();
    }

    public byte[] getBody() {
        // Unlike buildUrl, values are not URL-encoded and the final '&' is removed: {a: 1, b:
        // null} gives "a=1&b=" in the map's iteration order, encoded with the platform default
        // charset.
        if (headers != null && headers.size() > 0 && !raw) {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                sb.append(entry.getKey()).append("=")
                    .append(entry.getValue() == null ? "" : entry.getValue());
                sb.append("&");
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString().getBytes();
        }
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getFullUrl() {
        return buildUrl();
    }

    public boolean isRaw() {
        return raw;
    }

    protected Object convert(byte[] result) {
        // Without a decoder, or with null input, the raw bytes (possibly null) come back
        // unchanged, so callers see a byte[] rather than a parsed object.
        if (decoder != null && result != null) {
            result = decoder.getDecryptor().decrypt(result);
            if (ServiceProxyFactory.DEBUG) {
                if (null != result) {
                    String value = new String(result);
                }
            }
            return decoder.getParser().parse(result, responseType);
        }
        return result;
    }

    public final Object execute() {
        if (sync) {
            byte[] result = fetchBody();
            if (ServiceProxyFactory.DEBUG) {
                if (null != result) {
                    String value = new String(result);
                }
            }
            Object data = convert(result);
            if (ServiceProxyFactory.DEBUG) {
                JsonUtils.stringify(data);
            }
            return data;
        } else {
            // The async path returns null below; results reach the caller only through the stored
            // callback.
            doRequest(new Callback<byte[]>() {

                @Override
                public void onSuccess(byte[] data) {
                    byte[] result = data;
                    if (ServiceProxyFactory.DEBUG) {
                        String value = new String(result);
                    }
                    // With no callback set, the response is neither converted nor delivered.
                    if (callback != null) {
                        Object data2 = convert(result);
                        if (data2 instanceof List) {
                            callback.onSuccess((List) data2);
                        } else {
                            callback.onSuccess(data2);
                        }
                        if (ServiceProxyFactory.DEBUG) {
                            JsonUtils.stringify(data2);
                        }
                    }
                }

                @Override
                public void onFailed(int errorType, String msg) {
                    if (callback != null) {
                        callback.onFailed(errorType, msg);
                    }
                }

                @Override
                public void onStatusCode(int statusCode) {
                    if (callback != null) {
                        callback.onStatusCode(statusCode);
                    }
                }
            });
        }
        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDecoder(ResponseDecoder decoder) {
        this.decoder = decoder;
    }

    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public void setRaw(boolean raw) {
        this.raw = raw;
    }

    /**
     * Used only by the async path of execute; the given callback converts successes and forwards
     * all three outcomes.
     */
    protected abstract void doRequest(Callback<byte[]> callback);

    /**
     * Blocking fetch used only by the sync path; its bytes go straight to convert.
     */
    protected abstract byte[] fetchBody();

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setResponseType(Class responseType) {
        this.responseType = responseType;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
