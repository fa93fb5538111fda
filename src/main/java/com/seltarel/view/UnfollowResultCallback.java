package com.seltarel.view;

import com.seltarel.data.BaseResponse;
import com.seltarel.http.NetworkClient;

/**
 * The answer to the unfollow the user confirmed in the dialog: on code 0 the planet shows as not
 * followed; otherwise a toast tells the failure.
 */
class UnfollowResultCallback implements NetworkClient.Callback {
    final PlanetDetailLayout layout;

    UnfollowResultCallback(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(Object response) {
        BaseResponse resp = (BaseResponse) response;
        if (resp.getCode() == 0) {
            layout.planetDetail.setFollowedStatus(0);
            layout.headerView.setFollowState(false);
        } else {
            layout.showToast("取消关注失败：" + response);
        }
    }

    @Override
    public void onError(Exception e) {
        layout.showToast("取消关注出错：" + e.getMessage());
    }
}
