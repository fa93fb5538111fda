/*
 * Adapts a Kotlin no-argument function to a view click listener. It runs the function on every
 * click and ignores both its result and the clicked view.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class InvokeClickListener implements View.OnClickListener {
    public final Function0 action;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.action.invoke();
    }

    public InvokeClickListener(Function0 action) {
        this.action = action;
    }
}
