/*
 * Shows a community-page card listing new-user tasks in a list that can be collapsed, or a looping
 * prize animation once every task is finished, and remembers completion per user in shared
 * preferences. The template builds a view whose onCreate creates both the task content and the
 * prize animation. setTemplateData binds only the first data it receives, and bindTaskInfo decides
 * which part is visible. One static listener, shared by all instances, marks a refresh as pending
 * from its callbacks and asks the most recently bound view to refresh. That view then reloads its
 * module data and rebinds only when task ids or statuses differ. TaskListRenderer reuses row views
 * across renders, reports each task's exposure once, and reports a click after routing.
 */
package com.norveza.platform.community.quark.home.templates;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplatePageLifecycle;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.CircleNewUserTaskInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.EventService;

import circle.CircleEnterStatusListener;

import locator.ServiceLocator;

import theme.SkinRefreshable;

import comment.CommentChangeListener;

import background.RoundBackground;

import attach.ViewAttachRegistry;

import task.NewUserTaskManager;

import observer.ObserverRegistry;

/**
 * 圈子新手任务模板（Native版本）
 */
public class NativeCircleNewUserTaskTemplate extends BaseTemplate<TemplateContainerData<CircleNewUserTaskInfo>> {

    /**
     * Created lazily on the first registerListener call and then kept for the whole process. It
     * holds only a weak reference to the last bound view, so instances share one pending-refresh
     * flag.
     */
    private static UserStateListener sharedListener;

    /**
     * Only the first call creates the listener and registers it with ObserverRegistry and the
     * account manager. Every call rebinds the weak reference, so only the most recently bound
     * callback receives refresh calls.
     */
    static void registerListener(RefreshCallback refreshCallback) {
        if (sharedListener == null) {
            sharedListener = new UserStateListener();
            ObserverRegistry.register(sharedListener);
            AccountManagerApi accountManagerApi = ServiceLocator.getService(AccountManagerApi.class);
            accountManagerApi.registerUserChangeListener(sharedListener);
        }
        sharedListener.bindView(refreshCallback);
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        // The same string is sent as the "template" biz parameter when module data is refreshed.
        return "NovelNewUserTasks";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The inflater's context is wrapped by ViewAttachRegistry before the view is built.
        return new NativeCircleNewUserTaskView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }

    /**
     * Implements TemplatePageLifecycle so page resume can trigger a refresh, and RefreshCallback
     * so the shared listener can reach it.
     */
    public static class NativeCircleNewUserTaskView extends BaseTemplateView implements TemplatePageLifecycle, RefreshCallback {

        private CircleNewUserTaskInfo circleNewUserTaskInfo;
        /**
         * Acts as a tri-state flag: null means nothing has been bound yet. setTemplateData binds
         * only while it is null, and the toggle click does nothing until it is set.
         */
        private Boolean isExpand;
        private ImageWidget bgImageView;
        private View contentView;
        private LottieAnimationView finishedAnimationView;
        private View bottomBgView;
        private TextView title;
        private LottieAnimationView imageView;
        private ImageWidget bgImageView2;
        private TaskListRenderer taskListRenderer;
        private TextView toggleTextView;
        private ImageView toggleImageView;

        /**
         * When expanded, shows every item with the arrow rotated 180 degrees. Otherwise it sets
         * isExpand to false (which also turns null into false) and shows at most showNum items.
         * For example, showNum 3 with 5 tasks shows the first 3, while showNum 0 or a 2-task list
         * shows all of them.
         */
        private void renderTaskList() {
            // Relies on circleNewUserTaskInfo already being set; both callers run only after
            // bindTaskInfo has stored it.
            CircleNewUserTaskInfo.TaskInfo taskInfo = circleNewUserTaskInfo.getTaskInfo();
            List<CircleNewUserTaskInfo.TaskItem> taskList = taskInfo.getList();
            if (isExpand != null && isExpand) {
                toggleTextView.setText("收起");
                toggleImageView.setRotation(180);
                taskListRenderer.setTaskItems(taskList);
                return;
            }

            isExpand = false;
            toggleTextView.setText("展开全部");
            toggleImageView.setRotation(0);

            // 只展示show_num个任务
            if (taskInfo.getShowNum() > 0 && taskList.size() > taskInfo.getShowNum()) {
                // subList returns a view over the original list, which the renderer keeps as its
                // item list.
                taskListRenderer.setTaskItems(taskList.subList(0, taskInfo.getShowNum()));
            } else {
                taskListRenderer.setTaskItems(taskList);
            }
        }

        /**
         * Stores the data first, so click handlers and refresh comparisons always see the latest
         * bound info, including info that ends up hidden.
         */
        private void bindTaskInfo(@NonNull CircleNewUserTaskInfo taskInfo) {
            circleNewUserTaskInfo = taskInfo;
            // If the data is invalid, or the per-user finished flag is already set, the whole card
            // is hidden. Once the flag is true, later binds for that user hide the card even if
            // the new data is unfinished.
            if (!taskInfo.isDataValid() || SharedPrefsUtil.getBoolean2("default_norveza_sp", getTaskFinishKey(), false)) {
                finishedAnimationView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                setVisibility(GONE);
                return;
            }

            if (taskInfo.getAllTaskIsFinish() == 0) {
                finishedAnimationView.setVisibility(GONE);
                contentView.setVisibility(VISIBLE);
                CircleNewUserTaskInfo.TaskInfo taskInfoData = taskInfo.getTaskInfo();
                if (bgImageView != null) {
                    bgImageView.setImageUrl("https://cdn.example/novel/new_user_task_bg.png");
                }
                if (title != null) {
                    title.setText(taskInfoData.getTitle());
                }
                // The task animation is loaded from the server URL, takes its image assets from
                // the "lottie/" folder, and loops without end until it is stopped.
                imageView.setAnimationFromUrl(taskInfoData.getUrl());
                imageView.setImageAssetsFolder("lottie/");
                imageView.setRepeatMode(ValueAnimator.RESTART);
                imageView.setRepeatCount(ValueAnimator.INFINITE);
                imageView.playAnimation();

                renderTaskList();
                // Only a view showing unfinished tasks becomes the listener's refresh target.
                registerListener(this);
            } else {
                // In the finished case the task content is hidden and the prize animation loops in
                // its place.
                contentView.setVisibility(GONE);
                finishedAnimationView.setVisibility(VISIBLE);
                finishedAnimationView.setAnimationFromUrl(taskInfo.getPrizeTipsInfo().getUrl());
                finishedAnimationView.setImageAssetsFolder("lottie/");
                finishedAnimationView.setRepeatMode(ValueAnimator.RESTART);
                finishedAnimationView.setRepeatCount(ValueAnimator.INFINITE);
                finishedAnimationView.playAnimation();

                // Persisting the flag means the prize animation appears on this bind only; the
                // next bind for the same user takes the hidden branch.
                NewUserTaskManager.getInstance().markAllFinished();
                SharedPrefsUtil.putBoolean("default_norveza_sp", getTaskFinishKey(), true);
            }
        }

        /**
         * The key is per user, so switching accounts reads a different flag. For example, user id
         * "42" gives "isNewUserTaskFinished42".
         */
        private static String getTaskFinishKey() {
            AccountManagerApi accountManagerApi = ServiceLocator.getService(AccountManagerApi.class);
            String userId = accountManagerApi.getUserId();
            return "isNewUserTaskFinished" + userId;
        }

        public NativeCircleNewUserTaskView(Context context) {
            super(context);
        }

        @Override
        public void onBindData(boolean first, int position) {
            super.onBindData(first, position);
            // Each bind checks whether events arrived while the view was off screen.
            requestTaskRefresh();
        }

        /**
         * Returns early unless data is bound, the tasks are unfinished both in the data and in the
         * persisted flag, and the shared listener has a refresh pending.
         */
        private void requestTaskRefresh() {
            if (circleNewUserTaskInfo == null || circleNewUserTaskInfo.getAllTaskIsFinish() != 0) {
                return;
            }

            if (SharedPrefsUtil.getBoolean2("default_norveza_sp", getTaskFinishKey(), false)) {
                // 已经完成任务，直接返回
                return;
            }

            if (sharedListener == null || !sharedListener.isRefreshPending()) {
                // 没有待处理的刷新，直接返回
                return;
            }

            // Passing false only clears the pending flag and calls no view back, so repeated
            // triggers do not start duplicate requests.
            sharedListener.requestRefresh(false);
            TemplateContainerData<CircleNewUserTaskInfo> containerData = getContainerData();

            if (containerData == null) {
                return;
            }

            Map<String, Object> bizParams = new HashMap<>();
            List<String> moduleIds = new ArrayList<>();
            moduleIds.add(containerData.getModuleId());
            // The module id list is sent as its toString form; for example, module id "m1" becomes
            // "[m1]".
            bizParams.put("moduleIds", moduleIds.toString());
            bizParams.put("template", "NovelNewUserTasks");

            // The reload is keyed by this card's data key and item position, and its callback
            // decides whether to rebind.
            getContainer().getDataHandler().refreshModuleData(containerData.getDataKey(), getItemPosition(), bizParams,
                    ((resultCode, data, error) -> {
                if (data != null && data.getData() instanceof CircleNewUserTaskInfo) {
                    CircleNewUserTaskInfo newTaskInfo = (CircleNewUserTaskInfo) data.getData();
                    // Replies that are missing, of another type or invalid are ignored, and the
                    // current display stays.
                    if (newTaskInfo != null && circleNewUserTaskInfo != null && newTaskInfo.isDataValid()) {
                        // 仅在数据有变化时更新任务列表
                        boolean needUpdate = false;
                        // A change in the finished state always rebinds; going from unfinished to
                        // finished switches the card to the prize animation.
                        if (newTaskInfo.getAllTaskIsFinish() != circleNewUserTaskInfo.getAllTaskIsFinish()) {
                            needUpdate = true;
                        } else if (newTaskInfo.getAllTaskIsFinish() != 0) {
                            // 新旧数据都已完成全部任务，无需更新
                            return;
                        } else {
                            CircleNewUserTaskInfo.TaskInfo oldTaskInfo = circleNewUserTaskInfo.getTaskInfo();
                            CircleNewUserTaskInfo.TaskInfo newTaskInfoData = newTaskInfo.getTaskInfo();

                            List<CircleNewUserTaskInfo.TaskItem> oldTaskList = oldTaskInfo.getList();
                            List<CircleNewUserTaskInfo.TaskItem> newTaskList = newTaskInfoData.getList();
                            // A missing list on either side, or a change in length, counts as a
                            // change without comparing items.
                            if (oldTaskList == null || newTaskList == null || oldTaskList.size() != newTaskList.size()) {
                                needUpdate = true;
                            } else {
                                // Items are compared by position on task id and status. For
                                // example, if the second item's status goes from 0 to 1 the card
                                // rebinds; the same items in a new order also count as a change.
                                for (int i = 0; i < oldTaskList.size(); i++) {
                                    CircleNewUserTaskInfo.TaskItem oldTaskItem = oldTaskList.get(i);
                                    CircleNewUserTaskInfo.TaskItem newTaskItem = newTaskList.get(i);
                                    if (!TextUtils.equals(oldTaskItem.getTaskId(), newTaskItem.getTaskId())
                                            || oldTaskItem.getStatus() != newTaskItem.getStatus()) {
                                        needUpdate = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (needUpdate) {
                            // Rebinding keeps the current isExpand, so an expanded list stays
                            // expanded.
                            bindTaskInfo(newTaskInfo);
                        }
                    }
                }
            }));
        }

        @Override
        public void onCreate(Context context) {
            // Inflated without attaching to this view, then added through addContentView so the
            // base view controls where it goes.
            contentView = LayoutInflater.from(context).inflate(R.layout.qk_circle_new_user_task_view, this, false);
            bgImageView = contentView.findViewById(R.id.bg_1);
            bgImageView2 = contentView.findViewById(R.id.bg_2);
            // The second background image is shown without a mask.
            bgImageView2.setNeedMask(false);
            bottomBgView = contentView.findViewById(R.id.bottom_bg);
            title = contentView.findViewById(R.id.title);
            imageView = contentView.findViewById(R.id.prize_image);
            // Scales the prize animation to the ratio of 100dp to 300dp, which is about one third.
            float prizeImageScale = DensityUtils.dip2px(context, 100f) * 1.0f / DensityUtils.dip2px(context, 300);
            imageView.setScale(prizeImageScale);

            LinearLayout taskListContainer = contentView.findViewById(R.id.task_list);
            taskListRenderer = new TaskListRenderer(context, taskListContainer);

            View toggleAction = contentView.findViewById(R.id.toggle_action);
            toggleTextView = contentView.findViewById(R.id.toggle_text);
            toggleImageView = contentView.findViewById(R.id.toggle_image);
            toggleAction.setOnClickListener(v -> {
                // The click goes on only when ClickUtils.isFastClick returns true; the same guard
                // appears on every click handler here.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Ignored before the first bind, while isExpand is still null.
                if (isExpand != null) {
                    isExpand = !isExpand;
                    renderTaskList();
                }
            });

            View clickView = contentView.findViewById(R.id.click_region);
            clickView.setOnClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // A click on the card area opens the task-info deep link only while tasks are
                // unfinished.
                if (circleNewUserTaskInfo != null && circleNewUserTaskInfo.isDataValid()) {
                    int allFinished = circleNewUserTaskInfo.getAllTaskIsFinish();
                    if (allFinished == 0) {
                        String deepLink = circleNewUserTaskInfo.getTaskInfo().getDeepLink();
                        RouterApi router = ServiceLocator.get(RouterApi.class);
                        router.route(deepLink);
                    }
                }
            });

            addContentView(contentView);

            finishedAnimationView = new LottieAnimationView(context);
            // Width is the screen width minus 24dp, and the animation scale is that width divided
            // by 1053dp in pixels.
            int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 24f);
            float scale = width * 1.0f / DensityUtils.dip2px(context, 1053);
            finishedAnimationView.setScale(scale);

            // The height keeps a 1053:270 ratio with integer division; for example, a 1000px width
            // gives 270000 / 1053 = 256px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    width * 270 / 1053);
            finishedAnimationView.setLayoutParams(params);
            finishedAnimationView.setScaleType(ImageView.ScaleType.FIT_XY);
            finishedAnimationView.setOnClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // The prize animation routes to the prize deep link only when the bound data is
                // finished.
                if (circleNewUserTaskInfo != null && circleNewUserTaskInfo.isDataValid() && circleNewUserTaskInfo.getAllTaskIsFinish() != 0) {
                    String deepLink = circleNewUserTaskInfo.getPrizeTipsInfo().getDeepLink();
                    RouterApi router = ServiceLocator.get(RouterApi.class);
                    router.route(deepLink);
                }
            });
            addContentView(finishedAnimationView);
            // Applies the current skin once, now that every view it touches exists.
            onSkinUpdate();
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CircleNewUserTaskInfo taskInfo = (CircleNewUserTaskInfo) data;
            if (getContainerData() != null) {
                getContainerData().setStatPage("page_community");
            }

            if (isExpand == null) {
                isExpand = false;
                bindTaskInfo(taskInfo);
                int margin = dpToPx(12);
                // The first card, when unfinished, gets no top margin; every other case gets a
                // 12dp top margin. All cases get 12dp on the left and right.
                if (position == 0 && taskInfo.getAllTaskIsFinish() == 0) {
                    setWrapperMargins(margin, 0, margin, 0);
                } else {
                    setWrapperMargins(margin, margin, margin, 0);
                }
            }
        }

        @Override
        public void onSkinUpdate() {
            boolean isLightTheme = SkinHelper.isNotDarkContext(getContext());
            // Dark skins dim both animations to 75% opacity, tint the first background, and switch
            // the second background to its night image.
            float alpha = isLightTheme ? 1.0f : 0.75f;

            if (bgImageView != null) {
                // 0 代表取消着色，保留原色
                bgImageView.setColorFilter(isLightTheme ? 0 : 0xff222222);
            }
            if (bgImageView2 != null) {
                String imageUrl = isLightTheme
                        ? "https://cdn.example/novel/new_user_task_bg2_day.webp"
                        : "https://cdn.example/novel/new_user_task_bg2_night.webp";
                bgImageView2.setImageUrl(imageUrl);
            }
            if (imageView != null) {
                imageView.setAlpha(alpha);
            }
            if (finishedAnimationView != null) {
                finishedAnimationView.setAlpha(alpha);
            }
            if (bottomBgView != null) {
                // The bottom background is a rounded rectangle with 0 for the first two corner
                // radii and 4dp for the last two.
                int bgColor = getContext().getResources().getColor(R.color.CO9);
                Drawable bgDrawable = SkinHelper.createRoundRectDrawable(bgColor, 0, 0,
                        DensityUtils.dip2px(getContext(), 4),
                        DensityUtils.dip2px(getContext(), 4));
                bottomBgView.setBackground(bgDrawable);
            }
            if (toggleImageView != null) {
                toggleImageView.setColorFilter(getContext().getResources().getColor(R.color.CO3));
            }
            if (taskListRenderer != null) {
                // Rows are re-rendered so the button colors and backgrounds pick up the new skin
                // resources.
                taskListRenderer.render();
            }
        }

        @Override
        public void onResume() {
            // Returning to the page runs the same guarded refresh as a bind.
            requestTaskRefresh();
        }

        @Override
        public void onPause() {

        }

        @Override
        protected void onAttachedToWindow() {
            // On reattach, restarts whichever animation matches the bound finished state if it is
            // not already running.
            super.onAttachedToWindow();
            if (circleNewUserTaskInfo == null) {
                return;
            }

            if (circleNewUserTaskInfo.getAllTaskIsFinish() == 0) {
                if (imageView != null && !imageView.isAnimating()) {
                    imageView.playAnimation();
                }
            } else {
                if (finishedAnimationView != null && !finishedAnimationView.isAnimating()) {
                    finishedAnimationView.playAnimation();
                }
            }
        }

        /**
         * Left empty, so backgrounds passed through this method are not applied.
         */
        @Override
        public void setBackgroundDrawable(Drawable background) {

        }

        @Override
        public void onTemplateExposed() {
            super.onTemplateExposed();
            if (taskListRenderer != null) {
                taskListRenderer.enableExposure();
            }
        }

        @Override
        public void refresh() {
            // A view that is not on screen leaves the pending flag set, so a later bind or resume
            // performs the refresh.
            if (!isShown()) {
                return;
            }
            requestTaskRefresh();
        }
    }

    /**
     * Each event callback calls requestRefresh(true). This sets the pending flag and calls refresh
     * on the bound view if that view is still reachable.
     */
    private static class UserStateListener
            implements AccountManagerApi.AccountChangeListener, AccountManagerApi.UploadProgressListener, SkinRefreshable,
            CommentChangeListener, CircleEnterStatusListener, AccountManagerApi.UploadResultListener {
        private WeakReference<RefreshCallback> weakReference;
        /**
         * Cleared only by requestTaskRefresh, right before it starts a reload.
         */
        private boolean shouldRefresh;

        @Override
        public void onStatusChanged(String postId, int state) {
            // Only state 1 marks a refresh as pending; other states are ignored.
            if (state == 1) {
                requestRefresh(true);
            }
        }

        @Override
        public void onUploadFailed(String postId, String url, String error) {
            requestRefresh(true);
        }

        @Override
        public void onPostChanged(@NonNull PostInfo postInfo, String reason) {
            requestRefresh(true);
        }

        @Override
        public void onReplyPublished(boolean success, @NonNull PostInfo postInfo, @Nullable ReplyInfo lastReplyInfo,
                @NonNull ReplyInfo replyInfo) {
            // Failed replies do not trigger a refresh.
            if (!success) {
                return;
            }
            requestRefresh(true);
        }

        @Override
        public void onReplyChanged(@NonNull PostInfo postInfo, @Nullable ReplyInfo lastReplyInfo, @NonNull ReplyInfo replyInfo) {

        }

        @Override
        public void onUploadSuccess(String postId, String url) {

        }

        public boolean isRefreshPending() {
            return shouldRefresh;
        }

        @Override
        public void onAccountChanged(@NonNull AccountManagerApi.UserIdProvider oldUserIdProvider,
                @NonNull AccountManagerApi.UserIdProvider newUserIdProvider) {
            requestRefresh(true);
        }

        public void bindView(RefreshCallback refreshCallback) {
            weakReference = new WeakReference<>(refreshCallback);
        }

        /**
         * The flag is stored whatever the value. Only a true value, with a live bound callback,
         * triggers refresh.
         */
        public void requestRefresh(boolean shouldRefresh) {
            this.shouldRefresh = shouldRefresh;
            if (shouldRefresh && weakReference != null) {
                RefreshCallback callback = weakReference.get();
                if (callback != null) {
                    callback.refresh();
                }
            }
        }
    }

    private interface RefreshCallback {
        void refresh();
    }

    /**
     * Owns the row views inside the given container and keeps the current task list so skin
     * updates can re-render it.
     */
    private static class TaskListRenderer {

        private final Context context;
        private final LinearLayout container;
        private List<CircleNewUserTaskInfo.TaskItem> taskItems;

        /**
         * Once enabled it stays on, so every later render also reports exposure for its rows.
         */
        private boolean isExposureEnabled;

        public TaskListRenderer(Context context, LinearLayout container) {
            this.context = context;
            this.container = container;
        }

        public void setTaskItems(List<CircleNewUserTaskInfo.TaskItem> taskItems) {
            this.taskItems = taskItems;
            render();
        }

        /**
         * Repeat calls are harmless, because reportTaskExpose skips items already marked as
         * exposed.
         */
        public void enableExposure() {
            isExposureEnabled = true;
            if (taskItems != null) {
                for (CircleNewUserTaskInfo.TaskItem taskItem : taskItems) {
                    reportTaskExpose(taskItem);
                }
            }
        }

        /**
         * Saves the current rows, empties the container, then reuses the rows by index and
         * inflates only the missing ones. For example, with 5 old rows and 3 items, rows 0 to 2
         * are reused and 2 are dropped; with 3 old rows and 5 items, 2 are inflated.
         */
        public void render() {
            int childCount = container.getChildCount();
            List<View> childViews = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                childViews.add(container.getChildAt(i));
            }
            // The saved rows must be detached here before they can be added again below.
            container.removeAllViews();

            int size = (taskItems == null) ? 0 : taskItems.size();
            if (size == 0) {
                return;
            }

            for (int i = 0; i < size; i++) {
                View view = i < childViews.size() ? childViews.get(i) : null;
                TaskItemViewHolder viewHolder;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.qk_circle_new_user_task_item, container, false);
                    viewHolder = new TaskItemViewHolder();
                    view.setTag(viewHolder);
                    viewHolder.rootView = view;
                    viewHolder.dividerView = view.findViewById(R.id.divider);
                    viewHolder.iconWidget = view.findViewById(R.id.icon);
                    viewHolder.titleView = view.findViewById(R.id.title);
                    viewHolder.jumpButton = view.findViewById(R.id.jump_btn);
                } else {
                    // Reused rows always carry a holder, because every row made by this method
                    // sets its tag on creation.
                    viewHolder = (TaskItemViewHolder) view.getTag();
                }

                CircleNewUserTaskInfo.TaskItem taskInfo = taskItems.get(i);
                // Only the first row hides its divider.
                viewHolder.dividerView.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                viewHolder.iconWidget.setDefaultDrawable(R.drawable.new_user_task_default_icon);
                viewHolder.iconWidget.setImageUrl(taskInfo.getIcon());
                viewHolder.titleView.setText(taskInfo.getTaskName());
                // Status 0 shows the unfinished button style and makes the row clickable; any
                // other status shows the finished style.
                if (taskInfo.getStatus() == 0) {
                    viewHolder.jumpButton.setText("去完成");
                    viewHolder.jumpButton.setTextColor(context.getResources().getColor(R.color.CO25));
                    Drawable background = RoundBackground.createRoundRect(context.getResources().getColor(R.color.CO10), DensityUtils.dip2px(context, 4));
                    viewHolder.jumpButton.setBackground(background);
                    viewHolder.rootView.setOnClickListener(v -> onTaskClick(this, taskInfo, v));
                } else {
                    viewHolder.jumpButton.setText("已完成");
                    viewHolder.jumpButton.setTextColor(context.getResources().getColor(R.color.CO3));
                    Drawable background = RoundBackground.createStrokeRoundRect(0, 0, context.getResources().getColor(R.color.CO5), DensityUtils.dip2px(context, 0.5f),
                            DensityUtils.dip2px(context, 4));
                    viewHolder.jumpButton.setBackground(background);
                    // Clearing the listener matters because a reused row may still hold the click
                    // handler of an earlier unfinished task.
                    viewHolder.rootView.setOnClickListener(null);
                }

                if (isExposureEnabled) {
                    reportTaskExpose(taskInfo);
                }
                container.addView(view);
            }
            // Requests layout once after all rows are added.
            container.requestLayout();
        }


        /**
         * Routes when the account service reports itself available. Otherwise it calls login with
         * a callback and routes only on result 0. The click is reported only after routing.
         */
        public static void onTaskClick(TaskListRenderer taskListRenderer, CircleNewUserTaskInfo.TaskItem taskInfo, View v) {
            if (!ClickUtils.isFastClick()) {
                return;
            }
            AccountManagerApi accountManagerApi = ServiceLocator.getService(AccountManagerApi.class);
            if (accountManagerApi.isAvailable()) {
                String deepLink = taskInfo.getTaskDeepLink();
                RouterApi router = ServiceLocator.get(RouterApi.class);
                router.route(deepLink);
                taskListRenderer.reportTaskClick(taskInfo);
            } else {
                accountManagerApi.login(taskListRenderer.context, "", result -> {
                    onLoginResult(taskListRenderer, taskInfo, result);
                });
            }
        }

        public static void onLoginResult(TaskListRenderer taskListRenderer, CircleNewUserTaskInfo.TaskItem taskInfo, int result) {
            if (result == 0) {
                String deepLink = taskInfo.getTaskDeepLink();
                RouterApi router = ServiceLocator.get(RouterApi.class);
                router.route(deepLink);
                taskListRenderer.reportTaskClick(taskInfo);
            }
        }

        /**
         * Sends one click event per call with the task name; unlike exposure, clicks are not
         * deduplicated.
         */
        private void reportTaskClick(CircleNewUserTaskInfo.TaskItem taskItem) {
            if (taskItem == null) {
                return;
            }
            Map<String, String> args = new HashMap<>();
            args.put("task_name", taskItem.getTaskName());
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackClick("page_community", "page_community",
                    "page_community_newuser_module_task_clk", args);
        }

        private void reportTaskExpose(CircleNewUserTaskInfo.TaskItem taskItem) {
            // The exposed flag is stored on the task item and set before sending, so each item
            // object is reported at most once.
            if (taskItem == null || taskItem.isExposed()) {
                return;
            }
            taskItem.setExposed(true);
            Map<String, String> args = new HashMap<>();
            args.put("task_name", taskItem.getTaskName());
            args.put("task_status", String.valueOf(taskItem.getStatus()));
            EventService eventService = ServiceLocator.get(EventService.class);
            eventService.trackExposure("page_community", "page_community",
                    "page_community_newuser_module_task_expose", args);
        }
    }

    /**
     * Stored as each row's tag so render can rebind reused rows without calling findViewById
     * again.
     */
    private static class TaskItemViewHolder {
        private View rootView;
        private View dividerView;
        private ImageWidget iconWidget;
        private TextView titleView;
        private TextView jumpButton;
    }
}
