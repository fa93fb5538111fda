package menubase;

import android.content.Context;
import android.view.View;

/** An item of the reader's top menu; each item builds its own view. */
public abstract class CloseAnimationEnd {

    /** Builds the item's view. */
    public abstract View createView(Context context);
}
