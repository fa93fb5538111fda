package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * The banner module of the book shop: its module id and banners.
 */
public class LiteBookshopBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    private int moduleId;
    private List<Banners> banners;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public List<Banners> getBanners() {
        return banners;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    /**
     * One banner: its image, name and the scheme its click opens.
     */
    public static class Banners implements Serializable {

        private static final long serialVersionUID = 1L;

        private String imgUrl;
        private String name;
        private String scheme;
        private boolean hasExposed;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        /** Whether the exposure of this banner has been reported; it is reported once. */
        public boolean hasExposed() {
            return hasExposed;
        }

        public void setHasExposed(boolean hasExposed) {
            this.hasExposed = hasExposed;
        }
    }
}
