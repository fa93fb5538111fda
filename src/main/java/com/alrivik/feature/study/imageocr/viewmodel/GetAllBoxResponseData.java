package com.alrivik.feature.study.imageocr.viewmodel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The answer to a request for all text boxes of a picture: the picture's address and the boxes
 * found on it, each as [left, top, right, bottom] in page pixels. It is passed on to the edit page
 * as JSON.
 */
@Keep
public class GetAllBoxResponseData extends BaseResponseData {

    @Nullable
    private String imageUrl;
    @Nullable
    private List<List<Integer>> box_list;

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Nullable
    public List<List<Integer>> getBoxList() {
        return box_list;
    }

    public void setBoxList(@Nullable List<List<Integer>> boxList) {
        this.box_list = boxList;
    }
}
