/*
 * Carries an article's title, author, cover, source, URLs, app id and an extras map as an
 * immutable value built from a mutable Builder. Callers chain the Builder's setters, then pass the
 * Builder to the constructor, which reads each field once through the Builder's static accessors.
 * The request keeps no reference to the Builder afterwards.
 */
package app.auth;

import java.util.Map;

public class ArticleRequest {
    private final String appId;
    private final String author;
    private final String cover;
    private final Map<String, String> extras;
    private final String pageUrl;
    private final String source;
    private final String title;
    private final String url;

    /**
     * Each setter stores one value and returns this, so calls chain in any order. Fields that are
     * never set stay null, and a repeated call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        private String appId;
        private String author;
        private String cover;
        private Map<String, String> extras;
        private String pageUrl;
        private String source;
        private String title;
        private String url;

        /**
         * These static accessors let the outer constructor read the Builder's private fields.
         */
        static String readAppId(Builder b) {
            return b.appId;
        }

        static String readAuthor(Builder b) {
            return b.author;
        }

        static String readCover(Builder b) {
            return b.cover;
        }

        static Map readExtras(Builder b) {
            return b.extras;
        }

        static String readPageUrl(Builder b) {
            return b.pageUrl;
        }

        static String readSource(Builder b) {
            return b.source;
        }

        static String readTitle(Builder b) {
            return b.title;
        }

        static String readUrl(Builder b) {
            return b.url;
        }

        public Builder setTitle(String title2) {
            this.title = title2;
            return this;
        }

        public Builder setUrl(String url2) {
            this.url = url2;
            return this;
        }

        public Builder setPageUrl(String pageUrl2) {
            this.pageUrl = pageUrl2;
            return this;
        }

        public Builder setAppId(String appId2) {
            this.appId = appId2;
            return this;
        }

        public Builder setExtras(Map<String, String> extras2) {
            this.extras = extras2;
            return this;
        }

        public Builder setAuthor(String author2) {
            this.author = author2;
            return this;
        }

        public Builder setCover(String cover2) {
            this.cover = cover2;
            return this;
        }

        public Builder setSource(String source2) {
            this.source = source2;
            return this;
        }
    }

    /**
     * Snapshots the Builder, so later setter calls on it do not change this request and one
     * Builder can produce several requests. The extras map is the same instance the Builder held,
     * so entries changed in that map afterwards are seen through getExtras.
     */
    public ArticleRequest(Builder b) {
        this.title = Builder.readTitle(b);
        this.author = Builder.readAuthor(b);
        this.cover = Builder.readCover(b);
        this.source = Builder.readSource(b);
        this.url = Builder.readUrl(b);
        this.pageUrl = Builder.readPageUrl(b);
        this.appId = Builder.readAppId(b);
        this.extras = Builder.readExtras(b);
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getAppId() {
        return this.appId;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getCover() {
        return this.cover;
    }

    public String getSource() {
        return this.source;
    }
}
