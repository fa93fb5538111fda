/*
 * An immutable prefetch request built through the nested Builder. Callers chain the setters, then
 * build() passes the builder to the private constructor, which copies each field once into final
 * fields. The request then only offers getters and a toString for logs. Later builder calls do not
 * change requests already built, except through the headers map, which both hold as the same
 * instance.
 */
package prefetch;

import java.util.Map;

/**
 * One page to fetch ahead for a business: its url and headers, how many of its images, links and
 * scripts to fetch along, whether the mobile url and the page's location.href target are fetched
 * too, whether the result goes into the cache, and where the page came from.
 */
public final class PrefetchRequest {

    private final String url;
    private final String bizId;
    private final int imgCount;
    private final int linkCount;
    private final int scriptCount;
    private final boolean enableMobileUrl;
    private final boolean enableLocationHref;
    private final boolean enableCache;
    private final PrefetchSource source;
    private final Map<String, String> headers;

    /**
     * Only reachable from Builder.build(). Fields never set on the builder keep its defaults: null
     * for url, bizId, source and headers, 0 for the three counts, false for the two url flags and
     * true for enableCache.
     */
    private PrefetchRequest(Builder builder) {
        this.url = builder.url;
        this.bizId = builder.bizId;
        this.imgCount = builder.imgCount;
        this.linkCount = builder.linkCount;
        this.scriptCount = builder.scriptCount;
        this.enableMobileUrl = builder.enableMobileUrl;
        this.enableLocationHref = builder.enableLocationHref;
        this.enableCache = builder.enableCache;
        this.source = builder.source;
        this.headers = builder.headers;
    }

    public String getUrl() {
        return url;
    }

    public String getBizId() {
        return bizId;
    }

    public int getImgCount() {
        return imgCount;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public int getScriptCount() {
        return scriptCount;
    }

    public boolean isEnableMobileUrl() {
        return enableMobileUrl;
    }

    public boolean isEnableLocationHref() {
        return enableLocationHref;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public PrefetchSource getSource() {
        return source;
    }

    /**
     * The same map instance given to Builder.headers, or null when none was set.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        // Leaves out the headers and the mobile-url and location-href flags; a request built with
        // only url "a" prints img=0, link=0, script=0, cache=true, source=null.
        return "PrefetchRequest{url='" + url + "', bizId='" + bizId + "', img=" + imgCount + ", link=" + linkCount
                + ", script=" + scriptCount + ", cache=" + enableCache + ", source=" + source + "}";
    }

    public static final class Builder {
        private String url;
        private String bizId;
        private int imgCount;
        private int linkCount;
        private int scriptCount;
        private boolean enableMobileUrl;
        private boolean enableLocationHref;
        /**
         * The only field that defaults to true, so a request caches its result unless
         * enableCache(false) is called.
         */
        private boolean enableCache = true;
        private PrefetchSource source;
        private Map<String, String> headers;

        /**
         * Each setter overwrites the earlier value and returns this builder, so calls chain and
         * the last call for a field wins; nothing is checked, so a null url or a negative count
         * reaches the request as it is.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder bizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder imgCount(int imgCount) {
            this.imgCount = imgCount;
            return this;
        }

        public Builder linkCount(int linkCount) {
            this.linkCount = linkCount;
            return this;
        }

        public Builder scriptCount(int scriptCount) {
            this.scriptCount = scriptCount;
            return this;
        }

        public Builder enableMobileUrl(boolean enable) {
            this.enableMobileUrl = enable;
            return this;
        }

        public Builder enableLocationHref(boolean enable) {
            this.enableLocationHref = enable;
            return this;
        }

        public Builder enableCache(boolean enable) {
            this.enableCache = enable;
            return this;
        }

        public Builder source(PrefetchSource source) {
            this.source = source;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * yield several requests.
         */
        public PrefetchRequest build() {
            return new PrefetchRequest(this);
        }
    }
}
