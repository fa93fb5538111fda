package button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button drawn on a reader page.
 */
public class ReaderButton extends TextView {

    public ReaderButton(Context context) {
        super(context);
    }

    public ReaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
