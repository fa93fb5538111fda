/*
 * Declares what a home page view offers its controller. This covers lifecycle callbacks (enter,
 * exit, start, show, hide, refresh, destroy), configuration, notification and visibility input,
 * search bar, hint and title updates, and showing or hiding the camera entrance for a
 * CameraUICase. It extends Presenter and HomePageSwipeHelper.SwipeListener, so implementers also
 * take swipe callbacks. Only the contract is declared here.
 */
package com.alrivik.feature.homepage;

import android.content.res.Configuration;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.brivanix.operation.CameraUICase;

import org.json.JSONObject;

import mvp.Presenter;

public interface HomePageView extends Presenter, HomePageSwipeHelper.SwipeListener {
    void clearCache();

    String getSearchText();

    void handleConfigUpdate(JSONObject config);

    void hideCameraEntrance(@NonNull CameraUICase cameraUICase);

    void onAppResume();

    void onConfigChanged(Configuration configuration);

    void onDetachedFromWindow();

    void onHomeDestroyView();

    void onNotification(int id, Message message);

    void onPageEnter();

    void onPageExit();

    void onScrollOffset(float offset);

    void onVisibilityChanged(int visibility);

    void onWindowFocus();

    void refreshCameraBubble();

    void refreshHomeData();

    void refreshSearchBar();

    void resetLayout();

    void setLoadingState(boolean loading);

    void setLogoMarginBottom(int marginBottom);

    void setSearchBarState(boolean enabled, int state);

    void setSearchHint(String hint);

    void setTopBarVisible(boolean visible);

    void showCameraEntrance(@NonNull CameraUICase cameraUICase);

    void updateSearchLeftIcon(View leftView, AbsHomeSearchBar searchBar, boolean shouldInterrupt, HomeSearchLeftBtnCmsModel.LeftIconType iconType);

    void updateTitle(String title);

    void onHomeDestroy();

    void onHomeHide();

    void onHomeRefresh();

    void onHomeStart();

    void onHomeShow();
}
