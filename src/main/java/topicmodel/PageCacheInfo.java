package topicmodel;

/** Where a page's image is found: its url and/or its id in the image cache. */
public class PageCacheInfo {
    private String url;
    private String cacheId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }
}
