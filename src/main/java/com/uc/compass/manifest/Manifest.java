/*
 * Turns a bundle's manifest JSON text into public fields with fastjson and answers lookups on the
 * result. parse reads the top-level keys itself and hands nested parts to helpers. parsePrecache
 * builds the precache rules. parsePreheat builds each page's preheat rules, with its resource
 * lists read by PrefetchResource.parse; resources that name no bundle take the manifest's name.
 * getPreheatInfo chooses a page's rules by matching the URL's path against the preheat keys,
 * falling back to "*". fallback builds a manifest that has only a name and the fallback flag set.
 */
package com.uc.compass.manifest;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.page.singlepage.CompassBarStyleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manifest of a Compass bundle (offline package): its name and version, the raw content, the
 * extension object, bar presets, preconnect hosts, app worker, precache rules and the preheat
 * (prefetch) rules of its pages. A fallback manifest stands for a bundle whose manifest could not
 * be read.
 */
public class Manifest {

    /** View tag keys under which a web view carries its manifest's content, name and version. */
    public static final int KEY_VIEW_TAG_MANIFEST_CONTENT = 0x7fff0101;
    public static final int KEY_VIEW_TAG_MANIFEST_NAME = 0x7fff0102;
    public static final int KEY_VIEW_TAG_MANIFEST_VERSION = 0x7fff0103;

    /**
     * Read from the top-level "name" and "version"; either is null when the key is absent, and
     * simpleName then prints "null".
     */
    public String name;
    public String version;
    /**
     * The exact text parse was given; fallback manifests leave it null.
     */
    public String content;
    public JSONObject ext;
    /**
     * Set only by fallback; parse leaves it false.
     */
    public boolean isFallback;
    /**
     * matchUrls and preconnect are null when their arrays are absent, not empty.
     */
    public List<String> matchUrls;
    /**
     * Holds only the entries CompassBarStyleInfo.parse returned non-null for; null when
     * "barPreset" is absent.
     */
    public List<CompassBarStyleInfo> barPreset;
    public List<String> preconnect;
    public JSONObject appWorker;
    public PrecacheConfig precacheConfig;
    public ColorTable colorTable;
    /** Page configs by page key: a page path, or "*" for every page. */
    public JSONObject pages;
    /** Preheat rules by page key: a page path, or "*" for every page. */
    public Map<String, PreheatInfo> preheat = new HashMap<>();

    // ---- nested models ----

    /** The colors of the bars by theme ("day", "night"), each a map of color names to values. */
    public static class ColorTable {
        public Map<String, Map<String, String>> colors = new HashMap<>();

        /**
         * Null when either the theme or the color name is unknown.
         */
        public String getColor(String theme, String name) {
            Map<String, String> table = colors.get(theme);
            return table == null ? null : table.get(name);
        }

        /**
         * Theme values that are not objects are skipped. Each color value is turned into text with
         * String.valueOf, so a number such as 255 is kept as "255".
         */
        static ColorTable parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            ColorTable table = new ColorTable();
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() instanceof JSONObject) {
                    Map<String, String> values = new HashMap<>();
                    for (Map.Entry<String, Object> c : ((JSONObject) e.getValue()).entrySet()) {
                        values.put(c.getKey(), String.valueOf(c.getValue()));
                    }
                    table.colors.put(e.getKey(), values);
                }
            }
            return table;
        }
    }

    /** The page parameters a prefetch result depends on; null or empty means none. */
    public static class ParamsMatch {
        public List<String> params;

        /**
         * Accepts a bare array such as ["id"] or an object such as {"params":["id"]}. An object
         * without "params" gives a match whose params is null. Any other value, null included,
         * gives null.
         */
        public static ParamsMatch parse(Object json) {
            ParamsMatch match = new ParamsMatch();
            if (json instanceof JSONArray) {
                match.params = ((JSONArray) json).toJavaList(String.class);
            } else if (json instanceof JSONObject) {
                JSONArray params = ((JSONObject) json).getJSONArray("params");
                match.params = params == null ? null : params.toJavaList(String.class);
            } else {
                return null;
            }
            return match;
        }

        /**
         * Prints the list, for example "[id, sku]", or "null" when there is no match.
         */
        public static String toString(ParamsMatch match) {
            return match == null ? "null" : String.valueOf(match.params);
        }
    }

    /** The main document fetched ahead of the page itself. */
    public static class MainPrefetch {
        public String url;
        public Map<String, String> headers;
        /**
         * Defaults to true. parsePreheat turns it false only when "enable" is present and false.
         */
        public boolean enable = true;

        /**
         * Needs both the switch and a non-empty URL; for example, enable true with url "" gives
         * false.
         */
        public boolean enablePrefetch() {
            return enable && !TextUtils.isEmpty(url);
        }
    }

    /** Images decoded ahead of use. */
    public static class PredecodeImages {
        public List<String> urlList;
    }

    /** What to fetch, prefetch and decode ahead for one page. */
    public static class PreheatInfo {
        public MainPrefetch mainPrefetch;
        public List<PrefetchResource> prefetchDataTemplates;
        public List<PrefetchResource> prefetchBundles;
        public List<PrefetchResource> prefetchResources;
        public List<PrefetchResource> prefetchResourcesOnPageStart;
        public PredecodeImages predecodeImages;

        /** The data templates that run as the page starts loading. */
        public List<PrefetchResource> filterDataPrefetchOnPageStart() {
            return filter(PrefetchResource.TRIGGER_PAGE_START);
        }

        /** The data templates that run once the page has finished loading. */
        public List<PrefetchResource> filterDataPrefetchOnPageFinish() {
            return filter(PrefetchResource.TRIGGER_PAGE_FINISH);
        }

        /**
         * Keeps the templates' order and skips null entries. A template whose trigger is neither
         * constant is returned by neither filter. The result is an empty list rather than null
         * when nothing matches.
         */
        private List<PrefetchResource> filter(String trigger) {
            List<PrefetchResource> out = new ArrayList<>();
            if (prefetchDataTemplates != null) {
                for (PrefetchResource res : prefetchDataTemplates) {
                    if (res != null && trigger.equals(res.trigger)) {
                        out.add(res);
                    }
                }
            }
            return out;
        }
    }

    /** One sub-resource that may be served from the precache. */
    public interface ISubResourceItem {
        String getUrl();

        String getName();

        /** Whether the cached copy may be used only once. */
        boolean useOnce();
    }

    /** How the main document of a page is precached. */
    public static class MainResourcePrecacheConfig {
        public int maxAge;
        public boolean useOnce;
    }

    /** The precached sub-resources, by manifest (or bundle) name. */
    public static class SubResourcePrecacheConfig {
        /**
         * Keyed by the keys of the "sub" object that parsePrecache read.
         */
        public Map<String, List<ISubResourceItem>> items = new HashMap<>();

        /**
         * A null or unknown name gives an empty list instead of null, so callers can loop over the
         * result directly.
         */
        public List<ISubResourceItem> getItems(String name) {
            List<ISubResourceItem> list = name == null ? null : items.get(name);
            return list == null ? Collections.<ISubResourceItem>emptyList() : list;
        }
    }

    /** The precache rules of the bundle. */
    public static class PrecacheConfig {
        public MainResourcePrecacheConfig mainResourceConfig;
        public SubResourcePrecacheConfig subResourceConfig;
    }

    /**
     * Immutable holder that parsePrecache builds for each sub-resource entry that has a url.
     */
    private static final class SubItem implements ISubResourceItem {
        final String url;
        final String name;
        final boolean useOnce;

        SubItem(String url, String name, boolean useOnce) {
            this.url = url;
            this.name = name;
            this.useOnce = useOnce;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean useOnce() {
            return useOnce;
        }
    }

    // ---- access ----

    /** The preheat rules of the page: those under its path, else those under "*"; null when none. */
    public PreheatInfo getPreheatInfo(String url) {
        // A null or empty rule map gives null at once, with no "*" fallback.
        if (preheat == null || preheat.isEmpty()) {
            return null;
        }
        if (url != null) {
            String path = url;
            // The query and fragment are cut at whichever comes first; for example,
            // "/a/b.html#x?y" becomes "/a/b.html".
            int cut = indexOfAny(path, '?', '#');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            // Walks the HashMap in its own order, so when several keys are suffixes of the path,
            // the first one met is returned.
            for (Map.Entry<String, PreheatInfo> e : preheat.entrySet()) {
                String key = e.getKey();
                // A plain string suffix test: key "b.html" matches "/a/b.html" and also
                // "/a/ab.html". "*" and empty keys are left for the fallback below.
                if (!"*".equals(key) && !TextUtils.isEmpty(key) && path.endsWith(key)) {
                    return e.getValue();
                }
            }
        }
        // Reached for a null URL or when no key matched; the result is null when there is no "*"
        // entry.
        return preheat.get("*");
    }

    /**
     * Returns the lower index of the two chars, or -1 when neither occurs; for example, "x?a#b"
     * gives 1.
     */
    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        if (i < 0) {
            return j;
        }
        return j < 0 ? i : Math.min(i, j);
    }

    public String simpleName() {
        return name + "@" + version + (isFallback ? "(fallback)" : "");
    }

    public static String simpleName(Manifest manifest) {
        return manifest == null ? "null" : manifest.simpleName();
    }

    /**
     * getBundleName and getVersion return null for a null manifest instead of throwing.
     */
    public static String getBundleName(Manifest manifest) {
        return manifest == null ? null : manifest.name;
    }

    public static String getVersion(Manifest manifest) {
        return manifest == null ? null : manifest.version;
    }

    /** A fallback manifest for a bundle whose manifest could not be read. */
    public static Manifest fallback(String bundleName) {
        // Only the name and the flag are set, so content, pages and the other parsed fields stay
        // null and preheat stays empty.
        Manifest manifest = new Manifest();
        manifest.name = bundleName;
        manifest.isFallback = true;
        return manifest;
    }

    /** The manifest in the JSON text, or null when the text is no JSON object. */
    public static Manifest parse(String content) {
        // Null or empty text gives null without calling the parser.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json;
        // fastjson reports malformed text with its JSONException, a RuntimeException, which is
        // turned into a null result here.
        try {
            json = JSON.parseObject(content);
        } catch (RuntimeException e) {
            return null;
        }
        // The text "null" parses to a null object, which is also treated as no manifest.
        if (json == null) {
            return null;
        }
        Manifest manifest = new Manifest();
        manifest.content = content;
        // The name is read before the preheat rules, which copy it into resources that name no
        // bundle.
        manifest.name = json.getString("name");
        manifest.version = json.getString("version");
        manifest.ext = json.getJSONObject("ext");
        manifest.appWorker = json.getJSONObject("appWorker");
        JSONArray matchUrls = json.getJSONArray("matchUrls");
        manifest.matchUrls = matchUrls == null ? null : matchUrls.toJavaList(String.class);
        JSONArray preconnect = json.getJSONArray("preconnect");
        manifest.preconnect = preconnect == null ? null : preconnect.toJavaList(String.class);
        JSONArray bars = json.getJSONArray("barPreset");
        if (bars != null) {
            manifest.barPreset = new ArrayList<>();
            for (int i = 0; i < bars.size(); i++) {
                CompassBarStyleInfo info = CompassBarStyleInfo.parse(bars.getJSONObject(i));
                if (info != null) {
                    manifest.barPreset.add(info);
                }
            }
        }
        manifest.colorTable = ColorTable.parse(json.getJSONObject("colorTable"));
        manifest.precacheConfig = parsePrecache(json.getJSONObject("precache"));
        manifest.pages = json.getJSONObject("pages");
        JSONObject preheat = json.getJSONObject("preheat");
        if (preheat != null) {
            for (Map.Entry<String, Object> e : preheat.entrySet()) {
                // Preheat values that are not objects are skipped; keys are stored exactly as
                // written.
                if (e.getValue() instanceof JSONObject) {
                    manifest.preheat.put(e.getKey(), parsePreheat((JSONObject) e.getValue(), manifest.name));
                }
            }
        }
        return manifest;
    }

    private static PrecacheConfig parsePrecache(JSONObject json) {
        if (json == null) {
            return null;
        }
        PrecacheConfig config = new PrecacheConfig();
        JSONObject main = json.getJSONObject("main");
        if (main != null) {
            config.mainResourceConfig = new MainResourcePrecacheConfig();
            // A missing maxAge reads as 0 and a missing useOnce as false.
            config.mainResourceConfig.maxAge = main.getIntValue("maxAge");
            config.mainResourceConfig.useOnce = main.getBooleanValue("useOnce");
        }
        JSONObject sub = json.getJSONObject("sub");
        if (sub != null) {
            config.subResourceConfig = new SubResourcePrecacheConfig();
            for (Map.Entry<String, Object> e : sub.entrySet()) {
                // Entries of "sub" whose value is not an array are skipped entirely and get no key
                // in items.
                if (!(e.getValue() instanceof JSONArray)) {
                    continue;
                }
                JSONArray array = (JSONArray) e.getValue();
                List<ISubResourceItem> items = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Items without a "url" are dropped; the name may be null.
                    if (item != null && item.getString("url") != null) {
                        items.add(new SubItem(item.getString("url"), item.getString("name"), item.getBooleanValue("useOnce")));
                    }
                }
                config.subResourceConfig.items.put(e.getKey(), items);
            }
        }
        return config;
    }

    private static List<PrefetchResource> parseResources(JSONArray array, String bundleName) {
        if (array == null) {
            return null;
        }
        List<PrefetchResource> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            PrefetchResource res = PrefetchResource.parse(array.getJSONObject(i));
            if (res != null) {
                // A bundleName written on the resource itself takes precedence over the manifest's
                // name.
                if (res.bundleName == null) {
                    res.bundleName = bundleName;
                }
                list.add(res);
            }
        }
        return list;
    }

    private static PreheatInfo parsePreheat(JSONObject json, String bundleName) {
        PreheatInfo info = new PreheatInfo();
        JSONObject main = json.getJSONObject("mainPrefetch");
        if (main != null) {
            info.mainPrefetch = new MainPrefetch();
            info.mainPrefetch.url = main.getString("url");
            info.mainPrefetch.headers = toStringMap(main.getJSONObject("headers"));
            // containsKey keeps the default of true when "enable" is absent; only an explicit
            // false turns the prefetch off.
            info.mainPrefetch.enable = !main.containsKey("enable") || main.getBooleanValue("enable");
        }
        // The JSON key "prefetchData" fills prefetchDataTemplates. Each list stays null, not
        // empty, when its array is absent.
        info.prefetchDataTemplates = parseResources(json.getJSONArray("prefetchData"), bundleName);
        info.prefetchBundles = parseResources(json.getJSONArray("prefetchBundles"), bundleName);
        info.prefetchResources = parseResources(json.getJSONArray("prefetchResources"), bundleName);
        info.prefetchResourcesOnPageStart = parseResources(json.getJSONArray("prefetchResourcesOnPageStart"), bundleName);
        JSONArray images = json.getJSONArray("predecodeImages");
        if (images != null) {
            info.predecodeImages = new PredecodeImages();
            info.predecodeImages.urlList = images.toJavaList(String.class);
        }
        return info;
    }

    /**
     * Drops null values and turns the rest into text; for example, {"a":1,"b":null} gives
     * {"a":"1"}.
     */
    private static Map<String, String> toStringMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getValue() != null) {
                map.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return "Manifest{" + simpleName() + "}";
    }
}
