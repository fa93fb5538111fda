/*
 * Callback that receives the new title text when it changes.
 */
package com.norveza.platform.category;

import locator.BaseCallback;

public interface CategoryTitleCallback extends BaseCallback {

    void onTitleChanged(String title);

}
