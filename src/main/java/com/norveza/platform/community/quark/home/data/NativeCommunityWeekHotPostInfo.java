package com.norveza.platform.community.quark.home.data;

import com.bravadex.android.templates.data.TitleBar;

import java.util.List;

/**
 * The community's weekly hot post card: its title bar and the posts it ranks.
 */
public class NativeCommunityWeekHotPostInfo {

    private TitleBar titlebar;
    private List<WeekHotPostInfo> list;

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(TitleBar titlebar) {
        this.titlebar = titlebar;
    }

    public List<WeekHotPostInfo> getList() {
        return list;
    }

    public void setList(List<WeekHotPostInfo> list) {
        this.list = list;
    }
}
