package com.alrivik.business.stat.lorverex.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry cms_lorverex_channel_prefix_white_list: whether every channel is collected, how the
 * records are reported, and the channel prefixes that are collected, joined by "|".
 */
public class ChannelPrefixWhiteList extends BaseCMSBizData {
    public boolean isCollectFullyOn;
    public String reportType;
    public String chPrefixWhiteList;
}
