package webnovelapi;

/**
 * One web-novel request to the worker: a catalog or chapter URL for one reader, built with
 * WebNovelRequestBuilder.
 */
public class WebNovelRequest {
    private String readerId;
    private String url;
    private boolean forceUpdate;
    private boolean preload;
    private boolean fromSkip;
    private boolean directOpenFirstChapter;

    public String getReaderId() {
        return readerId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * A preload runs behind what the reader is showing, so only non-preload requests go first.
     */
    public boolean isHighPriority() {
        return !preload;
    }

    public boolean isDirectOpenFirstChapter() {
        return directOpenFirstChapter;
    }

    public void setDirectOpen(boolean directOpen) {
        this.directOpenFirstChapter = directOpen;
    }

    /**
     * Pending requests are grouped per reader.
     */
    public String getGroupKey() {
        return readerId;
    }

    /**
     * Within a group, a request is known by its URL.
     */
    public String getTaskKey() {
        return url;
    }

    /**
     * Duplicate suppression covers the same requests it is checked for: jumps that are not forced.
     */
    public boolean shouldTrackPending() {
        return fromSkip && !forceUpdate;
    }

    public static class WebNovelRequestBuilder {
        private final WebNovelRequest request = new WebNovelRequest();

        public WebNovelRequestBuilder setReaderId(String readerId) {
            request.readerId = readerId;
            return this;
        }

        public WebNovelRequestBuilder setUrl(String url) {
            request.url = url;
            return this;
        }

        public WebNovelRequestBuilder setChapterUrl(String chapterUrl) {
            request.url = chapterUrl;
            return this;
        }

        public WebNovelRequestBuilder setForceUpdate(boolean forceUpdate) {
            request.forceUpdate = forceUpdate;
            return this;
        }

        public WebNovelRequestBuilder setRefresh(boolean refresh) {
            request.forceUpdate = refresh;
            return this;
        }

        public WebNovelRequestBuilder setPreload(boolean preload) {
            request.preload = preload;
            return this;
        }

        public WebNovelRequestBuilder setFromSkip(boolean fromSkip) {
            request.fromSkip = fromSkip;
            return this;
        }

        public WebNovelRequest build() {
            return request;
        }
    }
}
