package com.alrivik.feature.quamera.photoviewer.h5;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a page (H5 or a native result page) hands to the photo viewer: the images, where each one
 * sits on the page, which one was tapped, and the generation parameters that the stats, publish,
 * share and re-edit actions of the viewer read back.
 */
@Keep
public class PhotoViewJsData {

    /** The images to show, in page order. */
    public List<ImageData> imageList;

    /** Index of the tapped image; null means the first. */
    public Integer clickIndex;

    /** On-page frame of each image: x, y, width, height. */
    public List<float[]> locationList;

    /** Only warm the image cache; the viewer is not opened. */
    public boolean isPreload;

    /** Opened from a native page rather than from H5. */
    public boolean isNative;

    /** Entry of the viewer, e.g. "chat" or "native_result". */
    public String fpFrom;

    public String reqId;
    public String record_id;
    public String sourceRecordId;

    /** The user's original query, and the prompt the image was made from. */
    public String query;
    public String prompt;

    /** "2" deep thinking, "1" query rewritten, "0" otherwise. */
    public String polishType;

    public String root_model;
    public String model_name;
    public String sourceTemplateId;
    public String sourceTemplateName;
    public String sizeId;
    public String styleId;
    public String scene;
    public String size;

    /** "1" when reference images were used, else "0". */
    public String hasReferPic;
    public String referPicFrom;
    public List<String> referImages;

    /** Comma-separated cloud drive files attached to the generation. */
    public String clouddrive_fid;

    /** Extra stat params carried along to every preview event. */
    private Map<String, String> statInfo = new LinkedHashMap<>();

    public Map<String, String> getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(Map<String, String> statInfo) {
        this.statInfo = statInfo != null ? statInfo : new LinkedHashMap<>();
    }

    /** The images as viewer sources, in order; empty without images. */
    public List<ImageSource.H5Image> toH5Image() {
        List<ImageSource.H5Image> result = new ArrayList<>();
        if (imageList != null) {
            for (ImageData image : imageList) {
                result.add(new ImageSource.H5Image(image));
            }
        }
        return result;
    }
}
