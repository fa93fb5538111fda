package com.alrivik.feature.readingcenter.novel.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_bookstore_navigation_bg_config": the background of the bookstore title bar.
 */
@Keep
public class BookstoreTitleBarBgConfigCmsData extends BaseCMSBizData {

    /** Background image of the bookstore tab. */
    public String image;

    /** Background image of the audio tab. */
    public String audioImage;

    /** Gradient colours as "start,end", e.g. "#FF111111,#FF222222". */
    public String gradient;
}
