package novel.tips;

import locator.BaseCallback;

/**
 * Implementers must handle both onShow and onHide.
 */
public interface VisibilityListener extends BaseCallback {
    void onShow();
    void onHide();
}
