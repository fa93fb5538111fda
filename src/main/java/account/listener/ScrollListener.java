/*
 * Callback a view receives with scroll movement as horizontal and vertical float deltas.
 */
package account.listener;

import locator.BaseView;

public interface ScrollListener extends BaseView {
    void onScrolled(float deltaX, float deltaY);
}
