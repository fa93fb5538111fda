/*
 * Abstract View.OnClickListener typed by a ViewGroup; subclasses must supply onClick.
 */
package ui.click;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupClickHolder<V extends ViewGroup> implements View.OnClickListener {
}
