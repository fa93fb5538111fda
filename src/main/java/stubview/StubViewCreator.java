package stubview;

import android.view.View;

/** Gives the Flutter window the placeholder view to lay over its page. */
public interface StubViewCreator extends FlutterStubView {

    /** The view to show, or null when there is none. */
    View getContentView();

    /** Whether the page is loaded behind the placeholder while it shows. */
    boolean isPreloadEnabled();
}
