/*
 * Callback given new left, top, right and bottom edges plus an action code.
 */
package ui.bounds;

import listener.BaseCallback;

public interface BoundsListener extends BaseCallback {
    void onBoundsChanged(int left, int top, int right, int bottom, int action);
}
