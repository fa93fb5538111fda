package com.alrivik.feature.webwindow.longclickmenu.model;

import java.util.List;

/**
 * The CMS config of a web long-click menu: whether the grid menu is on, the title of its AI chat
 * entry, the action lists of the search, airship and web pages, and the menu entries with icons.
 */
public class CommonContextMenuCmsData {

    /** An action of a page's list. */
    public static class MenuActionListItem {
        /** What the entry does. */
        public String action;
        /** The text the entry shows. */
        public String title;
    }

    /** A menu entry with an icon of the config's image pack. */
    public static class MenuConfig {
        /** What the entry does. */
        public String action;
        /** The text the entry shows. */
        public String title;
        /** The icon's file name in the image pack. */
        public String icon;
        /** The icon's local path, set once the pack is on the device. */
        public String iconPath;
    }

    /** "true" or "1" turns the grid menu on. */
    public String enable;
    public String askChatText;
    public List<MenuActionListItem> searchList;
    public List<MenuActionListItem> airshipList;
    public List<MenuActionListItem> webList;
    public List<MenuConfig> menuConfig;
}
