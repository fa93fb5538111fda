package click;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A view click handler in the function form that Kotlin click helpers take ((View) -> Unit):
 * invoking it hands the clicked view to {@link #onClick(View)}.
 */
public abstract class ViewClickListener implements Function1<View, Unit> {

    @Override
    public final Unit invoke(View view) {
        onClick(view);
        return Unit.INSTANCE;
    }

    protected abstract void onClick(View view);
}
