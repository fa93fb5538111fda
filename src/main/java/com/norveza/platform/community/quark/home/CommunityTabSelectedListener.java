package com.norveza.platform.community.quark.home;

/**
 * Told which tab of a community multi-tab feeds page was selected, by its position.
 */
public interface CommunityTabSelectedListener {

    void onCommunityTabSelected(int position);
}
