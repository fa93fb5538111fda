/*
 * Forwards a click on an element's row to up to two listeners, passing each one the element's id.
 */
package com.norveza.platform.widgets.dialog;

import android.view.View;

public final class ElementClickHandler implements View.OnClickListener {
    public final DialogElement2.ElementClickListener listener;

    public final DialogElement2 element;

    public ElementClickHandler(
        DialogElement2.ElementClickListener listener, DialogElement2 element) {
        this.listener = listener;
        this.element = element;
    }


    @Override
    public final void onClick(View v) {
        DialogElement2.ElementClickListener runnable = listener;
        DialogElement2 element =  this.element;
        // The shared listener, which may be null, runs before the element's own listener; when
        // both are set, both fire with the same id.
        if (runnable != null) {
            runnable.onElementClick(element.getElementId());
        }
        // The element itself must not be null, because its listener is looked up on every click.
        if (element.getListener() != null) {
            element.getListener().onElementClick(element.getElementId());
        }
    }
}
