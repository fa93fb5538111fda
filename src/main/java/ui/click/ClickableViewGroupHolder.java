/*
 * Abstract click listener bound to a ViewGroup type, adding nothing to its base.
 */
package ui.click;

import android.view.ViewGroup;

public abstract class ClickableViewGroupHolder<V extends ViewGroup> extends ViewGroupClickHolder<V> {
}
