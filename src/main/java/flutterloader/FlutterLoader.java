package flutterloader;

import ui.attach.AttachableView;

/**
 * Loads the Flutter views of the scan home's Flutter pages.
 */
public interface FlutterLoader {

    /** What a load hands back: the created Flutter view. */
    class LoadResult {
        public final AttachableView view;

        public LoadResult(AttachableView view) {
            this.view = view;
        }
    }
}
