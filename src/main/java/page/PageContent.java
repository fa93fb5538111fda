package page;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.home.main.WindowListener;
import locator.BaseView;

/**
 * The view of one configured page of the scan home (main, web or flutter page): the home window
 * shows its content view in the page pager, hands it the page's presenter and follows its
 * lifecycle.
 */
public interface PageContent extends BaseView, LifecycleOwner {

    /** The view the pager shows for this page. */
    View getContent();

    /** The presenter created for this page in the home presenter's bindWindow. */
    void setPresenter(WindowListener presenter);
}
