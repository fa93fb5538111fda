/*
 * Callback interface for a page being shown, hidden and destroyed.
 */
package com.norveza.platform.community.quark.home.templates;

import locator.BaseCallback;

public interface PageLifecycle extends BaseCallback {

    void onPageShow();

    void onPageHide();

    void onPageDestroy();
}
