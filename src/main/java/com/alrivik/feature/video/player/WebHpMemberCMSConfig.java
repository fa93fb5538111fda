package com.alrivik.feature.video.player;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * One entry of the CMS list "cms_web_hp_member_config" (see {@link MemberConfigMatcher}): the web
 * video content types that members of the listed types and statuses play without the web hp
 * handling, and whether the edge handling is disabled for them too.
 */
public class WebHpMemberCMSConfig extends BaseCMSBizData {
    public List<String> memberType;
    public List<String> memberStatus;
    public List<String> videoContentType;
    public boolean disableEdge;

    public List<String> getMemberType() {
        return memberType;
    }

    public List<String> getMemberStatus() {
        return memberStatus;
    }

    public List<String> getVideoContentType() {
        return videoContentType;
    }
}
