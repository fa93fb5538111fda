/*
 * Exposes an IResource as a WebView WebResourceResponse. The mime type is copied at construction,
 * the body streams from the resource through an InputStream adapter, and response headers are
 * converted from the resource's response. Header loading is posted through TaskRunner at
 * construction and also done on demand by getResponseHeaders, and the lock plus headersLoaded keep
 * the conversion from repeating once it succeeds. getKey and getId return null and nullCache
 * returns true when no resource was given.
 */
package com.uc.compass.cache;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.IResourceService;
import com.uc.webview.export.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Api
public class WebResourceResponseAdapter extends WebResourceResponse {
    public static final String HEADER_KEY_X_PARS_FROM = "x-pars-from";
    public static final String HEADER_KEY_X_PARS_BY = "x-pars-by";
    public static final String HEADER_KEY_X_PARS_BUNDLE = "x-pars-bn";

    public static final String HEADER_VALUE_PREFETCH = "prefetch";
    public static final String HEADER_VALUE_WEB_BUNDLE = "webbundle";

    IResourceService.IResource resource;
    Map<String, String> headers;
    /**
     * Set to true only after the headers are converted and applied. It is read without the lock as
     * a fast check before calling the synchronized loadHeaders.
     */
    private AtomicBoolean headersLoaded = new AtomicBoolean(false);

    public WebResourceResponseAdapter(final IResourceService.IResource resource) {
        // The superclass gets nulls, and the mime type, data and headers are filled in afterwards
        // through setters.
        super(null, null, null);
        try (TraceEvent ignored = TraceEvent.scoped( "WebResourceResponseAdapter.constructor")) {
            this.resource = resource;
            if (resource != null) {
                setMimeType(resource.getMimeType());
            }

            try (TraceEvent ignored1 = TraceEvent.scoped( "WebResourceResponseAdapter.init")) {
                final WebResourceResponseAdapter adapter = this;
                // Posting lets the conversion run off the constructing thread. getResponseHeaders
                // still loads the headers itself if this task has not finished.
                TaskRunner.postTask(() -> adapter.loadHeaders());

                setData(new InputStream() {
                    @Override
                    public int read() throws IOException {
                        // Single-byte reads are rejected, so readers must use the array forms.
                        throw new IOException("not support");
                    }

                    @Override
                    public int read(byte[] b) throws IOException {
                        return adapter.resource.read(b);
                    }

                    public int read(byte[] b, int off) throws IOException {
                        return adapter.resource.read(b, off);
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // The resource read takes no offset, so off 0 reads straight into b.
                        // Otherwise, for off=8 and len=100, up to 100 bytes go into a temporary
                        // array and the n bytes read are copied to b starting at index 8.
                        if (off == 0) {
                            return adapter.resource.read(b, len);
                        }
                        byte[] tmp = new byte[len];
                        int n = adapter.resource.read(tmp, len);
                        // A zero or negative count, such as end of stream, is returned without
                        // copying.
                        if (n > 0) {
                            System.arraycopy(tmp, 0, b, off, n);
                        }
                        return n;
                    }
                });
            }
        }
    }

    /**
     * The lock and the flag re-check stop the posted task and a concurrent getResponseHeaders from
     * converting twice. The flag is set last, so an exception during conversion leaves it false
     * and a later call tries again.
     */
    private synchronized void loadHeaders() {
        try (TraceEvent ignored = TraceEvent.scoped( "WebResourceResponseAdapter.loadHeaders")) {
            if (headersLoaded.get()) {
                return;
            }

            // A null resource or a null conversion leaves the superclass headers untouched but
            // still marks loading as done.
            headers = resource != null ? HttpUtil.convertToHeaders(resource.getResponse()) : null;
            if (headers != null) {
                setResponseHeaders(headers);
            }

            headersLoaded.set(true);
        }
    }

    public String getKey() {
        if (resource != null) {
            return resource.getKey();
        }
        return null;
    }

    public String getId() {
        if (resource != null) {
            return resource.getId();
        }
        return null;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        // This may wait on the lock until a posted load that is already running finishes.
        if (!headersLoaded.get()) {
            loadHeaders();
        }

        return super.getResponseHeaders();
    }

    /**
     * True when the adapter was built without a resource.
     */
    public boolean nullCache(){
        return resource == null;
    }

}
