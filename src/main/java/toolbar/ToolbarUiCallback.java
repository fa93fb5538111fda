package toolbar;

import java.util.Map;

/**
 * The publish page's side of the toolbar: the UiCallback that ToolbarView calls, and the toolbar
 * events the page handles itself.
 */
public interface ToolbarUiCallback extends UiCallback {

    void onToolbarStateChanged(boolean changed);

    void onToolbarEvent(int type, Map<?, ?> params);

    void refreshRecommendTags();

    void onToolbarContentChanged();
}
