package app.context;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a service hands out for work that must outlive a screen (ads, toasts): it wraps the
 * application context of the context it is made from.
 */
public class AppContext extends ContextWrapper {

    public AppContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
