package com.alrivik.feature.airship;

import com.alrivik.feature.webwindow.WebWindowParams;

/**
 * What an airship window shows: the page url, the banner image and height, where a page is
 * placed behind the window ("none", "home" or a routed page) and how the window was entered.
 */
public class AirShipBannerData {

    /** How the window was entered; value() is what the stats report as "entry". */
    public enum EntryType {
        BANNER("banner"),
        URL("url");

        private final String value;

        EntryType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public static class ImageInfo {
        private String url;
        private int width;
        private int height;

        public ImageInfo(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private String id;
    private String bizId;
    private String url;
    private String position;
    private int heightPercent;
    private ImageInfo imageInfo;
    private EntryType entryType = EntryType.BANNER;
    private WebWindowParams webParams;

    /** A window for a page opened by url, without a banner. */
    public static AirShipBannerData create(String url) {
        AirShipBannerData data = new AirShipBannerData();
        data.url = url;
        data.entryType = EntryType.URL;
        return data;
    }

    public String getId() {
        return id;
    }

    public String getBizId() {
        return bizId;
    }

    public String getUrl() {
        return url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /** The banner height in percent of the screen; 0 or less means not given. */
    public int getHeightPercent() {
        return heightPercent;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public EntryType getEntryType() {
        return entryType;
    }

    public WebWindowParams getWebParams() {
        return webParams;
    }

    public void setWebParams(WebWindowParams webParams) {
        this.webParams = webParams;
    }
}
