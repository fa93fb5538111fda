/*
 * Serializable bean for a banner module: a title bar, a module name and a list of Banner cards,
 * each with a title, subtitle, image URL and scheme. The accessors store and return references as
 * given, with no null checks, so any defaults must come from the code that fills or reads these
 * beans.
 */
package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import java.io.Serializable;
import java.util.List;

/**
 * A module of banner cards with its title bar and module name.
 */
public class NativeBelnoRexData implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    /**
     * Module name kept as delivered, with no checks.
     */
    private String quarkModuleName;
    private List<Banner> banners;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public String getQuarkModuleName() {
        return quarkModuleName;
    }

    public void setQuarkModuleName(String quarkModuleName) {
        this.quarkModuleName = quarkModuleName;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * One banner card: its title, subtitle, image and scheme.
     */
    public static class Banner implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String subTitle;
        /**
         * BubbleShowRunnable reports this image URL as content_url and sends an empty string when
         * it is null or empty.
         */
        private String imgUrl;
        /**
         * BubbleShowRunnable opens this scheme on a tap only when it is not empty; with a null or
         * empty scheme the tap opens nothing, but it is still reported.
         */
        private String scheme;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
