package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

/**
 * The album tips of an image picker, as the CMS configures them beside the camera tips: the tips
 * dialog's content plus the label shown over the album and the result page a web picker opens
 * with the picked images.
 */
public class CameraAlbumContentModel extends CameraTipsDialogModel {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "label")
    public String label;
    @JSONField(name = "result_url")
    public String resultUrl;

    public String getLabel() {
        return label;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    /**
     * The album tips of a picker: those configured under "type_name" (such as "web_word"), or
     * under the type alone when there is no name; null when there are none.
     */
    public static CameraAlbumContentModel getAlbumConfig(String type, String name) {
        String id = TextUtils.isEmpty(name) ? type : type + "_" + name;
        return getTipsConfig(id, CameraAlbumContentModel.class);
    }
}
