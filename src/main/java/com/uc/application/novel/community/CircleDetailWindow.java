/*
 * A window that hosts a circle detail page and ties it to the window's lifecycle, theme and stats.
 * The constructor configures the page with message info, state views and decoration providers,
 * holds rendering off until dispatchCreate, and registers with ObserverRegistry. It then reads the
 * intent params to open either a circle by id or a book section and to log a passcode visit. Pause
 * and resume forward to the page, and onDestroy unregisters and restores system UI if attach had
 * styled the navigation bar. Download results refresh the circle for logged-in users.
 */
package com.uc.application.novel.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bravadex.android.templates.qk.HeaderLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.CircleDetailObserver;
import com.norveza.platform.community.quark.circle.detail.CircleDetailPage;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import decorate.DecorateProvider;
import account.listener.DownloadResultListener;
import jsonutil.JsonMapParser;
import lifecycle.DataMap;
import message.MessageInfoManager;
import quark.novel.util.FullscreenChecker;
import quark.novel.util.SkinImageUtils;
import observer.ObserverRegistry;
import locator.ServiceLocator;
import refresh.DecorateView;
import app.service.api.EventService;
import template.TemplateDecorateView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情
 */
@SuppressLint("ViewConstructor")
public class CircleDetailWindow extends AbsCommunityWindow implements
        DecorateProvider, TemplateDecorateView, DownloadResultListener, CircleDetailObserver {

    /**
     * The only layer of this window; every page-related callback here forwards to it.
     */
    private CircleDetailPage detailPage;
    /**
     * Set only when attach found the activity fullscreen and applied the navigation bar style; it
     * tells onDestroy to refresh the system UI once and is then reset.
     */
    private boolean dispatchStarted = false;

    public CircleDetailWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(SkinImageUtils.getSkinContext(context), windowManager, params);

        setStatusBarShow(false);

        detailPage = new CircleDetailPage(getContext());
        detailPage.setMessageInfo(MessageInfoManager.getInstance().getMessageInfo());
        // Rendering stays off until dispatchCreate turns it on.
        detailPage.setCanRenderView(false);
        detailPage.setTemplateStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        detailPage.setTemplateDecorateView(this);

        detailPage.setSmartRefreshDecorateView(this);
        detailPage.setPageStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));

        detailPage.setCircleDetailUiCallback(this);

        addLayer(detailPage);

        applyTheme();
        // Paired with the unregister call at the start of onDestroy.
        ObserverRegistry.register(this);

        DataMap intentParams = getParams();

        if (intentParams != null && !intentParams.isEmpty()) {
            if (intentParams.hasKey("markTo")) {
                // When markTo is present, load params are enabled with its value, with 1 as the
                // fallback passed to the getter.
                detailPage.setLoadParams(true, intentParams.getInt("markTo", 1));
            }

            // Absent keys map to values that differ from the getters' fallbacks: a missing
            // circleId gives "", bookType -1, bookId "", and section 1, while a present section
            // falls back to 0.
            String circleId = intentParams.hasKey("circleId") ? intentParams.getString("circleId", null) : "";
            int bookType = intentParams.hasKey("bookType") ? intentParams.getInt("bookType", 0) : -1;
            String bookId = intentParams.hasKey("bookId") ? intentParams.getString("bookId", null) : "";
            int section = intentParams.hasKey("section") ? intentParams.getInt("section", 0) : 1;

            // An empty or null circleId opens by book instead: for example, no circleId, bookType
            // 2, bookId "b1" and no section lead to updateSection(2, "b1", 1); otherwise
            // switchCircle(circleId, section) is called.
            if (TextUtils.isEmpty(circleId)) {
                detailPage.updateSection(bookType, bookId, section);
            } else {
                detailPage.switchCircle(circleId, section);
            }

            if (intentParams.hasKey("from")) {
                String from = intentParams.getString("from", null);

                // from is parsed as a JSON object whose string pairs are merged after circle_id,
                // so a circle_id key in it would replace that value; on a JSONException the extra
                // fields are dropped and the event still fires with circle_id alone.
                if (!TextUtils.isEmpty(from)) {
                    HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("circle_id", circleId);
                    try {
                        Map<String, String> map = JsonMapParser.parseStringMap(new JSONObject(from));
                        if (map != null) {
                            statParams.putAll(map);
                        }
                    } catch (JSONException e) {
                    }

                    ServiceLocator.getService(EventService.class).trackEvent("page_circle", "page_circle", "page_circle_visit_by_passcode", statParams);
                }

            }
        }
    }

    public void refreshMessageInfo() {
        detailPage.setMessageInfo(MessageInfoManager.getInstance().getMessageInfo());
    }

    @NonNull
    @Override
    public LoadingLayout createFooterLoadingLayout(@NonNull Context context) {
        FooterLoadingLayout loadingLayout = new FooterLoadingLayout(context);
        // 102dp of bottom padding is added inside the footer loader built for this page.
        loadingLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 102.0F));
        return loadingLayout;
    }

    @Override
    protected String getReachPageName() {
        return "CircleDetail";
    }

    @Override
    protected String getStatPageName() {
        return "page_circle";
    }

    @Override
    protected Map<String, String> getStatPageParams() {
        // The circle id comes from the page's current circle, not from the params, so it follows
        // switchCircle; the params serve only as a null check.
        Map<String, String> params = new HashMap<>();

        if (getParams() != null) {
            params.put("circle_id", detailPage.getCircleId());
        }

        return params;
    }

    @Override
    public void onDownloadResult(String taskId, String filePath, int size, String download_state) {
        // Any download result triggers a refresh for logged-in users; all of the arguments are
        // ignored.
        if (NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            detailPage.refreshCircle();
        }
    }

    @Override
    public DecorateView createRefreshHeader(Context context) {
        return new SmartRefreshHeaderLoadingLayout(context);
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        // Lifts the render hold set in the constructor, after the base creation step has run.
        detailPage.setCanRenderView(true);
    }

    @NonNull
    @Override
    public LoadingLayout createHeaderLoadingLayout(@NonNull Context context) {
        return new HeaderLoadingLayout(context);
    }

    @Override
    public int getWindowUniqueId() {
        // Identity derives from the circleId param, so windows for the same circle get the same
        // id; a window opened by book passes null here, and getParams must be non-null.
        return stringHash(getParams().getString("circleId", null));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = SkinHelper.findActivity(getContext());

        // Only a fullscreen activity gets the navigation bar style, and the flag records that so
        // onDestroy can undo it.
        if (FullscreenChecker.isFullscreen(activity)) {
            dispatchStarted = true;
            NovelDispatchManager.getInstance().applyNaviBarStyle();
        }
    }

    @Override
    protected void onDestroy() {
        ObserverRegistry.unregister(this);

        if (dispatchStarted) {
            NovelDispatchManager.getInstance().refreshSystemUi();
            dispatchStarted = false;
        }

        // The page header is destroyed after the base teardown.
        super.onDestroy();
        detailPage.destroyHeader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detailPage.onPageHidden();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailPage.onPageShown();
    }

    @Override
    public void handleBack() {
        // The window closes only when dismissGuide returns true; a false result leaves it open and
        // the back press ends here.
        if (detailPage.dismissGuide()) {
            finishWindow(true);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The window background takes the theme's novel_bookshelf_bg colour, applied after the
        // base theme.
        setBackgroundColor(ThemeManager.getInstance().getTheme().getColor("novel_bookshelf_bg"));
    }

    public boolean containsPost(String sourceCircleId) {
        // True when the given id matches the circle the page currently shows, as decided by
        // isSameCircle.
        return detailPage.isSameCircle(sourceCircleId);
    }

    public void setPageBackgroundColor(int color){
        // The page and the status bar take the same colour.
        detailPage.setBackgroundColor(color);
        mStatusBarParam.setStatusBarColor(color);
    }

}
