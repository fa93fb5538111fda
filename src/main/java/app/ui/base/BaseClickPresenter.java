/*
 * Abstract base for presenters that listen for clicks; subclasses supply bind and the onClick
 * handler.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseClickPresenter<V extends ViewGroup> implements View.OnClickListener {
    public abstract void bind();
}
