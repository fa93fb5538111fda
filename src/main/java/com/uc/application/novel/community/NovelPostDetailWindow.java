/*
 * A window that shows the detail page of one post. The constructor records the post id in the
 * view-history DAO, builds the PostDetailPage with a state view, refresh header, footer factory,
 * event callback and params, and adds it as a full-size layer. It then logs a passcode visit when
 * a from JSON is present and requests the publish-guide resource. The animation state is on during
 * construction and turned off in dispatchCreate; pause and resume toggle exposure tracking, and
 * back goes to the page first.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.detail.PostDetailPage;
import com.norveza.platform.community.quark.post.footprint.db.PostHistoryDao;
import com.norveza.platform.community.quark.publish.guide.PublishSuccessGuideHelper;
import com.uc.application.novel.widgets.SmartRefreshHeaderLoadingLayout;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import jsonutil.JsonMapParser;
import lifecycle.DataMap;
import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelPostDetailWindow extends AbsCommunityWindow {

    private final PostDetailPage detailPage;

    public NovelPostDetailWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        String from = params.getString("from", null);
        // postId falls back to "", so history, stats and the page get an empty id rather than null
        // when the key is absent; getWindowUniqueId reads it with a null fallback instead.
        String postId = params.getString("postId", "");
        PostHistoryDao footPrintDao = PostHistoryDao.getInstance();
        // Construction stops with an IllegalStateException when the DAO singleton is unavailable,
        // before the view is recorded or any page is built.
        if (footPrintDao == null) {
            throw new IllegalStateException("PostFootprintDao is not initialized. Call initialize() first.");
        }
        footPrintDao.recordView(postId);
        detailPage = new PostDetailPage(getContext());
        detailPage.setStateView(new CommunityStateViewFactory2(R.drawable.ic_community_empty));
        detailPage.setRefreshHeader(new SmartRefreshHeaderLoadingLayout(getContext()));
        detailPage.setFooterCreator(new FooterLoadingLayoutFactory());
        detailPage.setEventCallback(new NovelPostDetailCallback(NovelPostDetailWindow.this));
        detailPage.setParams(params);
        // The animation state stays true until dispatchCreate sets it false.
        detailPage.setAnimationState(true);

        addLayer(detailPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // from is parsed as a JSON object whose string entries are merged after post_id and can
        // override it; a malformed string is ignored and the event is sent with post_id alone.
        if (!TextUtils.isEmpty(from)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("post_id", postId);
            try {
                Map<String, String> fromMap = JsonMapParser.parseStringMap(new JSONObject(from));
                if (fromMap != null) {
                    map.putAll(fromMap);
                }
            } catch (JSONException e) {
            }

            ServiceLocator.getService(EventService.class).trackEvent("page_post", "page_post", "page_post_visit_by_passcode", map);
        }

        PublishSuccessGuideHelper.requestGuideResource();
    }

    private void closeWindow() {
        finishWindow(true);
    }

    /**
     * A static entry point that finishes the given window; the argument must be non-null.
     */
    public static void dismiss(NovelPostDetailWindow novelPostDetailWindow) {
        novelPostDetailWindow.closeWindow();
    }

    @Override
    protected void dispatchCreate() {
        super.dispatchCreate();
        detailPage.setAnimationState(false);
    }

    @Override
    protected String getReachPageName() {
        return "PostDetail";
    }

    @Override
    protected String getStatPageName() {
        return "page_post";
    }

    @Override
    protected Map<String, String> getStatPageParams() {
        Map<String, String> params = new HashMap<>();
        DataMap dataMap = getParams();

        if (dataMap != null) {
            // Reads postId from the params again, with "" when it is missing, so this matches the
            // id recorded in the constructor.
            params.put("post_id", dataMap.getString("postId", ""));
        }

        return params;
    }

    @Override
    public int getWindowUniqueId() {
        // Identity derives from the postId param, so windows for the same post get the same id.
        return stringHash(getParams().getString("postId", null));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // detailPage is final and set in the constructor, so this guard only matters if the hook
        // runs before that assignment.
        if (detailPage != null) {
            detailPage.pauseExposure();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (detailPage != null) {
            detailPage.resumeExposure();
        }
    }

    @Override
    protected void handleBack() {
        // The window finishes when there is no page or when the page does not handle the back
        // press.
        if (detailPage == null || !detailPage.handleBackPressed()) {
            finishWindow(true);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        Resources resources = getResources();
        mStatusBarParam.setStatusBarColor(resources.getColor(R.color.CO8));
    }
}
