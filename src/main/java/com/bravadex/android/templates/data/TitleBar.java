/*
 * Describes a module header as plain bean properties: texts, three image addresses, a left icon,
 * right-side text, a click scheme, a boolean flag and a list of Tabs, each with a title, colour
 * and scheme of its own. Several module classes in this package hold one, and
 * NativeCategoryGroupCard also reuses its Tabs as standalone tags.
 */
package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * The title bar of a template module: its title and subtitle, images, the left icon, the text on the right, the scheme its click opens, and its tabs.
 */
public class TitleBar implements Serializable {

    /**
     * Fixed so serialized title bars still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;
    private String titleImage;
    private String backImage;
    private String bgImage;
    private String leftIcon;
    private String rightText;
    private String scheme;
    /**
     * Named with a trailing underscore because switch is a reserved word in Java; the accessors
     * isSwitch and setSwitch carry the property name switch.
     */
    private boolean switch_;
    /**
     * Stored as given; a null list means no tabs were set.
     */
    private List<Tabs> tabs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isSwitch() {
        return switch_;
    }

    public void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }

    public List<Tabs> getTabs() {
        return tabs;
    }

    public void setTabs(List<Tabs> tabs) {
        this.tabs = tabs;
    }

    /**
     * One tab of a title bar: its title, background colour ("#RRGGBB") and the scheme it opens.
     */
    public static class Tabs implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * Raw colour text in the "#RRGGBB" form named above; nothing here parses or checks it.
         */
        private String backgroundColor;
        private String scheme;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}
