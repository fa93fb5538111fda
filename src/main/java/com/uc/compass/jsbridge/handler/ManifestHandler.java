/*
 * Serves "manifest.get" and returns a Compass manifest to JS as a parsed JSON object. Without a
 * name it takes the manifest content tagged on the web view's View; if that is empty, it uses the
 * manifest of the bridge context's container. With a name it asks ManifestManager's cache first
 * and then the IResourceService module. The trace is closed by hand in the early no-callback
 * return and in finally, because that null check comes before the try.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.service.ModuleServices;

import java.util.Arrays;
import java.util.List;

public class ManifestHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "manifest";

    @Override
    public List<String> exports() {
        return Arrays.asList(NAME + ".get");
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String param, IDataCallback<Object> dataCallback) {
        TraceEvent trace = TraceEvent.scoped("ManifestHandler.handle");
        // With no callback nothing could be returned, so the call ends before any parsing.
        if (dataCallback == null) {
            if (trace != null) trace.close();
            return;
        }

        try {
            JSONObject json = null;
            try {
                // On a parse error the failure is reported and nothing is looked up.
                json = JSON.parseObject(param);
            } catch (JSONException e) {
                dataCallback.onFail("JSON parse error. " + e);
                return;
            }

            switch (method) {
                case "get":
                    // A null json is treated like a missing name and serves the current page's
                    // manifest.
                    String cn = json != null ? json.getString("name") : null;
                    String content = null;
                    if (TextUtils.isEmpty(cn)) {
                        // get current manifest
                        do {
                            // The enclosing do/while(false) runs once; the break below skips the
                            // container lookup as soon as the View tag yields non-empty content.
                            View view = webView != null ? webView.getView() : null;
                            if (view != null) {
                                Object o = view.getTag(Manifest.KEY_VIEW_TAG_MANIFEST_CONTENT);
                                if (o instanceof String) {
                                    content = (String) o;
                                    if (!TextUtils.isEmpty(content)) {
                                        break;
                                    }
                                }
                            }

                            // Reached when the tag is missing, not a String or empty; if there is
                            // no container, content keeps whatever the tag gave, possibly empty.
                            WebCompass.IContainer container = context != null ? context.getContainer() : null;
                            if (container != null) {
                                Manifest manifest = container.getManifest();
                                content = manifest != null ? manifest.content : null;
                            }
                        } while (false);
                    } else {
                        // find manifest from cache, then resource service.
                        Manifest cache = ManifestManager.getInstance().getManifest(cn);
                        content = cache != null ? cache.content : null;
                        // Empty cached content counts as a miss, so the service is consulted.
                        if (TextUtils.isEmpty(content)) {
                            // service.
                            IResourceService provider = ModuleServices.get(IResourceService.class);
                            if (provider != null) {
                                content = provider.getManifestContent(cn);
                            } else {
                                // With no service the content stays empty and the call ends in
                                // "Get manifest failed."
                                ResourceServiceUtils.onServiceNotFound("ManifestHandler");
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(content)) {
                        // The stored string is parsed so JS receives an object rather than raw
                        // text.
                        JSONObject manifest = JSON.parseObject(content);
                        dataCallback.onSuccess(manifest);
                    } else {
                        dataCallback.onFail("Get manifest failed.");
                    }
                    break;
                default:
                    dtoForUnsupportedMethod(method, dataCallback);
            }
        } finally {
            // Runs on every exit after the null check, including the parse-error return, closing
            // the trace opened at the top.
            if (trace != null) trace.close();
        }
    }
}
