package com.alrivik.feature.quarkai.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The AI authorize dialog's text from the CMS: its title and message, the parts of the message
 * that are links ({@code highlights}) and, at the same index, where each leads ({@code deeplinks}).
 */
@Keep
public class QuarkAiAuthorizeConfigCmsData extends BaseCMSBizData {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "message")
    public String message;
    @JSONField(name = "highlights")
    public List<Entry> highlights;
    public List<Entry> deeplinks;

    /** One entry of highlights or deeplinks: the text, or the link, in {@code regular}. */
    @Keep
    public static class Entry {
        public String regular;
    }
}
