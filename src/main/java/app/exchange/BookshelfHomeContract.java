/*
 * Presenter calls for the bookshelf home screen: community entry, tag selection, tag exposure, tab
 * switch.
 */
package app.exchange;

public interface BookshelfHomeContract extends mvp.Presenter {

    void showCommunityEntry();

    void onTagSelected(String tag);

    void reportTagExposure();

    void onTabSwitch();

}
