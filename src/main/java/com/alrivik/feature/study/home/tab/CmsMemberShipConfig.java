package com.alrivik.feature.study.home.tab;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The membership icon of the home camera, as the CMS gives it (cms_camera_membership_value): the
 * icon, the deeplink it opens, the sub tabs it shows on, how often it shows and after how many
 * clicks it stays away.
 */
@Keep
public class CmsMemberShipConfig {

    public String iconUrl;

    public String deeplink;

    public List<String> tabList;

    public int showCount;

    public int clickDismissCount;
}
