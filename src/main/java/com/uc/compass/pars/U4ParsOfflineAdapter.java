package com.uc.compass.pars;

import android.text.TextUtils;

import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;
import com.uc.webview.export.WebResourceResponse;

/** Serves a page's requests from its bundle's offline package (pars) when the package has them. */
public final class U4ParsOfflineAdapter {
    private U4ParsOfflineAdapter() {
    }

    /** The stored response for the URL in the bundle, or null when the package has none. */
    public static WebResourceResponse getParsResource(String url, boolean isMainFrame, String bundleName, String pageUrl) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        IResourceService service = ModuleServices.get(IResourceService.class);
        if (service == null) {
            return null;
        }
        IResourceService.IResource resource = service.getResource(url, false, bundleName, isMainFrame ? url : pageUrl);
        return resource == null ? null : new WebResourceResponseAdapter(resource);
    }
}
