package bottombar;

import android.view.View;

import java.util.List;

/** The bottom bar of the scan home window: one item view per configured page, in tab order. */
public interface BottomBar {

    List<? extends View> getItemViews();
}
