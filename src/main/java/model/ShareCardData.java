package model;

/**
 * The content card shown when a post shares something: its title, subtitle and description, its
 * kind ("movie", "novel", "clouddrive", "link", "playlet", "series", "show" ...), and a cover
 * image when it has one (then the large card is used).
 */
public class ShareCardData {

    public ContentInfo contentInfo;

    public static class ContentInfo {
        public String title;
        public String subtitle;
        public String description;
        public String type;
        public Cover cover;
    }

    public static class Cover {
        public String url;
    }
}
