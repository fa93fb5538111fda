package navi;

import navigation.cms.icon.NavigationCmsHelper;

/**
 * What the user sees of an add-to-navigation request that did not add the site: the navigation
 * is full (the toast offers to open the navigation page).
 */
public final class AddNaviResultHandler {

    private AddNaviResultHandler() {
    }

    public static void onAddFailed() {
        NavigationCmsHelper.showBookmarkFullToast();
    }
}
