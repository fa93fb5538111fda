/*
 * Callbacks a view receives when it is hidden or shown, with no arguments.
 */
package account.listener;

import locator.BaseView;

public interface VisibilityListener extends BaseView {
    void onHide();
    void onShow();
}
