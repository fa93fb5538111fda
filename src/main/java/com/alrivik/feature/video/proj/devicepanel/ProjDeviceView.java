/*
 * Builds the panel for choosing a cast device: a title bar showing the Wi-Fi name and a refresh
 * icon, above a frame that stacks three state views (searching, nothing found, device list), of
 * which updateState shows one. It is the view half of a presenter pair: refresh and retry clicks
 * go to the presenter given through setPresenter, and the list is handed out through getListView.
 * The gray-theme flag fixed at construction selects the colouring that onThemeChanged applies.
 */
package com.alrivik.feature.video.proj.devicepanel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.DotLoadingView;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

import mvp.BasePresenter;

/**
 * 投屏设备选择面板
 */
public class ProjDeviceView extends LinearLayout implements BackupDeviceStore, View.OnClickListener {

    private View titleBar;
    private TextView wifiNameText;
    private View searchingView;
    private View notFoundView;
    private View foundView;
    private ListView deviceListView;

    private ImageView refreshBtn;
    private TextView notFoundButton;
    private AiFullscreenDetectedResult presenter;
    private boolean useGrayTheme;

    public ProjDeviceView(Context context, boolean useGrayTheme) {
        super(context);
        this.useGrayTheme = useGrayTheme;
        setOrientation(VERTICAL);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflated with attachToRoot false, so the explicit 24dp-high params below are the ones
        // used when it is added.
        titleBar = layoutInflater.inflate(R.layout.proj_panel_title_bar, this, false);
        int initFlag = ResourceUtil.sInitFlag;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp(24.0f));
        layoutParams.bottomMargin = DimenUtils.dp(6.0f);
        addView(titleBar, layoutParams);
        wifiNameText = titleBar.findViewById(R.id.proj_panel_wifi_name);

        FrameLayout container = new FrameLayout(getContext());
        // With the gray theme the state area is fixed at 216dp high; otherwise it is MATCH_PARENT.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                useGrayTheme ? DimenUtils.dp(216.0f) : ViewGroup.LayoutParams.MATCH_PARENT));
        container.setPadding(0, DimenUtils.dp(6.0f), 0, DimenUtils.dp(6.0f));

        // The three state views overlap in one FrameLayout; only searchingView starts visible,
        // which matches updateState(0).
        searchingView = layoutInflater.inflate(R.layout.proj_panel_searching, container, false);
        FrameLayout.LayoutParams searchingParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchingParams.gravity = Gravity.CENTER;
        container.addView(searchingView, searchingParams);

        notFoundView = layoutInflater.inflate(R.layout.proj_panel_not_found, container, false);
        notFoundView.setVisibility(View.GONE);
        // notFoundView is added with the same LayoutParams object as searchingView, so a change to
        // that object affects both views.
        container.addView(notFoundView, searchingParams);
        notFoundButton = notFoundView.findViewById(R.id.proj_panel_not_found_btn);
        notFoundButton.setOnClickListener(this);

        foundView = layoutInflater.inflate(R.layout.proj_panel_found, container, false);
        foundView.setVisibility(View.GONE);
        container.addView(foundView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        deviceListView = foundView.findViewById(R.id.proj_panel_listview);
        // Scroll bars start off; the gray theme turns the vertical one back on in onThemeChanged.
        deviceListView.setHorizontalScrollBarEnabled(false);
        deviceListView.setVerticalScrollBarEnabled(false);

        refreshBtn = titleBar.findViewById(R.id.proj_panel_refresh);
        refreshBtn.setOnClickListener(this);

        // A listener on the panel itself makes it clickable, so taps on empty areas of the panel
        // are consumed; onClick ignores them because they match neither button.
        this.setOnClickListener(this);
        // This call must stay last, because onThemeChanged styles the title bar, list and state
        // views, so they must already exist.
        onThemeChanged();
    }

    /**
     * 0: 搜索中, 1: 未找到设备, 2: 已找到设备
     */
    public void updateState(int state) {
        // Any state other than 0, 1 or 2 leaves all three visibilities unchanged.
        if (state == 0) {
            searchingView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.GONE);
            foundView.setVisibility(View.GONE);
        } else if (state == 2) {
            searchingView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.GONE);
            foundView.setVisibility(View.VISIBLE);
            // Only the found state requests focus; the other states leave focus where it is.
            deviceListView.requestFocus();
        } else if (state == 1) {
            searchingView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
            foundView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setWifiName(String name) {
        wifiNameText.setText(name);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException unless the presenter is an
        // AiFullscreenDetectedResult.
        this.presenter = (AiFullscreenDetectedResult) presenter;
    }

    @Override
    public ListView getListView() {
        return deviceListView;
    }

    @Override
    public void onClick(View v) {
        // presenter is used without a null check, so setPresenter must have run before the refresh
        // or retry button is clicked.
        if (v == refreshBtn) {
            presenter.onRefresh();
        } else if (v == notFoundButton) {
            presenter.onRetry();
        }
    }

    public void onThemeChanged() {
        // useGrayTheme is set only in the constructor, so an instance always takes the same
        // branch; calling this again re-reads dark mode and the named colours for the current
        // theme.
        if (useGrayTheme) {
            refreshBtn.setImageDrawable(ResourceUtil.isDarkMode() ?
                    ResourceUtil.getTintedDrawable("video_proj_refresh.svg", "default_maintext_gray"):
                    ResourceUtil.getDrawable("video_proj_refresh.svg"));
            notFoundButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(10.0f),
                    ResourceUtil.getColor("default_button_gray")));
            deviceListView.setVerticalScrollBarEnabled(true);
            wifiNameText.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            // setTextSize(float) uses sp, so these 12-unit sizes follow the user's font scale.
            wifiNameText.setTextSize(12);
            ((TextView)titleBar.findViewById(R.id.tv_cur_wifi_label)).setTextColor(
                    ResourceUtil.getColor("default_commentstext_gray"));
            ((TextView)titleBar.findViewById(R.id.tv_cur_wifi_label)).setTextSize(12);
            ((TextView)searchingView.findViewById(R.id.tv_searching_for_proj_device)).setTextColor(
                    ResourceUtil.getColor("default_maintext_gray"));
            ((DotLoadingView)searchingView.findViewById(R.id.view_dot_loading)).setColor(
                    ResourceUtil.getColor("default_maintext_gray"));
            ((TextView)notFoundView.findViewById(R.id.tv_no_proj_devices_found)).setTextColor(
                    ResourceUtil.getColor("default_maintext_gray"));
            ((TextView)notFoundView.findViewById(R.id.tv_no_proj_devices_found_assistant_msg))
                    .setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            ((TextView)notFoundView.findViewById(R.id.proj_panel_not_found_btn)).setTextColor(
                    ResourceUtil.getColor("default_maintext_gray"));
        } else {
            // The default branch only restyles the refresh icon and the retry button background,
            // leaving the other views as inflated.
            refreshBtn.setImageDrawable(ResourceUtil.getDrawable("video_proj_refresh.svg"));
            notFoundButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(10.0f), 0xffffffff));
        }
    }
}
