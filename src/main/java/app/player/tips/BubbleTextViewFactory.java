/*
 * Kotlin no-argument function that builds a new, unstyled TextView on the stored context each time
 * it is invoked.
 */
package app.player.tips;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class BubbleTextViewFactory implements Function0 {
    public final Context context;

    public BubbleTextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new TextView(this.context);
    }
}
