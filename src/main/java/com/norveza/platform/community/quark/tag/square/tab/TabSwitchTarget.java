package com.norveza.platform.community.quark.tag.square.tab;

import com.norveza.platform.community.quark.tag.square.TagSquareSubscribePage;

/**
 * Given to the subscribe tab so it can send the user to another tab of the tag square (e.g. the
 * recommend tab after a login prompt was declined).
 */
public class TabSwitchTarget implements TagSquareSubscribePage.SwitchCallback {
    public final TagSquareTabPage tabPage;

    public TabSwitchTarget(TagSquareTabPage tabPage) {
        this.tabPage = tabPage;
    }
}
