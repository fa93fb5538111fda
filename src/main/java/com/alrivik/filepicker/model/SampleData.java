package com.alrivik.filepicker.model;

/** A sample image that the picker offers, as an item of its grid, when the user has no photo at hand. */
public class SampleData extends BaseItemViewModel {

    private String imageUrl;
    private String title;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The label shown under the sample; null or empty keeps the label as it is. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
