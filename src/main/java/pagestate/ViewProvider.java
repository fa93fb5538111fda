package pagestate;

import android.view.View;

/**
 * A page-state view (such as the empty view) together with the way to change the message it
 * shows.
 */
public interface ViewProvider {

    void setMessage(String text);

    View getView();
}
