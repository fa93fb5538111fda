/*
 * Describes one h5offline bundle on top of the UCache bundle info, with a URL-keyed resource table
 * and the URLs it serves. parseFrom and parseFromUpgradeInfo let the base class parse, then read
 * core_cache and match_urls from the extra info. readConfig fills coreCache and matchUrls only
 * while they are still unset, so extra-info values take precedence. writeConfig writes the table
 * back in the shape readConfig reads, and findResource looks a request URL up in it.
 */
package app.offline;

import app.mellazo.ui.UrlMatcher;

import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5OfflineBundle extends UCacheBundleInfo {

    /**
     * 是否启用
     */
    boolean enabled = true;

    /**
     * 是否属于核心bundle
     */
    boolean coreCache = false;

    /**
     * Changed only through setForceDownload and read only through isForceDownload.
     */
    boolean forceDownload = false;

    /**
     * 匹配的 url 列表
     */
    List<String> matchUrls = new ArrayList<>();

    /**
     * 资源表，以 url 为键
     */
    Map<String, CacheResource> resources = new HashMap<String, CacheResource>();


    /**
     * Tags every instance with the h5offline bundle type before any parsing.
     */
    public H5OfflineBundle() {
        setBundleType("h5offline");
    }

    /**
     * Runs after the base parse so getExtraInfo reflects the new data. A core_cache of "1" or any
     * case of "true" means true, and any other present value means false. match_urls is split on a
     * literal pipe, so "a|b" gives the fixed-size list [a, b].
     */
    private void loadExtraParams() {
        if (getExtraInfo() != null) {
            String coreCache = getExtraParam("core_cache");
            if (coreCache != null) {
                this.coreCache = "1".equals(coreCache) || "true".equalsIgnoreCase(coreCache);
            }
            String matchUrls = getExtraParam("match_urls");
            if (matchUrls != null) {
                this.matchUrls = Arrays.asList(matchUrls.split("\\|"));
            }
        }
    }

    /**
     * Returns the value of the first key that UrlMatcher accepts for url, or null if none does;
     * because the map is a HashMap, which entry wins when several keys match is not fixed.
     */
    public CacheResource findResource(String url) {
        Iterator<Map.Entry<String, CacheResource>> iterator = resources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheResource> next = iterator.next();
            String key = next.getKey();
            if (UrlMatcher.matchesUrl(url, key)) {
                return next.getValue();
            }
        }
        return null;
    }

    public List<String> getMatchUrls() {
        return matchUrls;
    }

    public Map<String, CacheResource> getResources() {
        return resources;
    }

    public boolean isCoreCache() {
        return coreCache;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Rebuilds the table from the "res" object, keyed by each entry's url with the entry name kept
     * as the resource name, and replaces the old map whole. For
     * {"res":{"main":{"url":"u","type":"js","path":"p"}}} the table maps u to a resource named
     * main; two entries with the same url keep only the later one.
     */
    public void readConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        JSONObject res = config.optJSONObject("res");
        if (res != null) {
            Map<String, CacheResource> temp = new HashMap<String, CacheResource>();
            Iterator<String> iterator = res.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject obj = res.optJSONObject(key);
                String url = obj.optString("url");
                CacheResource resource = new CacheResource();
                resource.setName(key);
                resource.setType(obj.optString("type"));
                resource.setPath(obj.optString("path"));
                temp.put(url, resource);
            }
            this.resources = temp;
        }
        // A true value already taken from the extra info is never overridden by the config.
        if (!coreCache) {
            this.coreCache = config.optBoolean("core_cache", false);
        }
        if (matchUrls.isEmpty()) {
            JSONArray urls = config.optJSONArray("match_urls");
            if (urls != null) {
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    temp.add(urls.optString(i));
                }
                matchUrls = temp;
            }

        }
    }

    /**
     * Writes each resource under its name with its url inside, mirroring readConfig; if a
     * JSONException is thrown, "res" is not put into to.
     */
    public void writeConfig(JSONObject to) {
        try {
            JSONObject res = new JSONObject();
            for (String url : resources.keySet()) {
                CacheResource resource = resources.get(url);
                JSONObject item = new JSONObject();
                item.put("url", url);
                item.put("path", resource.getPath());
                item.put("type", resource.getType());
                res.put(resource.getName(), item);
            }
            to.put("res", res);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public boolean isCached() {
        // Counts as cached only once the download is unzipped and a path is known.
        return getDownloadState() == DL_STATE_UNZIPED && getPath() != null;
    }

    public void setCoreCache(boolean coreCache) {
        this.coreCache = coreCache;
    }


    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    /**
     * Also stores the raw string in the extra info, so a later loadExtraParams yields the same
     * list; null is ignored.
     */
    public void setMatchUrls(String matchUrls) {
        if (matchUrls != null) {
            this.matchUrls = Arrays.asList(matchUrls.split("\\|"));
            getExtraInfo().put("match_urls", matchUrls);
        }
    }

    public void setResources(Map<String, CacheResource> resources) {
        this.resources = resources;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void parseFrom(JSONObject from) {
        super.parseFrom(from);
        loadExtraParams();
    }

    @Override
    public void parseFromUpgradeInfo(BundleUpgradeInfo upgradeInfo) {
        super.parseFromUpgradeInfo(upgradeInfo);
        loadExtraParams();
    }


}
