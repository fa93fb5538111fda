/*
 * Shows a circle topic page as a lifecycle-managed view. The constructor reads circleId from the
 * host params, and onCreate builds the AssetBatchRunnable view model from the config and params.
 * createView builds a top bar and a content frame and starts in the loading state. onViewCreated
 * then observes the view model's UiResource and starts loading, and applyResourceState switches
 * between the loading, error and content views. onResume and onPause send tracking events. The
 * back button, handleBackPress and releaseUi refresh the registered TopicInfoView when the view
 * model reports changes.
 */
package app.circle.topic;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.manager.topic.page.widgets.ContentView;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder;

import locator.ServiceLocator;

import module.AudioBinderInterface;

import pagestate.PageStateFactory;

import x20.ServiceProvider;

import topic.view.TopicInfoView;
import topic.view.TopicPageView;

import app.service.api.EventService;

import viewmodel.AssetBatchRunnable;

import circlemodel.CircleData;

/*
 * 圈子话题页面
 */
public class CircleTopicPage extends LifecycleViewHolder implements SkinAware {
    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private FrameLayout contentContainer;
    private ContentView contentView;
    /**
     * The loading, error and empty views come from the config's PageStateFactory and stay null
     * when none is set; each use of the loading and error views checks for null first.
     */
    private View loadingView;

    private View errorView;

    private View emptyView;
    /**
     * This is read from the host params under "circleId". It stays null if there are no params or
     * no such key, and it is sent as-is with the tracking events.
     */
    private String circleId = null;
    /**
     * onResume sets this and onPause clears it, so a pause is reported only after a resume.
     */
    private boolean resumed;

    /**
     * 资源状态变化回调
     */
    public static void applyResourceState(final CircleTopicPage host, UiResource resource) {
        // A null resource, or a state other than 1, 2 or 3, leaves every view as it is. For
        // example, state 3 shows only the error view and hides loading and content, while state 2
        // also pushes the resource data into contentView.
        if (resource != null) {
            // 1: 加载中
            if (resource.getState() == 1) {
                if (host.loadingView != null) {
                    host.loadingView.setVisibility(View.VISIBLE);
                }
                if (host.errorView != null) {
                    host.errorView.setVisibility(View.GONE);
                }
                if (host.contentView != null) {
                    host.contentView.setVisibility(View.GONE);
                }
            // 3: 加载失败
            } else if (resource.getState() == 3) {
                if (host.loadingView != null) {
                    host.loadingView.setVisibility(View.GONE);
                }
                if (host.errorView != null) {
                    host.errorView.setVisibility(View.VISIBLE);
                }
                if (host.contentView != null) {
                    host.contentView.setVisibility(View.GONE);
                }
            // 2: 加载成功
            } else if (resource.getState() == 2) {
                if (host.loadingView != null) {
                    host.loadingView.setVisibility(View.GONE);
                }
                if (host.errorView != null) {
                    host.errorView.setVisibility(View.GONE);
                }
                if (host.contentView != null) {
                    host.contentView.setVisibility(View.VISIBLE);
                }
                // The resource data must be a CircleData, or this cast throws.
                host.contentView.setData((CircleData) resource.getData());
            }
        }
    }

    private CircleTopicConfig config;
    /**
     * This is created in onCreate. createView passes it to ContentView and onViewCreated observes
     * it, so onCreate has to run before both.
     */
    private AssetBatchRunnable<?> viewModel;

    public CircleTopicPage(@NonNull HostConfig hostConfig,
                           @NonNull CircleTopicConfig config) {
        super(hostConfig);
        this.config = config;
        if (hostConfig.getParams() != null) {
            circleId = hostConfig.getParams().getString("circleId", null);
        }
    }

    @Override
    public void releaseUi() {
        // When the view model reports a change, the registered TopicInfoView is refreshed before
        // the page is released. The lookup result is cast to TopicPageView, so the registered
        // object must implement that type.
        if (viewModel.isChanged()) {
            // getClass() throws if no module factory was configured, so this call requires a
            // non-null module factory.
            config.getModuleFactory().getClass();
            ((TopicPageView<TopicInfo>) ServiceLocator
                    .get(TopicInfoView.class)).onRefresh();
        }
        super.releaseUi();
    }

    @NonNull
    @Override
    protected View createView(@NonNull Context context, @Nullable ViewGroup parent) {
        // Builds a vertical column. First comes a 60dp top bar holding a 24dp back icon placed
        // 20dp from the left and a bold 18dp title in the centre. Below it, a frame fills the rest
        // and stacks the content, error and loading views.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 60f)
        );

        RelativeLayout topBar = new RelativeLayout(context);
        rootLayout.addView(topBar, rootParams);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.icon_actionbar_back);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 24f),
                DensityUtils.dip2px(context, 24f)
        );
        backParams.leftMargin = DensityUtils.dip2px(context, 20f);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(backButton, backParams);
        backButton.setOnClickListener(v -> {
            // The click acts only when ClickUtils.isFastClickView returns true. ContentView then
            // gets the first chance to consume the back action, and the page is released only if
            // it declines.
            if (ClickUtils.isFastClickView(v)) {
                if (!contentView.handleBackKey()) {
                    releaseUi();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(config.getTitle());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(titleView, titleParams);

        contentContainer = new FrameLayout(context);
        ViewGroup.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(contentContainer, contentParams);

        // ContentView receives whatever viewModel holds at this point, so onCreate must already
        // have run.
        contentView = new ContentView(context, this, viewModel, config.getTemplate());
        contentView.setUiCallback(new ContentViewCallback(this));
        FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        contentContainer.addView(contentView, contentViewParams);

        PageStateFactory viewFactory = config.getViewFactory();
        if (viewFactory != null) {
            // The retry callback reads viewModel when it fires, so tapping retry on the error view
            // starts a fresh load.
            errorView = viewFactory.createErrorView(context, () -> viewModel.loadData());
            // The view factory must also be a NovelEmptyViewProvider, or this cast throws
            // ClassCastException.
            loadingView = ((NovelEmptyViewProvider) viewFactory).createLoadingView(context);
            emptyView = viewFactory.createEmptyView(context, null);
        }

        if (errorView != null) {
            FrameLayout.LayoutParams errorParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            contentContainer.addView(errorView, errorParams);
        }

        if (loadingView != null) {
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // The loading view is added after the error view, so the frame draws it on top when
            // both are visible.
            contentContainer.addView(loadingView, loadingParams);
        }

        if (emptyView != null) {
            // The empty view is not added to the frame; it is handed to ContentView instead.
            contentView.setEmptyView(emptyView);
        }

        loadmore.AudioBinderInterface loadMoreView = config.getLoadMoreView();
        if (loadMoreView != null) {
            contentView.setLoadMoreView(loadMoreView);
        }

        // The page starts in the same visible state as state 1 in applyResourceState, before any
        // resource arrives.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        // Applies skin colours once at creation. onSkinUpdate touches views built above, so it
        // cannot run before createView.
        onSkinUpdate();
        return rootLayout;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // The skin listener registered here is removed in onDestroy.
        SkinHelper.registerSkinListener(getContext(), this);
        // Each emitted UiResource goes to applyResourceState, and the observer is attached before
        // loadData starts the first load.
        viewModel.getUiResource().observe(this, resource -> applyResourceState(this, resource));
        viewModel.loadData();
    }

    @Override
    public void onCreate() {
        CircleTopicConfig config = this.config;
        AudioBinderInterface moduleFactory = config.getModuleFactory();
        DataMap arguments = getParams();
        moduleFactory.getClass();

        // The view model is built from the config and the page params; the module factory was only
        // checked for null above.
        viewModel = new AssetBatchRunnable<>(config, arguments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinHelper.unregisterSkinListener(getContext(), this);
        viewModel.onCleared();
    }

    @Override
    public void onPause() {
        if (resumed) {
            resumed = false;
            // The page id is String.valueOf(hashCode()), the same value onResume sends, so both
            // events refer to this page instance. circle_id may be null, which HashMap accepts.
            EventService eventService = ServiceProvider.get(EventService.class);
            Map<String, String> params = new HashMap<>();
            params.put("circle_id", circleId);
            eventService.trackPage(
                    "page_circle_topic",
                    String.valueOf(hashCode()),
                    "page_circle_topic",
                    params
            );
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        EventService eventService = ServiceProvider.get(EventService.class);
        Map<String, String> params = new HashMap<>();
        params.put("circle_id", circleId);
        // Resume sends a custom event, while the matching pause sends a page event.
        eventService.trackCustom("page_circle_topic", String.valueOf(hashCode()), params);
    }

    @Override
    public void onSkinUpdate() {
        // The title text and back-icon tint use R.color.CO1 and the background uses R.color.CO8,
        // each resolved again on every skin change.
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        backButton.setColorFilter(getContext().getResources().getColor(R.color.CO1));
        rootLayout.setBackgroundColor(getContext().getResources().getColor(R.color.CO8));

        contentView.updateSkin();
    }

    /**
     * 处理返回按键
     */
    public boolean handleBackPress() {
        // Returns true when ContentView consumed the back key. Otherwise it refreshes
        // TopicInfoView if the view model changed, as releaseUi does, and returns false so the
        // caller handles the back press.
        if (contentView.handleBackKey()) {
            return true;
        }
        if (viewModel.isChanged()) {
            config.getModuleFactory().getClass();
            ((TopicPageView<TopicInfo>) ServiceLocator
                    .get(TopicInfoView.class)).onRefresh();
        }
        return false;
    }
}
