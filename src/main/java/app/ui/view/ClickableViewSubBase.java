/*
 * Extends the raw ClickableViewBase as a further empty abstract class.
 */
package app.ui.view;

import android.view.ViewGroup;

abstract public class ClickableViewSubBase<V extends ViewGroup> extends ClickableViewBase {
}
