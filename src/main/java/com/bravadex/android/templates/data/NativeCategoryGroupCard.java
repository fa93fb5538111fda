package com.bravadex.android.templates.data;

import java.io.Serializable;
import java.util.List;

/**
 * A card of category tags: its title bar and its tags (title bar tabs).
 */
public class NativeCategoryGroupCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titlebar;
    private List<TitleBar.Tabs> tabs;

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(TitleBar titlebar) {
        this.titlebar = titlebar;
    }

    public List<TitleBar.Tabs> getTabs() {
        return tabs;
    }

    public void setTabs(List<TitleBar.Tabs> tabs) {
        this.tabs = tabs;
    }
}
