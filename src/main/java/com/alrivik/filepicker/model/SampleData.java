package com.alrivik.filepicker.model;

/** A sample image that the picker offers, as an item of its grid, when the user has no photo at hand. */
public class SampleData extends BaseItemViewModel {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
