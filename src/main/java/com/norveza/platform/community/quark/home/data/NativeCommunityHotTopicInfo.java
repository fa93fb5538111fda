package com.norveza.platform.community.quark.home.data;

import com.bravadex.android.templates.data.TitleBar;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;

/**
 * The community's hot topic banner card: its title bar and the topics it pages through.
 */
public class NativeCommunityHotTopicInfo {

    private TitleBar titlebar;
    private List<TopicInfo> list;

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(TitleBar titlebar) {
        this.titlebar = titlebar;
    }

    public List<TopicInfo> getList() {
        return list;
    }

    public void setList(List<TopicInfo> list) {
        this.list = list;
    }
}
