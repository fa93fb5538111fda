/*
 * Builds one row of a download list: a bold section title above an inflated item layout that holds
 * an icon, a title, a progress bar, speed and size texts, a checkbox and two status buttons, one
 * for the download and one for cloud save. Callers push state in through the public setters. The
 * private setDownloadStatus and setCloudStatus record that state in status and cloudStatusType and
 * redraw each button through updateStatusView. The cloud label for an idle task depends on status,
 * so the download state should be set before the cloud state. Taps and long presses go to the
 * listener together with position and the view tag, and selection mode swaps both status buttons
 * for the checkbox.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeColorDrawable;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.BackupStatHelper;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListViewAdapter;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadProgressBar;
import com.alrivik.ui.widget.auto.theme.ATTextView;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;
import download.AppBarOffsetListener;
import download.BackClickListener;
import ops.download.RewardManager;

/**
 * Acts as the click and long-click listener for the item layout and for both status buttons, so
 * onClick tells them apart by the view it receives.
 */
public class VideoCacheItemView extends LinearLayout implements View.OnLongClickListener, View.OnClickListener {
    private Context context;
    private View itemView;
    private DownloadProgressBar progressBar;
    /**
     * Button that shows the download state, filled by setDownloadStatus; a tap on it opens the
     * item.
     */
    private StatusHolder downloadStatus;
    /**
     * Button that shows the cloud-save state, filled by setCloudStatus; it stays hidden when
     * cloudHidden is set.
     */
    private StatusHolder cloudStatus;
    /**
     * Every use casts this to DownloadListViewAdapter, so any listener passed in must be one;
     * while it is null, taps outside selection mode do nothing.
     */
    private BackupStatHelper listener;
    private ImageView downloadIcon;
    private ATTextView titleText;
    private ATTextView completeTipsText;
    private ImageView completeTipIcon;

    /**
     * Last download state recorded by setDownloadStatus; only PREPARE, DOWNLOADING, PAUSE,
     * COMPLETE or FAIL replace the initial INIT.
     */
    private StatusType status = StatusType.INIT;
    /**
     * Last cloud state; it is handed to the adapter when the cloud button is tapped.
     */
    private StatusType cloudStatusType = StatusType.INIT;
    private ImageView checkBox;
    /**
     * While true, updateStatusView hides status buttons instead of showing them, and taps toggle
     * the checkbox.
     */
    private boolean selectionMode = false;
    /**
     * Row index from setPosition, handed back to the adapter with every event.
     */
    private int position;
    private Drawable beginIcon;
    private Drawable pauseIcon;
    private Drawable retryIcon;
    private Drawable moreIcon;
    private Drawable cloudSyncIcon;
    private Drawable highSpeedIcon;
    private Drawable highSpeedIngIcon;
    /**
     * Loaded on first use by the reward-ad cloud state and kept afterwards.
     */
    private Drawable highSpeedRewardIcon;
    private Drawable checkBoxOffIcon;
    private Drawable checkBoxOnIcon;
    private Drawable cloudSyncFailIcon;
    private Drawable cloudSyncOkIcon;
    private ImageView playingButton = null;
    private View playingArea = null;
    private ATTextView playingSizeText = null;
    private ATTextView playingSpeedText = null;
    /**
     * Picks the progress drawable, the speed text color and the completion tip. Each setter reads
     * it when it runs, and setHighDownload does not redraw the status buttons.
     */
    private boolean highDownload = false;
    private ImageView highSpeedTextIcon = null;
    /**
     * Chooses between the two labels an idle cloud button shows once the download is complete.
     */
    private boolean isVideoCache = false;
    /**
     * Read by initViews, so it must be assigned before initViews runs.
     */
    private boolean cloudHidden;

    private TextView sectionTitle;

    /**
     * Shows the button with the given icon, text and content description only when visible is
     * requested and selection mode is off; otherwise the button is hidden. The text color goes
     * back to default gray on every call, so a caller that wants another color must set it
     * afterwards, as the FAIL and high-speed branches do. The hiding path passes a null icon and
     * text, and neither is applied.
     */
    private void updateStatusView(StatusHolder holder, Drawable drawable, String text, boolean visible) {
        if (visible && !selectionMode) {
            if (holder.container.getVisibility() != VISIBLE) {
                holder.container.setVisibility(VISIBLE);
            }
            holder.icon.setImageDrawable(drawable);
            holder.icon.setContentDescription(text);
            holder.text.setText(text);
            holder.text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        } else {
            holder.container.setVisibility(GONE);
        }
    }

    /**
     * Read only by the CLOUD_SAVE_IDLE branch of setCloudStatus, so it affects labels drawn after
     * it is set.
     */
    public void setIsVideoCache(boolean videoCache) {
        this.isVideoCache = videoCache;
    }

    /**
     * The visibility of playingArea also decides what a tap on the row body does in onClick.
     */
    public void setPlayingButtonVisibility(boolean visibility) {
        if (visibility) {
            playingArea.setVisibility(VISIBLE);
        } else {
            playingArea.setVisibility(GONE);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        setOrientation(VERTICAL);
        //初始化图片资源
        beginIcon = ResourceUtil.getDrawable("download_begin.webp");
        pauseIcon = ResourceUtil.getDrawable("download_pause.png");
        retryIcon = ResourceUtil.getDrawable("download_status_retry.webp");
        moreIcon = ResourceUtil.getThemeDrawable("more.svg");
        cloudSyncIcon = ResourceUtil.getThemeDrawable("cloud_sync.png");
        cloudSyncFailIcon = ResourceUtil.getThemeDrawable("cloud_sync_fail.png");
        cloudSyncOkIcon = ResourceUtil.getDrawable("cloud_sync_ok.png");
        highSpeedIcon = ResourceUtil.getDrawable("highspeed_icon.png");
        highSpeedIngIcon = ResourceUtil.getDrawable("highspeed_ing_icon.png");
        ResourceUtil.getDrawable("bookmark_warning.svg");

        sectionTitle = new TextView(context);
        sectionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        sectionTitle.setTypeface(null, Typeface.BOLD);
        sectionTitle.setTextColor(ResourceUtil.getColor("default_bubble_dark"));
        LayoutParams titleLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLP.leftMargin = DimenUtil.dpToPx(20.0f);
        addView(sectionTitle, titleLP);

        // Inflated with no parent, so its layout params come from the explicit addView further
        // down.
        itemView = LayoutInflater.from(context).inflate(R.layout.video_cache_item_progressbarview, null);
        itemView.setBackgroundDrawable(ResourceUtil.getListItemBackground());
        itemView.setOnLongClickListener(this);
        itemView.setOnClickListener(this);
        progressBar = itemView.findViewById(R.id.download_process_bar);
        // Matches the cap of 100 that setProgress applies.
        progressBar.setMaxProgress(100);
        Drawable drawable = new ThemeColorDrawable(ResourceUtil.getColor("download_task_progress_bg_color"));
        progressBar.setProgressBackgroundDrawable(drawable);
        // Runs while highDownload is still false, so the low-speed color is used until
        // setHighDownload is called.
        updateProgressStyle();
        downloadStatus = new StatusHolder();
        downloadStatus.container = itemView.findViewById(R.id.download_status);
        downloadStatus.icon = itemView.findViewById(R.id.download_status_icon);
        downloadStatus.text = itemView.findViewById(R.id.download_status_text);

        cloudStatus = new StatusHolder();
        cloudStatus.container = itemView.findViewById(R.id.cloud_status);
        cloudStatus.icon = itemView.findViewById(R.id.cloud_status_icon);
        cloudStatus.text = itemView.findViewById(R.id.cloud_status_text);

        downloadIcon = itemView.findViewById(R.id.download_icon);
        titleText = itemView.findViewById(R.id.download_title);
        completeTipsText = itemView.findViewById(R.id.download_complete_tips);
        completeTipIcon = itemView.findViewById(R.id.download_complete_tip_icon);
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        completeTipsText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));

        // Both buttons share this view's onClick with the item itself; onClick tells them apart by
        // comparing the clicked view.
        downloadStatus.container.setOnClickListener(this);
        cloudStatus.container.setOnClickListener(this);

        playingButton = itemView.findViewById(R.id.playing_btn);
        highSpeedTextIcon = itemView.findViewById(R.id.download_high_speed_text_icon);
        playingArea = itemView.findViewById(R.id.playing_area);
        playingButton.setClickable(true);
        playingSizeText = itemView.findViewById(R.id.playing_text_size);
        playingSizeText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        playingSpeedText = itemView.findViewById(R.id.playing_text_speed);
        playingButton.setImageDrawable(ResourceUtil.getDrawable("download_play.png"));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Added after the title and stretched to full width, so the item fills the row below any
        // section title.
        addView(itemView, layoutParams);

        checkBox = itemView.findViewById(R.id.download_checkoutbox);
        checkBoxOffIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
        checkBoxOnIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");

        // Hides the cloud button from the start; resetSelectMode also leaves it hidden for such
        // rows.
        if (cloudHidden) {
            cloudStatus.icon.setVisibility(GONE);
            cloudStatus.text.setVisibility(GONE);
            cloudStatus.container.setVisibility(GONE);
        }
    }


    /**
     * Records the cloud state and redraws the cloud button. Labels can depend on highDownload and
     * on the current download status. For CLOUD_SAVE_IDLE, a completed video-cache task shows the
     * space-saving label, any other completed task shows the loss-prevention label, and an
     * unfinished task shows the save-to-drive label. Types that have no case here, such as INIT or
     * the download states, are stored but leave the button unchanged.
     */
    private void setCloudStatus(StatusType statusType) {
        cloudStatusType = statusType;
        switch (cloudStatusType) {
            case CLOUD_SAVE_COMPLETE:
                updateStatusView(cloudStatus, cloudSyncOkIcon, highDownload ? "已上云" : "查看", true);
                break;
            case CLOUD_SAVE_FAIL:
                updateStatusView(cloudStatus, cloudSyncFailIcon, "重试", true);
                break;
            case CLOUD_SAVE_DOING:
                updateStatusView(cloudStatus, cloudSyncIcon, "上传中", true);
                break;
            case CLOUD_SAVE_QUEUE:
                updateStatusView(cloudStatus, cloudSyncIcon, "等待中", true);
                break;
            case CLOUD_SAVE_IDLE:
                if (status == StatusType.COMPLETE) {
                    if (isVideoCache) {
                        updateStatusView(cloudStatus, cloudSyncIcon, "省空间", true);
                    } else {
                        updateStatusView(cloudStatus, cloudSyncIcon, "防丢失", true);
                    }
                } else {
                    updateStatusView(cloudStatus, cloudSyncIcon, "存网盘", true);
                }
                break;
            // If the download has failed, the button shows the uploaded look instead of the
            // speed-up label. Otherwise the highlight color is applied after updateStatusView,
            // because that call resets the color.
            case CLOUD_SAVE_HIGH_DOWN_ING:
                if (status == StatusType.FAIL) {
                    updateStatusView(cloudStatus, cloudSyncOkIcon, "已上云", true);
                } else {
                    updateStatusView(cloudStatus, highSpeedIngIcon, "加速中", true);
                    cloudStatus.text.setTextColor(ResourceUtil.getColor("download_item_highspeed_text_color"));
                }
                break;
            case CLOUD_SAVE_IDLE_HIGH_DOWN:
                updateStatusView(cloudStatus, highSpeedIcon, "高速下载", true);
                break;
            case CLOUD_SAVE_DISABLE:
                // Hides the button; the null icon and text are never applied on this path.
                updateStatusView(cloudStatus, null, null, false);
                break;
            case CLOUD_SAVE_HIGH_DOWN_REWARD_AD:
                if (highSpeedRewardIcon == null) {
                    highSpeedRewardIcon = ResourceUtil.getDrawable("high_speed_reward_icon.webp");
                }
                // RewardManager supplies the label on each call, so reapplying this state picks up
                // its current text.
                updateStatusView(cloudStatus, highSpeedRewardIcon, RewardManager.INSTANCE.getButtonLabel(), true);
                break;
            default:
                break;
        }
    }

    /**
     * First hides the completion tip and shows the speed text, then the matching branch records
     * status and redraws the download button. A type other than the five handled here leaves
     * status and the button unchanged after those resets.
     */
    private void setDownloadStatus(StatusType statusType) {
        completeTipIcon.setVisibility(GONE);
        completeTipsText.setVisibility(GONE);
        playingSpeedText.setVisibility(VISIBLE);
        if (statusType == StatusType.PREPARE) {
            status = statusType;
            updateStatusView(downloadStatus, pauseIcon, getResources().getString(R.string.access_pause), true);
        } else if (statusType == StatusType.DOWNLOADING) {
            status = statusType;
            updateStatusView(downloadStatus, pauseIcon, getResources().getString(R.string.access_pause), true);
        } else if (statusType == StatusType.PAUSE) {
            status = statusType;
            updateStatusView(downloadStatus, beginIcon, "继续", true);
        } else if (statusType == StatusType.COMPLETE) {
            // Completion hides the speed text and the high-speed icon. The tip shows only for
            // high-speed downloads. The cloud button is then forced back to its idle look, which
            // reads the completed labels because status is already COMPLETE.
            status = statusType;
            updateStatusView(downloadStatus, moreIcon, null, true);
            playingSpeedText.setVisibility(GONE);
            highSpeedTextIcon.setVisibility(GONE);
            completeTipIcon.setVisibility(VISIBLE);
            completeTipsText.setVisibility(VISIBLE);
            if (highDownload) {
                completeTipIcon.setImageDrawable(ResourceUtil.getDrawable("highdownload_indicator.png"));
                completeTipsText.setText("高速下载已完成");
            } else {
                completeTipIcon.setVisibility(GONE);
                completeTipsText.setVisibility(GONE);
            }
            {
                cloudStatusType = StatusType.INIT;//将云保存状态重置为初始化
                setCloudStatus( StatusType.CLOUD_SAVE_IDLE);
            }
        } else if (statusType == StatusType.FAIL) {
            status = statusType;
            updateStatusView(downloadStatus, retryIcon, "重试", true);
            // Set after updateStatusView, which would otherwise reset the text to gray.
            downloadStatus.text.setTextColor(ResourceUtil.getColor("download_fail_text_color"));
        }
    }

    /**
     * Updates the checkbox and reports the new state, with tag and position, to the adapter.
     */
    private void setSelect(boolean selected) {
        checkBox.setSelected(selected);
        checkBox.setImageDrawable(selected ? checkBoxOnIcon : checkBoxOffIcon);
        if (listener != null) {
            ((DownloadListViewAdapter) listener).setItemSelected(getTag(), checkBox.isSelected(), position);
        }
    }

    /**
     * Turns on selection mode with the given initial check and does not notify the listener,
     * unlike setSelect. Status buttons are hidden here and stay hidden through later status
     * updates until resetSelectMode.
     */
    public void enterSelectMode(boolean selected) {
        checkBox.setVisibility(VISIBLE);
        cloudStatus.icon.setVisibility(GONE);
        cloudStatus.text.setVisibility(GONE);
        cloudStatus.container.setVisibility(GONE);
        downloadStatus.container.setVisibility(GONE);
        checkBox.setSelected(selected);
        checkBox.setImageDrawable(selected ? checkBoxOnIcon : checkBoxOffIcon);
        selectionMode = true;
    }

    public void setCloudSaveComplete() {
        setCloudStatus(StatusType.CLOUD_SAVE_COMPLETE);
    }

    public void setCloudSaveFail() {
        setCloudStatus(StatusType.CLOUD_SAVE_FAIL);
    }

    public void setCloudHighDownloading() {
        setCloudStatus(StatusType.CLOUD_SAVE_HIGH_DOWN_ING);
    }

    public void setCloudSaveIdle() {
        setCloudStatus(StatusType.CLOUD_SAVE_IDLE);
    }

    public ImageView getIconImageView() {
        return downloadIcon;
    }

    public Drawable getImageIconDrawable() {
        return downloadIcon.getDrawable();
    }

    public int getPosition() {
        return position;
    }

    public void setCloudIdleHighDown() {
        setCloudStatus(StatusType.CLOUD_SAVE_IDLE_HIGH_DOWN);
    }

    public void setCloudSaveQueued() {
        setCloudStatus(StatusType.CLOUD_SAVE_QUEUE);
    }

    /**
     * Accepts any StatusType; a non-cloud type only updates cloudStatusType.
     */
    public void applyCloudStatus(StatusType statusType) {
        setCloudStatus(statusType);
    }

    public void setCloudSaving() {
        setCloudStatus(StatusType.CLOUD_SAVE_DOING);
    }

    public void startDownloading() {
        progressBar.setVisibility(View.VISIBLE);
        setDownloadStatus(StatusType.DOWNLOADING);
    }

    /**
     * Steps the progress back by one before marking the failure, then shows the error text in gray
     * in place of the speed. For a bar at 60, setProgress(59) first clears the bar to 0 and then
     * sets 59.
     */
    public void setDownloadFailed(String error) {
        setProgress(progressBar.getProgress() - 1);//进度回退1
        setDownloadStatus(StatusType.FAIL);
        playingSpeedText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        playingSpeedText.setText(error);
    }

    public void setDownloadPreparing() {
        // The connecting text set here stays visible, because setDownloadStatus only ever shows
        // playingSpeedText for this state.
        playingSpeedText.setText("连接中");
        setDownloadStatus(StatusType.PREPARE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Same one-step progress rollback as setDownloadFailed, then the paused text takes the place
     * of the speed.
     */
    public void setDownloadPaused() {
        progressBar.setVisibility(View.VISIBLE);
        setProgress(progressBar.getProgress() - 1);//进度回退1
        setDownloadStatus(StatusType.PAUSE);
        playingSpeedText.setText("暂停");
    }

    @Override
    public void onClick(View v) {
        if (selectionMode) {
            if (!isEnabled()) {
                return;//禁用的item点击不做任何处理
            }
            setSelect(!checkBox.isSelected());
        } else {
            if (listener != null) {
                if (v == downloadStatus.container) {
                    ((DownloadListViewAdapter) listener).onOpenItem(position, getTag(), v, true, "");
                } else if (v == cloudStatus.container) {
                    ((DownloadListViewAdapter) listener).onStatusButtonClick(position, getTag(), v, cloudStatusType);
                } else {
                    if (playingArea.getVisibility() == VISIBLE) {
                        //点击非快捷按钮，是点击的播放. 播放标图
                        ((DownloadListViewAdapter) listener).onItemClick(position);
                    } else {
                        //如果没有播放等控件，就算点击了图标，也预览
                        ((DownloadListViewAdapter) listener).onOpenItem(position, getTag(), v, false, "main_item");
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null && !selectionMode) {
            ((DownloadListViewAdapter) listener).onPrimaryButtonClick(position, getTag(), v);
        }
        return true;
    }

    /**
     * The tip text from setDownloadStatus is replaced with the elapsed time when
     * AppBarOffsetListener.isValid accepts it. For example, a create time of 1000 and a complete
     * time of 4000 give a duration of 3000, which BackClickListener.formatDuration turns into
     * text.
     */
    public void setDownloadComplete(DownloadTask2 task) {
        progressBar.setVisibility(View.GONE);
        setDownloadStatus(StatusType.COMPLETE);
        if (highDownload) {
            long completeTime = task.getCompleteTime();
            long createTime = task.getCreateTime();
            long duration = completeTime - createTime;
            if(AppBarOffsetListener.isValid(duration))
            {
                completeTipsText.setText("高速下载完成 耗时"+BackClickListener.formatDuration(duration));
            }
        }
    }

    /**
     * cloudHidden is assigned before initViews because initViews reads it.
     */
    public VideoCacheItemView(Context context, boolean cloudHidden) {
        super(context);
        this.context = context;
        this.cloudHidden = cloudHidden;
        initViews();
    }

    /**
     * cloudHidden stays false here, so the cloud button is shown.
     */
    public VideoCacheItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Leaves selection mode and shows the status buttons again, the cloud one only when
     * cloudHidden is false; icons and labels keep whatever they last held.
     */
    public void resetSelectMode() {
        selectionMode = false;
        checkBox.setVisibility(GONE);
        if (!cloudHidden) {
            cloudStatus.container.setVisibility(VISIBLE);
            cloudStatus.text.setVisibility(VISIBLE);
            cloudStatus.icon.setVisibility(VISIBLE);
        }
        downloadStatus.container.setVisibility(VISIBLE);
    }

    /**
     * High-speed tasks get a drawable resource and all others a themed solid color.
     */
    public void updateProgressStyle() {
        if (highDownload) {
            progressBar.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.dl_progressbar_high));
        } else {
            progressBar.setProgressDrawable(new ThemeColorDrawable(ResourceUtil.getColor("download_task_progress_low_color")));
        }
    }

    public void setCanShowSectionTitle(boolean canShow) {
        sectionTitle.setVisibility(canShow ? VISIBLE : GONE);
    }

    /**
     * Disabling dims the row to half opacity and unchecks it, which also notifies the listener;
     * onClick then ignores taps in selection mode.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setAlpha(1);
        } else {
            setAlpha(0.5f);
            setSelect(false);//禁用的item不能被选中
        }
        setEnabled(enable);
    }

    /**
     * The high-speed text icon appears only if the row is already DOWNLOADING at the moment of
     * this call; neither status button is redrawn here.
     */
    public void setHighDownload(boolean highDownload) {
        this.highDownload = highDownload;
        updateProgressStyle();
        if (highDownload) {
            playingSpeedText.setTextColor(ResourceUtil.getColor("download_item_highspeed_text_color"));
            if (status == StatusType.DOWNLOADING) {
                highSpeedTextIcon.setVisibility(VISIBLE);
            } else {
                highSpeedTextIcon.setVisibility(GONE);
            }
        } else {
            playingSpeedText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            highSpeedTextIcon.setVisibility(GONE);
        }
    }

    public void setImageIcon(Drawable drawable) {
        downloadIcon.setImageDrawable(drawable);
    }

    public void setImageIcon(Bitmap bitmap) {
        downloadIcon.setImageBitmap(bitmap);
    }

    public void setListener(BackupStatHelper listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The float is truncated, so 42.9 becomes 42, and then capped at 100. When the bar is ahead of
     * the new value it is cleared to 0 first: with the bar at 50 and progress 30.7, the bar is set
     * to 0 and then to 30. The method is synchronized on this view.
     */
    public synchronized void setProgress(float progress) {
        int value = (int) progress;
        if (progressBar.getProgress() > progress)//进度变小时先清零
        {
            progressBar.setProgress(0);
        }
        if (value >= 100) {
            value = 100;//进度不超过100
        }
        progressBar.setProgress(value);
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle.setText(sectionTitle);
    }

    public void setSpeedText(String text) {
        playingSpeedText.setText(text);
    }

    public void setTextProgress(String text) {
        playingSizeText.setText(text);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }


    /**
     * One enum serves both buttons: PREPARE through FAIL drive setDownloadStatus, the CLOUD_SAVE
     * values drive setCloudStatus, and INIT is the starting value of both state fields.
     */
    public enum StatusType {INIT, PREPARE, DOWNLOADING, PAUSE, COMPLETE, FAIL, CLOUD_SAVE_IDLE, CLOUD_SAVE_IDLE_HIGH_DOWN, CLOUD_SAVE_HIGH_DOWN_ING, CLOUD_SAVE_QUEUE, CLOUD_SAVE_DOING, CLOUD_SAVE_FAIL, CLOUD_SAVE_COMPLETE, CLOUD_SAVE_DISABLE, CLOUD_SAVE_HIGH_DOWN_REWARD_AD}

    /**
     * Groups a status button's container with its icon and label so that updateStatusView can
     * redraw them together.
     */
    class StatusHolder {
        LinearLayout container;
        ImageView icon;
        ATTextView text;
    }
}
