/*
 * Adds a page's crop info and a way to name the page to PaperNodeBase.
 */
package app.paper.edit;

import app.edit.config.ImageCache;

public interface PaperPageHost extends PaperNodeBase {

    ImageCache.CropInfo getPageModel();

    void setPageName(String name);
}
