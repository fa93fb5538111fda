package flutterpage;

import android.content.Context;

import app.home.main.WindowListener;

/**
 * The presenter of a Flutter page of the scan home (SKDefaultFlutterPagePresenter): besides the
 * page callbacks, its view asks it to load the Flutter view once the view is created.
 */
public interface AudioBinderInterface extends WindowListener {

    void load(Context context);
}
