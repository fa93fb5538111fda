/*
 * A circle topic-management window. The constructor builds a HostConfig for this window and a
 * CircleTopicConfig carrying the page's Chinese UI texts, its title, a module factory, a footer
 * loader and an empty-view provider, then creates CircleTopicPage from both. The empty-view
 * provider restyles each empty message it creates and records a task in pendingActions, and
 * applyTheme reruns every recorded task so those hints follow theme changes. Back is offered to
 * the page first.
 */
package com.uc.application.novel.community;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateConfig;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.application.novel.framework.NovelWindowViewCallback;

import app.circle.topic.CircleTopicConfig;
import app.circle.topic.CircleTopicPage;
import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder.HostConfig;
import quark.novel.util.SkinImageUtils;
import loadmoreview.PullToRefreshConfig;
import topicmodule.TopicModuleFactory;

import java.util.ArrayList;
import java.util.List;

public class CircleTopicPageWindow extends AbsCommunityWindow {

    private CircleTopicPage presenter;
    /**
     * One task is added for each empty view created with a tagged message, and the list is not
     * cleared in this class, so every task recorded so far reruns on each applyTheme.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();

    public CircleTopicPageWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(SkinImageUtils.getSkinContext(context), windowManager, params);

        HostConfig.HostConfigBuilder builder = new HostConfig.HostConfigBuilder(getContext());
        builder.setOwner(getLifecycleOwner());
        builder.setParams(params);
        builder.setContainer(this);
        builder.setCallback(new NovelWindowViewCallback(this));
        HostConfig hostConfig = builder.build();

        CircleTopicConfig config = new CircleTopicConfig();
        TemplateConfig templateConfig = new TemplateConfig();
        templateConfig.put("config_create_desc", "创建圈内话题，可以让圈子更活跃哦～");
        templateConfig.put("config_create_btn_text", "新建话题");
        templateConfig.put("config_list_title_prefix", "已创建话题 ");
        templateConfig.put("config_delete_success_toast", "话题删除成功");
        templateConfig.put("config_delete_dialog_title", "确定删除话题吗？");
        templateConfig.put("config_delete_dialog_content", "删除后该话题中原有的帖子将不再显示话题信息哦～");
        templateConfig.put("config_ask_save_config", "是否保存话题配置？");
        // The %d placeholder expects one integer argument when this text is formatted.
        templateConfig.put("config_up_to_limit_toast", "圈内最多可创建%d个话题");
        templateConfig.put("config_cont_create_when_edit_mode", "请先完成话题管理");
        config.setTemplate(templateConfig);
        config.setTitle("话题管理");
        config.setModuleFactory(new TopicModuleFactory());
        PullToRefreshConfig pullToRefreshConfig = new PullToRefreshConfig();
        // Each footer is built from the context of the parent group passed to the factory.
        pullToRefreshConfig.setFooterFactory(group -> new FooterLoadingLayout(group.getContext()));
        config.setLoadMoreView(pullToRefreshConfig);
        config.setViewFactory(new CircleEmptyViewProvider());

        presenter = new CircleTopicPage(hostConfig, config);
        applyTheme();
    }

    @Override
    protected String getReachPageName() {
        return "TopicManage";
    }

    @Override
    protected void handleBack() {
        // The page gets the back press first, and the window finishes only when the page reports
        // it did not handle it.
        if (!presenter.handleBackPress()) {
            finishWindow(true);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // Recorded hint tasks rerun after the base theme is applied, so they restyle their views
        // with the new theme's resources.
        for (Runnable pendingAction : pendingActions) {
            pendingAction.run();
        }

        Context context = getContext();
        mStatusBarParam.setStatusBarColor(context.getResources().getColor(R.color.CO8));
    }

    /**
     * The topic list's empty view: the default one, with its message restyled as the topic hint
     * (EmptyTopicHintTask), again on each applyTheme.
     */
    class CircleEmptyViewProvider extends NovelEmptyViewProvider {
        final CircleTopicPageWindow window = CircleTopicPageWindow.this;

        @NonNull
        @Override
        public View createEmptyView(@NonNull Context context, String des) {
            View view = super.createEmptyView(context, des);
            // If the default layout has no view with this tag, or it is not a TextView, nothing is
            // restyled and no task is recorded.
            View viewWithTag = view.findViewWithTag("empty_message_text");

            if (viewWithTag instanceof TextView) {
                TextView textView = (TextView) viewWithTag;
                textView.setGravity(Gravity.CENTER);
                // 8dp of extra line spacing is added, and the existing multiplier is kept.
                textView.setLineSpacing(DensityUtils.dpToPx(context, 8.0F), textView.getLineSpacingMultiplier());
                // The task runs once now and is kept so applyTheme can run it again.
                Runnable runnable = new EmptyTopicHintTask(this, viewWithTag);
                pendingActions.add(runnable);
                runnable.run();
            }

            return view;
        }
    }
}
