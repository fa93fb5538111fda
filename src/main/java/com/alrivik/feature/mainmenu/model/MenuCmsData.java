package com.alrivik.feature.mainmenu.model;

import java.util.List;

/**
 * The CMS config of the web toolbox menu: whether it is on, the actions of the toolbox and of the
 * menu in their order, and the text and icon each action shows.
 */
public class MenuCmsData {

    /** An entry of an action list. */
    public static class MenuAction {
        public String action;

        public String getAction() {
            return action;
        }
    }

    /** The text and icon of one action; icon is the file name in the config's image pack. */
    public static class MenuConfig {
        public String action;
        public String text;
        public String icon;
        /** The icon's local path, set once the pack is on the device. */
        public String iconPath;

        public String getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        public String getIconPath() {
            return iconPath;
        }
    }

    /** "true" or "1" turns the CMS menu on. */
    public String enable;
    public List<MenuAction> toolboxActionList;
    public List<MenuAction> menuActionList;
    public List<MenuConfig> menuConfig;
}
