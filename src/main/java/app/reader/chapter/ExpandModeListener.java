/*
 * A ModeChangeHelper.Listener that keeps the ExpandModeView passed to its constructor in a public
 * final field.
 */
package app.reader.chapter;

import com.talvovex.view.ExpandModeView;
import com.talvovex.view.ModeChangeHelper;

public final class ExpandModeListener implements ModeChangeHelper.Listener {
    public final ExpandModeView view;
    
    public ExpandModeListener(ExpandModeView view) {
        this.view = view;
    }
}
