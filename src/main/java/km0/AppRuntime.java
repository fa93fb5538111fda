package km0;

import android.content.Context;

import bn0.AppLayerContainer;

/** Makes the web containers of the app layer (pages shown over the current window). */
public interface AppRuntime {

    /** A new web container for a page opened with {@code options}. */
    AppLayerContainer createContainer(Context context, AiFullscreenDetectedResult options);
}
