/*
 * Callback a view receives to request a retry; it takes no arguments.
 */
package account.listener;

import locator.BaseView;

public interface RetryListener extends BaseView {
    void onRetry();
}
