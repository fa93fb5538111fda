package attach;

import android.view.View;

/** A Flutter page shown inside a native container; the container adds its view. */
public interface FlutterView {

    View getView();
}
