/*
 * Shows one of three child views for a circle's membership: a not-joined view, a joined view, or,
 * when an action view is set, a check-in action view that takes the joined view's place. The
 * set...Btn methods install the child views. bind supplies the circle id and status, registers for
 * events and attaches the click handler, and until it gives a non-empty id every child stays
 * hidden. Status-change and check-in events from EventCenter update enterStatus and checkedState
 * and re-run refreshStatusViews. Depending on that state, a click routes to the check-in page, the
 * exit dialog, or a join.
 */
package com.norveza.platform.community.quark.circle.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.AdService;
import app.service.api.EventService;

import messaging.EventCenter;

import checkin.CircleCheckInListener;

import checkinbean.CircleCheckInEvent;

import app.community.circle.CircleHelper;
import app.community.circle.CircleJoinCallback;
import app.community.circle.CircleTracker;

import app.circle4.CircleManager;

import circle.CircleEnterStatusListener;
import account.AccountExitAction;

import listener.SafeClickListener;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleEnterStatus;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

/**
 * 圈子加入按钮
 */
public class BaseCircleEnterBtn extends FrameLayout implements CircleEnterStatusListener, CircleCheckInListener {
    /**
     * Set only by bind. While it is empty, refreshStatusViews does nothing and onEnterClick never
     * shows the exit dialog or starts a join.
     */
    protected String circleId;
    @CircleEnterStatus
    private int enterStatus;
    private View enteredStatusView;
    private View exitedStatusView;
    /**
     * Optional. When present and the circle is joined, it is shown instead of enteredStatusView,
     * and clicks go to the check-in page rather than the exit dialog.
     */
    private TextWidget actionStatusView;
    /**
     * Every tracking call in this class needs it; while it is null or empty, exposure, click and
     * join-click reports are skipped.
     */
    private String pageName;
    private Map<String, String> extraParams;
    /**
     * onCircleCheckIn only ever stores 0 or 1, while setCircleDetail copies whatever getIsChecked
     * returns. The value chooses the action text and the tracking event name.
     */
    private int checkedState;

    /**
     * Supplies circle id, member count, nickname and check state for the callback join; without it
     * that path does nothing.
     */
    private CircleDetailInfo circleDetailInfo;
    private PostInfo postInfo;

    /**
     * 开关：使用带回调的方式加入圈子
     */
    public boolean joinWithCallback = false;

    public BaseCircleEnterBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCircleEnterBtn(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs after every state change and every child view swap, so visibility is always derived
     * from enterStatus, checkedState and which child views exist, never toggled step by step.
     */
    private void refreshStatusViews() {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        // Both base views must exist, and an action view alone is not enough, so both setters must
        // have been called before anything shows.
        if (exitedStatusView == null || enteredStatusView == null) {
            return;
        }
        // 已加入
        if (enterStatus == 1) {
            exitedStatusView.setVisibility(GONE);
            enteredStatusView.setVisibility(VISIBLE);

            // Overrides the two lines above: with an action view, the joined state shows only the
            // action view.
            if (actionStatusView != null) {
                exitedStatusView.setVisibility(GONE);
                enteredStatusView.setVisibility(GONE);
                actionStatusView.setVisibility(VISIBLE);
                if (checkedState == 1) {
                    actionStatusView.setText(R.string.circle_earn_experience_btn_text);

                    // 打卡曝光
                    String pageName = this.pageName;
                    String circleId = this.circleId;
                    // Fires on each refresh in this state, not just the first, so repeated setter
                    // calls or events report repeated exposures.
                    if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(pageName)) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("circle_id", circleId);
                        eventService.trackExposure(pageName, pageName, "page_circle_working_expose", map);
                    }
                } else {
                    actionStatusView.setText(R.string.circle_checked_btn_text);

                    // 打卡曝光
                    String pageName = this.pageName;
                    String circleId = this.circleId;
                    if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(pageName)) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("circle_id", circleId);
                        eventService.trackExposure(pageName, pageName, "page_circle_signin_expose", map);
                    }
                }
            }
        } else {
            // Not joined hides the joined view and the action view regardless of checkedState.
            enteredStatusView.setVisibility(GONE);
            exitedStatusView.setVisibility(VISIBLE);

            if (actionStatusView != null) {
                actionStatusView.setVisibility(GONE);
            }
        }
    }

    public void setEnterHooker(@Nullable EnterHooker enterHooker) {
    }

    public void setExitHooker(@Nullable EnterHooker exitHooker) {
    }

    /**
     * Removes any earlier view of the same role, adds the new one hidden, then lets
     * refreshStatusViews decide whether to show it; the other two setters follow the same pattern.
     */
    public void setEnteredStatusBtn(@NonNull View enteredStatusView) {
        if (this.enteredStatusView != null) {
            removeView(this.enteredStatusView);
        }
        this.enteredStatusView = enteredStatusView;
        addView(enteredStatusView);
        enteredStatusView.setVisibility(View.GONE);
        refreshStatusViews();
    }

    public void setExitedStatusBtn(@NonNull View exitedStatusView) {
        if (this.exitedStatusView != null) {
            removeView(this.exitedStatusView);
        }
        this.exitedStatusView = exitedStatusView;
        addView(exitedStatusView);
        exitedStatusView.setVisibility(View.GONE);
        refreshStatusViews();
    }

    public void setActionStatusBtn(@NonNull TextWidget actionStatusView) {
        if (this.actionStatusView != null) {
            removeView(this.actionStatusView);
        }
        this.actionStatusView = actionStatusView;
        addView(actionStatusView);
        actionStatusView.setVisibility(View.GONE);
        refreshStatusViews();
    }

    /**
     * An empty page name is ignored entirely, so the earlier page name and extra params are kept
     * rather than cleared; clearPageInfo drops them.
     */
    public void setPageInfo(String pageName, Map<String, String> extraParams) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        this.pageName = pageName;
        this.extraParams = extraParams;
    }

    public void clearPageInfo() {
        this.pageName = null;
        this.extraParams = null;
    }

    /**
     * Each call replaces the click listener. Registering here as well as in onAttachedToWindow
     * lets a button that was unregistered while still attached receive events again after a new
     * bind.
     */
    public void bind(String circleId, @CircleEnterStatus int currentEnterStatus) {
        this.circleId = circleId;
        this.enterStatus = currentEnterStatus;
        EventCenter.register(this);
        refreshStatusViews();
        setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onEnterClick(v);
            }
        });
    }

    /**
     * Joined with an action view: reports a click only for checkedState 0 or 1, then always routes
     * to the check-in page, passing "" when there is no id. Joined without an action view: shows
     * the exit dialog. Not joined: starts a join. Both of the last two skip while the repository
     * reports a join in progress for this circle, which prevents repeated requests. The casts need
     * the provider to return CircleManager, otherwise a ClassCastException is thrown.
     */
    public void onEnterClick(View v) {
        // 已加入
        if (enterStatus == 1) {
            if (actionStatusView != null) {
                if (checkedState == 0) {
                    // 打卡点击
                    String pageName = this.pageName;
                    String circleId = this.circleId;
                    if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(pageName)) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("circle_id", circleId);
                        eventService.trackClick(pageName, pageName, "page_circle_signin_clk", map);
                    }
                } else if (checkedState == 1) {
                    // 已打卡点击
                    String pageName = this.pageName;
                    String circleId = this.circleId;
                    if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(pageName)) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("circle_id", circleId);
                        eventService.trackClick(pageName, pageName, "page_circle_working_clk", map);
                    }
                }
                // 打开打卡页
                HashMap<String, Object> params = new HashMap<>();
                params.put("circleId", !TextUtils.isEmpty(circleId) ? circleId : "");
                ServiceLocator.get(RouterApi.class).route("circle_sign_url", params);
            } else {
                if (!TextUtils.isEmpty(circleId)
                        && !((CircleManager) AccountExitAction.get()).isJoining(circleId)) {
                    CircleHelper.showExitDialog(getContext(), circleId);
                }
            }
        } else {
            if (!TextUtils.isEmpty(circleId)
                    && !((CircleManager) AccountExitAction.get()).isJoining(circleId)) {
                // The join-click report needs a page name, but the join itself proceeds without
                // one.
                if (!TextUtils.isEmpty(circleId) && !TextUtils.isEmpty(pageName)) {
                    CircleTracker.reportCircleJoinClick(pageName, circleId, extraParams, postInfo);
                }
                if (joinWithCallback) {
                    // 带回调的方式加入圈子
                    final Context context = getContext();
                    final CircleInfo circleInfo = circleDetailInfo;
                    // If the context or circleDetailInfo is missing, this path does nothing and
                    // does not fall back to CircleHelper.joinCircle.
                    if (context != null && circleInfo != null) {
                        // Shadows the field with the id taken from circleDetailInfo; that id is
                        // the one the join request and callback use.
                        final String circleId = circleInfo.getCircleId();
                        final long memberCount = circleInfo.getMemberNum();
                        final int isChecked = circleInfo.getIsChecked();
                        String nickname = circleInfo.getMemberNickname();
                        if (TextUtils.isEmpty(nickname)) {
                            // Fallback nickname passed to the callback when the detail has none.
                            nickname = "圈友";
                        }
                        // When not logged in: toast, then the login call tagged "enter_circle".
                        // No join is attempted.
                        if (!ServiceLocator.getApi(AccountManagerApi.class).isLoggedIn()) {
                            ServiceLocator.getApi(AdService.class).showToast(context.getString(R.string.enter_square_login_toast));
                            ServiceLocator.getApi(AccountManagerApi.class).login(context, "enter_circle", null);
                            return;
                        }
                        // The callback receives the member count and check state as read above,
                        // before the join.
                        CircleJoinCallback callback = new CircleJoinCallback(context, memberCount, nickname, isChecked, circleId);
                        ((CircleManager) AccountExitAction.get()).joinCircle(circleId, callback);
                    }
                } else {
                    // 加入圈子
                    CircleHelper.joinCircle(getContext(), circleId, null);
                }
            }
        }
    }

    public interface EnterHooker {
    }

    @Override
    public void onCircleEnterStatusChanged(String circleId, @CircleEnterStatus int enterStatus) {
        // Events for other circles are ignored, and an unchanged status returns before refreshing,
        // so duplicate events do not re-fire exposure tracking.
        if (!TextUtils.equals(circleId, this.circleId)) {
            return;
        }
        if (enterStatus == this.enterStatus) {
            return;
        }
        this.enterStatus = enterStatus;
        refreshStatusViews();
    }

    @Override
    public void onCircleCheckIn(@NonNull CircleCheckInEvent circleCheckEvent) {
        CircleCheckInEvent.CheckInData checkedInfo = circleCheckEvent.getCheckInData();
        // Events without check-in data leave the state unchanged.
        if (checkedInfo == null) {
            return;
        }

        // Any non-zero check status collapses to 1, so 2 becomes 1. The value is mirrored onto
        // circleDetailInfo so that a later callback join passes the updated state.
        if (checkedInfo.getCheckStatus() == 0) {
            this.checkedState = 0;
        } else {
            this.checkedState = 1;
        }

        CircleInfo circleInfo = this.circleDetailInfo;
        if (circleInfo != null) {
            circleInfo.setIsChecked(this.checkedState);
        }
        refreshStatusViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration follows window attachment, so a detached button stops receiving status and
        // check-in events.
        EventCenter.unregister(this);
    }

    @CircleEnterStatus
    public int getCurrentStatus() {
        return enterStatus;
    }

    /**
     * A null detail is ignored and the previous one is kept. Otherwise checkedState is taken from
     * it, but the views are not refreshed until the next refresh trigger.
     */
    public void setCircleDetail(CircleDetailInfo circleDetailInfo) {
        if (circleDetailInfo == null) {
            return;
        }
        this.circleDetailInfo = circleDetailInfo;
        this.checkedState = circleDetailInfo.getIsChecked();
        this.circleDetailInfo.getMemberNum();
    }

    /**
     * Used only by the join-click report; may be null.
     */
    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }
}
