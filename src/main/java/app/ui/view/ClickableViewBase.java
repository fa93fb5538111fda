/*
 * Declares an abstract click listener with no members, generic over a ViewGroup type.
 */
package app.ui.view;

import android.view.View;
import android.view.ViewGroup;

abstract public class ClickableViewBase<V extends ViewGroup> implements View.OnClickListener {
}
