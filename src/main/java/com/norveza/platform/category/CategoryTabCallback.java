/*
 * Callback for tab changes, reporting the tab type and its index.
 */
package com.norveza.platform.category;

import locator.BaseCallback;

public interface CategoryTabCallback extends BaseCallback {

    void onTabChanged(int type, int index);

}
