package com.uc.compass.manifest;

import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.module.IMatchingService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.service.ModuleServices;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the manifest of a page: the page's bundle comes from its params, or from the URL through
 * the matching service; the manifest text comes from the resource service and is parsed once and
 * cached per bundle. A bundle whose manifest cannot be read gets a fallback manifest.
 */
public class ManifestManager {

    private static final ManifestManager INSTANCE = new ManifestManager();

    private final Map<String, Manifest> mCache = new ConcurrentHashMap<>();
    private final Map<String, String> mBundleByUrl = new ConcurrentHashMap<>();

    private ManifestManager() {
    }

    public static ManifestManager getInstance() {
        return INSTANCE;
    }

    /** The manifest for the page's params: its bundle name, else its URL. */
    public Manifest getManifest(LoadUrlParams params) {
        if (params == null) {
            return null;
        }
        String bundle = params.getBundleName();
        if (!TextUtils.isEmpty(bundle)) {
            return getManifestByBundle(bundle);
        }
        return getManifestByUrl(params.url);
    }

    /** The manifest for a bundle name, or for a page URL when the argument is a URL. */
    public Manifest getManifest(String nameOrUrl) {
        if (TextUtils.isEmpty(nameOrUrl)) {
            return null;
        }
        if (nameOrUrl.contains("://")) {
            return getManifestByUrl(nameOrUrl);
        }
        return getManifestByBundle(nameOrUrl);
    }

    private Manifest getManifestByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String bundle = mBundleByUrl.get(url);
        if (bundle == null) {
            IMatchingService matching = ModuleServices.get(IMatchingService.class);
            bundle = matching != null ? matching.getBundleNameByUrl(url) : UrlMatchManager.instance().getBundleNameByUrl(url);
            if (TextUtils.isEmpty(bundle)) {
                return null;
            }
            mBundleByUrl.put(url, bundle);
        }
        return getManifestByBundle(bundle);
    }

    private Manifest getManifestByBundle(String bundle) {
        Manifest cached = mCache.get(bundle);
        if (cached != null) {
            return cached;
        }
        IResourceService resources = ModuleServices.get(IResourceService.class);
        String content = resources != null ? resources.getManifestContent(bundle) : null;
        Manifest manifest = Manifest.parse(content);
        if (manifest == null) {
            // Not cached, so the manifest is read again once the bundle is there.
            return Manifest.fallback(bundle);
        }
        if (TextUtils.isEmpty(manifest.name)) {
            manifest.name = bundle;
        }
        mCache.put(bundle, manifest);
        return manifest;
    }

    /** Forgets every parsed manifest and URL match. */
    public void clearCached() {
        mCache.clear();
        mBundleByUrl.clear();
    }

    /** Forgets the manifest that the URL led to. */
    public void clearCached(String url) {
        if (url == null) {
            return;
        }
        String bundle = mBundleByUrl.remove(url);
        if (bundle != null) {
            mCache.remove(bundle);
        }
    }

    /** Forgets the bundle's manifest and the URLs that led to it. */
    public void clearCachedByBundle(String bundleName) {
        if (bundleName == null) {
            return;
        }
        mCache.remove(bundleName);
        Iterator<Map.Entry<String, String>> it = mBundleByUrl.entrySet().iterator();
        while (it.hasNext()) {
            if (bundleName.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }
}
