package com.alrivik.feature.navigation.biz.cms;

/** One row of the navigation biz pack: a biz id and the icon file it maps to inside the pack. */
public class CMSNaviBizIdMapData {
    public String bizId;
    public String icon;
}
