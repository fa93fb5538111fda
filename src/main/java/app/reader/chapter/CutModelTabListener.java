/*
 * A CustomTabBar.TabListener that keeps the CutModelView passed to its constructor in a public
 * final field.
 */
package app.reader.chapter;

import com.talvovex.view.CustomTabBar;
import com.talvovex.view.CutModelView;

public final class CutModelTabListener implements CustomTabBar.TabListener {
    public final CutModelView view;
    
    public CutModelTabListener(CutModelView view) {
        this.view = view;
    }
}
