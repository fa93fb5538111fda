package emojihost;

/**
 * An image the user picked for the custom emoji tab, handed from the emoji page to its host to be
 * uploaded: where it is (linkUrl), its preview (iconUrl), its size, title and, for an animated
 * image, its duration.
 */
public class AddMorePageData {

    private String linkUrl;
    private String iconUrl;
    private int width;
    private int height;
    private String title;
    private long duration;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
