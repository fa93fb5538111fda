package app.bandwidth2;

import android.text.TextUtils;

import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the web views' requests from the offline resource packages (the bundles the compass
 * resource service keeps): a request whose resource is stored there gets the stored response,
 * any other goes to the network (null). The web view clients call it from shouldInterceptRequest
 * under several names.
 */
public final class LocalResourceHandler {

    /** The CMS list (comma separated) of the bundles to update and load first. */
    private static final String PRIORITY_BUNDLES_KEY = "pars_priority_bundles";

    /** Interception switches of the resource types; none is set on this build. */
    public static int flag = 0;

    private LocalResourceHandler() {
    }

    /** The stored response for the request, or null to let the web view load it. */
    public static WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        IResourceService service = ModuleServices.get(IResourceService.class);
        if (service == null) {
            return null;
        }
        IResourceService.IResource resource = service.getResource(request);
        return resource == null ? null : new WebResourceResponseAdapter(resource);
    }

    public static WebResourceResponse intercept(WebResourceRequest request) {
        return interceptRequest(request);
    }

    public static WebResourceResponse handleRequest(WebResourceRequest request) {
        return interceptRequest(request);
    }

    public static WebResourceResponse handle(WebResourceRequest request) {
        return interceptRequest(request);
    }

    /** The bundles named in the CMS priority list, in its order; empty when none. */
    public static List<String> getPriorityBundles() {
        String value = CMSService.getInstance().getParamConfig(PRIORITY_BUNDLES_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyList();
        }
        List<String> bundles = new ArrayList<>();
        for (String name : value.split(",")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty() && !bundles.contains(trimmed)) {
                bundles.add(trimmed);
            }
        }
        return bundles;
    }
}
