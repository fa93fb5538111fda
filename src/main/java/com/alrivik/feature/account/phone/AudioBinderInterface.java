package com.alrivik.feature.account.phone;

/**
 * The mobile operator's service agreement shown in the one-tap phone login: its product name
 * (shown in 《》) and the page that holds its text.
 */
public class AudioBinderInterface {

    private final String productName;
    private final String url;

    public AudioBinderInterface(String productName, String url) {
        this.productName = productName;
        this.url = url;
    }

    public String getProductName() {
        return productName;
    }

    /** The agreement page; may be empty. */
    public String getUrl() {
        return url;
    }
}
