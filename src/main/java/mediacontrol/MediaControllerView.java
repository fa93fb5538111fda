package mediacontrol;

import android.view.View;

/** A web video's media controller that is drawn as a view of its own. */
public interface MediaControllerView {

    /** The view the controller draws in. */
    View asView();
}
