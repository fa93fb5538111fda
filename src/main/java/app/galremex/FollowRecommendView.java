/*
 * View contract that also supplies page info and receives the RecommendFollowAdapter to display.
 */
package app.galremex;

import com.alrivik.feature.quarkchoice.follow.recommendfollow.RecommendFollowAdapter;

import app.camera.contract.PageInfo;

import locator.BaseView;

public interface FollowRecommendView extends BaseView, PageInfo {
    void setAdapter(RecommendFollowAdapter adapter);
}
