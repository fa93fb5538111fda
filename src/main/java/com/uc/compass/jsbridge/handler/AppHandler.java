/*
 * Serves the JS bridge namespace "app": it reports whether the web view's host container is
 * attached, and adds or removes page snapshots in PageSnapshotCache. handle dispatches on the
 * method name. Each branch parses its own JSON param and answers through the optional data
 * callback, which is checked for null before every use. setPageSnapshot resolves a missing version
 * first from a tag on the web view's View and then from the resource service's bundle info. It
 * stores an entry only once a version is known. isAttached is public and static, so it can be
 * called without a handler instance.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.cache.PageSnapshotCache;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.export.view.IHostContainer;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.service.ModuleServices;

import java.util.Objects;

import java.util.List;

public class AppHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "app";

    @Override
    public List<String> exports() {
        // No exported method names are listed for this handler.
        return null;
    }

    /**
     * Handler wrapping for JS to invoke native methods.
     */
    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String param, IDataCallback<Object> dataCallback) {
        // The trace is closed by try-with-resources on every exit, including the early returns
        // inside the switch.
        try (TraceEvent trace = TraceEvent.scoped("AppHandler.handle")) {
            switch (method) {
                case "attached": {
                    // A Boolean is used because isAttached returns null when there is no web view,
                    // View or enclosing container; null becomes onFail instead of a false result.
                    Boolean attached = isAttached(webView);
                    if (dataCallback != null) {
                        if (attached != null) {
                            dataCallback.onSuccess(attached);
                        } else {
                            dataCallback.onFail("Should be called with webView");
                        }
                    }
                    break;
                }
                case "setPageSnapshot": {
                    JSONObject json = null;
                    try {
                        // On a parse error the failure is reported here and the handler returns.
                        json = JSON.parseObject(param);
                    } catch (JSONException e) {
                        if (dataCallback != null) {
                            dataCallback.onFail("JSON parse error. " + e);
                        }
                        return;
                    }

                    // A null json skips straight to the shared "invalid params" failure after this
                    // block.
                    if (json != null) {
                        String data = json.getString("data");
                        String url = json.getString("url");
                        String version = json.getString("version");
                        String cn = json.getString("name");
                        // getIntValue gives 0 for a missing key, so absent match and maxAge reach
                        // the entry as 0.
                        int match = json.getIntValue("match");
                        int maxAge = json.getIntValue("maxAge");
                        // A missing persist key counts as false.
                        boolean persist = json.containsKey("persist") && json.getBooleanValue("persist");

                        // data, name and url are all required; if any is null or empty nothing is
                        // cached and the callback gets "invalid params".
                        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(cn) || TextUtils.isEmpty(url)) {
                            // invalid param
                        } else {
                            // version not exists or empty, use current cn or server version
                            if (TextUtils.isEmpty(version)) {
                                String cVersion = null; // current version
                                if (webView != null) {
                                    View view = webView.getView();
                                    if (view != null) {
                                        // Version the container stored on the View under the
                                        // manifest-version tag; a tag that is not a String is
                                        // ignored.
                                        Object bVersion = view.getTag(Manifest.KEY_VIEW_TAG_MANIFEST_VERSION);
                                        Objects.toString(bVersion);
                                        if (bVersion instanceof String) {
                                            cVersion = (String) bVersion;
                                        }
                                    }
                                }
                                // The resource service is asked only when the View gave no
                                // version.
                                if (cVersion == null && !TextUtils.isEmpty(cn)) {
                                    IResourceService bridgeService = ModuleServices.get(IResourceService.class);
                                    CompassPackageInfo bundle = null;
                                    if (bridgeService != null) {
                                        // server version
                                        bundle = bridgeService.getBundleInfo(cn);
                                    }
                                    if (bundle != null) {
                                        // A bundle whose version is null or empty still leaves
                                        // version empty, so the entry is rejected below.
                                        cVersion = bundle.version;
                                    }
                                }
                                // If neither source supplied a version, version becomes null and
                                // the branch below logs a warning and falls through to failure.
                                version = cVersion;
                            }

                            if (!TextUtils.isEmpty(version)) {
                                // Example: {data:"d", url:"u", name:"x"} on a view tagged "1.2"
                                // builds an entry with version "1.2", match 0 and maxAge 0.
                                PageSnapshotCache.CacheEntry entry = new PageSnapshotCache.CacheEntry();
                                entry.data = data;
                                entry.version = version;
                                entry.name = cn;
                                entry.setUrl(url);
                                entry.setMatchStrategy(match);
                                entry.setMaxAge(maxAge);

                                // The callback receives whatever add reports, so a rejected entry
                                // still arrives as onSuccess(false), not onFail.
                                boolean success = PageSnapshotCache.add(entry, persist);
                                if (dataCallback != null) {
                                    dataCallback.onSuccess(success);
                                }
                                // Returning here skips the shared "invalid params" failure that
                                // follows.
                                return;
                            } else {
                                Log.w("AppHandler", "setPageSnapshot error, version null");
                            }
                        }
                    }
                    // Reached when the param is empty, a required field is missing, or the
                    // version is unresolvable.
                    if (dataCallback != null) {
                        dataCallback.onFail("invalid params");
                    }
                    break;
                }
                case "delPageSnapshot": {
                    JSONObject json = null;
                    try {
                        json = JSON.parseObject(param);
                    } catch (JSONException e) {
                        if (dataCallback != null) {
                            dataCallback.onFail("JSON parse error. " + e);
                        }
                        return;
                    }

                    if (json != null) {
                        String url = json.getString("url");
                        String name = json.getString("name");

                        // name takes precedence: when both are given, only removal by name
                        // happens; with neither, nothing is removed yet success is still reported.
                        if (!TextUtils.isEmpty(name)) {
                            PageSnapshotCache.removeByName(name);
                        } else if (!TextUtils.isEmpty(url)) {
                            PageSnapshotCache.removeByUrl(url);
                        }
                        if (dataCallback != null) {
                            dataCallback.onSuccess(true);
                        }
                    } else if (dataCallback != null) {
                        // Only a json that parsed to null leads to failure in this branch.
                        dataCallback.onFail("invalid params");
                    }
                    break;
                }
                default:
                    // Any other method name is handed to dtoForUnsupportedMethod with the
                    // callback.
                    dtoForUnsupportedMethod(method, dataCallback);
            }
        }
    }

    /**
     * Walks up from the web view's View to the nearest IHostContainer through
     * CommonUtil.findParent and returns its isAttached(). It returns null when the web view, its
     * View or such a container is missing, so callers can tell "unknown" from false.
     */
    public static Boolean isAttached(ICompassWebView view) {
        Boolean attached = null;
        View v = view != null ? view.getView() : null;
        IHostContainer container = v != null ? CommonUtil.findParent(v, IHostContainer.class) : null;
        if (container != null) {
            attached = container.isAttached();
        }
        return attached;
    }
}
