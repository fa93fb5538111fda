/*
 * Holds the two background image URLs of a module's bottom bar as serializable fields, with no
 * logic beyond getting and setting them.
 */
package com.bravadex.android.templates.data;

import java.io.Serializable;

/**
 * The bottom bar of a template module: its background images.
 */
public class BottomBar implements Serializable {

    private static final long serialVersionUID = 1L;

    private String backImage;
    private String bgImage;

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
