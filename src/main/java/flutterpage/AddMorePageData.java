package flutterpage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import page.PageContent;
import ui.attach.AttachableView;

/**
 * The view of a Flutter page of the scan home (SKFlutterPageView): it takes the Flutter view the
 * loader created and hands it back to its presenter.
 */
public interface AddMorePageData extends PageContent {

    /** The Flutter view added so far; null before the load finished. */
    @Nullable
    AttachableView getFlutterView();

    void addFlutterView(@NonNull AttachableView flutterView);
}
