package crop;

import androidx.lifecycle.LifecycleOwner;

/**
 * The callbacks of a window whose views observe live data: besides the window events they hand
 * out the lifecycle owner that the window's views observe with.
 */
public interface WindowCallbacks extends com.alrivik.ui.base.environment.windowmanager.WindowCallbacks {

    LifecycleOwner getLifecycleOwner();
}
