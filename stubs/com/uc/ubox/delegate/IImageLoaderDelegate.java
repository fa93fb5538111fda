/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * Loads the image at a URL into a view of a rendered template.
 */
package com.uc.ubox.delegate;

import android.widget.ImageView;

public interface IImageLoaderDelegate {
    void setImage(String url, ImageView imageView, ImageConfig config);
}
