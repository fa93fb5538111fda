package attach;

import android.view.View;

/** A Flutter page shown inside a native container; the container adds its view. */
public interface FlutterView {

    View getView();

    /** Connects the page to the presenter that hosts it, which is told of attach events. */
    void attach(ui.attach.AttachListener listener);
}
