package com.alrivik.feature.navigation.cms.data;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The config for moving a navigation card to the home page (cms_move_home_navigation_config).
 */
public class NaviMoveConfigData extends BaseCMSBizData {

    /** "true" turns the move on. */
    public String funcEnable;

    public String bizId;

    public String urlPrefix;

    /** The version of the move; a move is applied once per version. */
    public int funVersion;

    public List<WhiteItemData> whiteList;

    public static class WhiteItemData {
        public String bizId;
        public String urlPrefix;
    }
}
