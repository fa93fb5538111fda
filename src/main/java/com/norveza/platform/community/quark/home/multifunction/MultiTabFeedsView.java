/*
 * Extends CommunityTabPage2 with a selected-state setter and page show, hide and second resume
 * callbacks.
 */
package com.norveza.platform.community.quark.home.multifunction;

import com.norveza.platform.community.quark.home.CommunityTabPage2;

public interface MultiTabFeedsView extends CommunityTabPage2 {
    void setSelectedState(boolean state);

    void onPageShow();

    void onPageHide();

    void onPageResume2();
}
