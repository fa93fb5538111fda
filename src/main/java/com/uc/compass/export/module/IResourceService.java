package com.uc.compass.export.module;

import android.webkit.ValueCallback;

import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.webview.export.WebResourceRequest;

import java.io.IOException;
import java.util.Map;

/**
 * The offline resource store of the container: bundles (offline packages) with their manifests,
 * and the single resources that pages load from them or that were prefetched.
 */
public interface IResourceService {

    /** One stored resource: its ids, type, raw response headers and body. */
    interface IResource {
        String getId();

        String getKey();

        String getMimeType();

        /** The raw response headers as stored with the resource. */
        String getResponse();

        /** The local file path of the body. */
        String getPath();

        /** Reads up to buffer.length bytes of the body; -1 at the end. */
        int read(byte[] buffer) throws IOException;

        /** Reads up to length bytes of the body into the start of the buffer; -1 at the end. */
        int read(byte[] buffer, int length) throws IOException;
    }

    /** Told how a prefetch ended: the task id on success, the task id and result on failure. */
    interface IPrefetchCallback {
        void onSuccess(int taskId);

        void onFail(int taskId, int result);
    }

    /** Told how a bundle fetch ended. */
    interface IFetchCallback {
        void onSuccess();

        void onFailure(int errCode);
    }

    /** The resource for a web request, or null when the store has none. */
    IResource getResource(WebResourceRequest request);

    /** The resource for a URL (or resource id), looked up in the bundle, for the page; null when none. */
    IResource getResource(String urlOrId, boolean isResourceId, String bundleName, String pageUrl);

    /** Looks the resource up off the calling thread and hands it (or null) to the callback. */
    void getResourceAsync(String url, String key, ValueCallback<IResource> callback);

    void deleteResource(String url);

    /** Prefetches a resource into the store for maxAge seconds. */
    void prefetchResource(String url, String bundleName, Map<String, String> headers, String info, String body,
            int maxAge, IDataCallback callback);

    /** Fetches a whole bundle with the given priority. */
    void fetchBundle(String bundleName, int priority, IFetchCallback callback);

    CompassPackageInfo getBundleInfo(String bundleName);

    String getManifestContent(String bundleName);

    boolean isBundleDisabled(String bundleName);
}
