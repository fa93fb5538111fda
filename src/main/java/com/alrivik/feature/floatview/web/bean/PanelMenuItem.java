package com.alrivik.feature.floatview.web.bean;

import com.alrivik.feature.mainmenu.MainMenuItem;

/**
 * One tool of the web page float panel: a toolbox action id with its asset icon and title, and
 * for the CMS-configured tool also the CMS title and icon, which win over the built-in ones when
 * set.
 */
public class PanelMenuItem extends MainMenuItem {

    public PanelMenuItem(int id, String iconName, int titleRes) {
        super(id, iconName, titleRes);
    }

    public PanelMenuItem(int id, String iconName, int titleRes, String cmsTitle, String cmsIconPath) {
        super(id, iconName, titleRes);
        setCmsTitle(cmsTitle);
        setCmsIconPath(cmsIconPath);
    }
}
