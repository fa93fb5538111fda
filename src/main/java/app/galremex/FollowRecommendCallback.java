/*
 * Presenter notified when list data or one item's follow state changes.
 */
package app.galremex;

import mvp.Presenter;

public interface FollowRecommendCallback extends Presenter {
    void onDataChanged();

    void onFollowStateChanged(String str, int i);
}
