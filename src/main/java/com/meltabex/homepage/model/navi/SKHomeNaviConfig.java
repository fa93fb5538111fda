package com.meltabex.homepage.model.navi;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The scan home's head navigation ("cms_head_navi"): sections (body), each with a title, its
 * items (plan, whose image names a file of the config's image pack) and a "more" entry.
 */
@Keep
public class SKHomeNaviConfig extends BaseCMSBizData {

    @JSONField(name = "body")
    public List<Body> body;

    @Keep
    public static class Body {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "plan")
        public List<Item> plan;
        @JSONField(name = "more")
        public More more;
    }

    @Keep
    public static class Item {
        @JSONField(name = "name")
        public String name;
        /** The image file name in the pack; replaced by its local path when parsed. */
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "url")
        public String url;
    }

    @Keep
    public static class More {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "deeplink")
        public String deeplink;
    }
}
