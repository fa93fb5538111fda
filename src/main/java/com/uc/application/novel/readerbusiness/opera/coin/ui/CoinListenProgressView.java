/*
 * Builds a small listening-task badge in code: a progress bar behind a red-packet icon and reward
 * text, with a success label. The constructor lays out the views, draws the current progress and
 * sends an exposure statistic, and a tap opens the reward page and sends a click statistic with
 * the same extras. While attached it registers with ListenerRegistry and binds itself to the
 * scheduler's ProgressBinder, and a login or logout redraws it through refreshProgress. When
 * logged out the bar is empty. Otherwise the task level decides between a full bar and the first
 * unfinished primary task's seconds against its target.
 */
package com.uc.application.novel.readerbusiness.opera.coin.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskInfo;
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import account.listener.AccountListener;

import coin.CoinTaskSummary;

import dimen.DimenUtil;

import listener.ListenerRegistry;

import progress.ProgressBinder;

import auth.sms.NovelShareInfo;

import taskmanager.CoinTaskManager;

public class CoinListenProgressView extends FrameLayout implements AccountListener, OnClickListener {

    private ProgressBar progressBar;
    private ImageView coinIcon;
    private TextView coinText;
    private TextView successText;
    private ValueAnimator animator;
    /**
     * Scheduler taken from CoinTaskManager. It is bound to this view while attached and bound to
     * null on detach.
     */
    private ProgressBinder coinTaskObserver;

    /**
     * Sets the book_type label and the reward-page entry: 5 is webnovel, 3 local, 4 clouddrive, 6
     * himalaya, and any other value online.
     */
    private int sourceType;

    public CoinListenProgressView(@NonNull Context context, int sourceType) {
        super(context);
        this.sourceType = sourceType;
        coinTaskObserver = CoinTaskManager.getInstance().getScheduler();

        setOnClickListener(this);

        // The 80x20dp container sits at the bottom of this frame. The bar fills it and the icon
        // row is drawn over the bar.
        FrameLayout container = new FrameLayout(getContext());
        LayoutParams containerParams = new LayoutParams(DimenUtil.dp(80), DimenUtil.dp(20));
        containerParams.gravity = Gravity.BOTTOM;
        addView(container, containerParams);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.coin_listen_progress));
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar.setLayoutParams(progressBarParams);
        container.addView(progressBar);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(content);

        coinIcon = new ImageView(getContext());
        coinIcon.setImageDrawable(ResourceUtil.getDrawable("color_red_packet_icon.png", 480));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dp(14), DimenUtil.dp(14));
        iconParams.leftMargin = DimenUtil.dp(7);
        iconParams.rightMargin = DimenUtil.dp(2);
        content.addView(coinIcon, iconParams);

        // The coin text and the success text are each 14dp high, stacked in a column that is
        // itself 14dp high.
        LinearLayout textParent = new LinearLayout(getContext());
        textParent.setOrientation(LinearLayout.VERTICAL);
        content.addView(textParent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(14)));

        coinText = new TextView(getContext());
        coinText.setSingleLine();
        coinText.setEllipsize(TextUtils.TruncateAt.END);
        coinText.setTextColor(Color.parseColor("#FFFFFFFF"));
        coinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        coinText.setGravity(Gravity.CENTER_VERTICAL);
        textParent.addView(coinText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(14)));

        successText = new TextView(getContext());
        successText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        successText.setGravity(Gravity.CENTER_VERTICAL);
        successText.setTextColor(Color.parseColor("#FFFFFFFF"));
        successText.setText(ResourceUtil.getString(R.string.novel_farm_fertilizer_claim_succ));
        textParent.addView(successText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(14)));


        refreshProgress();

        CoinTaskSummary taskSummary = CoinTaskManager.getInstance().getListenTaskData();
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();

        Map<String, String> extras = new HashMap<>();
        // login_type is "0" when logged in and "1" when not. task_level is the finished primary
        // count, or "0" when there is no summary. The exposure is sent once for each view
        // constructed, not on each attach.
        extras.put("login_type", isLogin ? "0" : "1");
        extras.put("book_type", sourceType == 5 ? "webnovel"
                : sourceType == 3 ? "local"
                : sourceType == 4 ? "clouddrive"
                : sourceType == 6 ? "himalaya" : "online"
        );
        extras.put("task_level", taskSummary != null ? String.valueOf(taskSummary.getFinishedPrimaryCount()) : "0");

        NovelSDKEngine.getInstance().getPageService().trackExpose(
                buildStatEvent("listentask_coin_expose", "listentask_coin", "expose", extras)
        );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListenerRegistry.register(this);
        coinTaskObserver.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinding with null, and cancelling any running animator below, stop a detached view
        // from being updated.
        coinTaskObserver.bind(null);
        ListenerRegistry.unregister(this);

        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void resetView() {
    }

    public void setCoinText(String text) {
        coinText.setText(text);

        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) coinIcon.getLayoutParams();
        // The icon's right margin is 2dp when logged out and 4dp when logged in. setLayoutParams,
        // which requests a new layout, is called only when the value actually changes.
        int rightMargin = iconParams.rightMargin;
        if (!isLogin) {
            iconParams.rightMargin = DimenUtil.dp(2);
        } else {
            iconParams.rightMargin = DimenUtil.dp(4);
        }
        if (rightMargin != iconParams.rightMargin) {
            coinIcon.setLayoutParams(iconParams);
        }
    }

    /**
     * Packs a statistic into a NovelShareInfo. The three strings go into the title, chapter id and
     * cover url slots, for example "listentask_coin_expose", "listentask_coin" and "expose", while
     * book id, chapter title, author and source are fixed. A null extras map becomes an empty one.
     */
    private static NovelShareInfo buildStatEvent(String bookTitle, String chapterId, String coverUrl, Map<String, String> extras) {
        Map<String, String> safeExtras = extras == null ? new HashMap<>() : extras;
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_tts_listen");
        builder.setBookTitle(bookTitle);
        builder.setChapterTitle("page_tts_listen");
        builder.setChapterId(chapterId);
        builder.setCoverUrl(coverUrl);
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_reader");
        builder.setExtras(safeExtras);
        return new NovelShareInfo(builder);
    }

    private void refreshProgress() {
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // When logged out the badge shows the login text and an empty bar out of 100.
            setCoinText(ResourceUtil.getString(R.string.novel_cash_login));
            animateProgress(0L, 100L);
        } else {
            CoinTaskSummary taskSummary = CoinTaskManager.getInstance().getListenTaskData();
            if (taskSummary != null) {
                setCoinText(CoinTaskManager.getInstance().getTaskDispatcher().getRewardText("listen"));
                // Levels 3, 2 and 0 all show a full bar. Level 1 shows the first unfinished
                // primary task's seconds against its target time, and leaves the bar unchanged if
                // there is no such task. Any other level also leaves the bar as it was. A missing
                // summary only clears the text.
                if (taskSummary.getOtherLevel() == 3) {
                    animateProgress(100, 100);
                } else if (taskSummary.getOtherLevel() == 2) {
                    animateProgress(100, 100);
                } else if (taskSummary.getOtherLevel() == 0) {
                    animateProgress(100, 100);
                } else if (taskSummary.getOtherLevel() == 1) {
                    CoinTaskInfo info = taskSummary.getFirstUnfinishedPrimary();
                    if (info != null) {
                        animateProgress(info.getHasReadTimeSec(), info.getTargetTime());
                    }
                }
            } else {
                setCoinText("");
            }
        }
    }

    @Override
    public void refreshUserInfo() {

    }

    @Override
    public void showLoginPage() {

    }

    public void animateProgress(long progress, long max) {
        if (animator != null && animator.isRunning()) {
            // end() jumps a running animation to its final value, so the new one starts from
            // there.
            animator.end();
        }

        // Clearing the tint lets the progress drawable's own colours show.
        progressBar.setProgressTintList(null);
        progressBar.setMax((int) max);

        long currentProgress = progressBar.getProgress();
        // The 1000 ms animation runs only when the value grows and is not the maximum. For
        // example, with the bar at 30 of 120, a target of 60 animates from 30 to 60, while 120 or
        // 20 is set at once. Values are cast to int, and ProgressBar clamps them to the range 0 to
        // max.
        if (progress > currentProgress && progress != max) {
            animator = ValueAnimator.ofFloat(currentProgress, progress);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    progressBar.setProgress((int) value);
                }
            });
            animator.start();
        } else {
            progressBar.setProgress((int) progress);
        }
    }

    @Override
    public void onAccountLogin(String s) {
        refreshProgress();
    }

    @Override
    public void onAccountLogout() {
        refreshProgress();
    }

    @Override
    public void onClick(View view) {
        // The entry is "zmlisten_task" for source type 5 and "listen_task" otherwise. The click
        // statistic below is sent whether or not openRewardPage drops the tap or asks for login.
        CoinRewardPageManager.openRewardPage(getContext(), sourceType == 5 ? "zmlisten_task" : "listen_task");

        CoinTaskSummary taskSummary = CoinTaskManager.getInstance().getListenTaskData();
        boolean isLogin = NovelSDKEngine.getInstance().getSessionService().isLogin();

        Map<String, String> extras = new HashMap<>();
        extras.put("login_type", isLogin ? "0" : "1");
        extras.put("book_type", sourceType == 5 ? "webnovel"
                : sourceType == 3 ? "local"
                : sourceType == 4 ? "clouddrive"
                : sourceType == 6 ? "himalaya" : "online"
        );
        extras.put("task_level", taskSummary != null ? String.valueOf(taskSummary.getFinishedPrimaryCount()) : "0");

        NovelSDKEngine.getInstance().getPageService().trackClick(
                buildStatEvent("listentask_coin_click", "listentask_coin", "click", extras)
        );
    }

}
