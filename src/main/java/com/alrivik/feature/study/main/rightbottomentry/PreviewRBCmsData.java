package com.alrivik.feature.study.main.rightbottomentry;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The entry the camera preview shows at its bottom right, as the CMS configures it: the id of
 * the CMS data item, the picture shown (a path in the item's image pack) and the address it opens.
 */
@Keep
public class PreviewRBCmsData extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "data_id")
    private String dataId;
    @JSONField(name = "image_path")
    private String imagePath;
    @JSONField(name = "link")
    private String link;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
