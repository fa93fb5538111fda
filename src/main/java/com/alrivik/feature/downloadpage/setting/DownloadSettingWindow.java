/*
 * The constructor lays out a scrolling column of two rows, fills them from CacheConfig via
 * refresh, then hooks the switch to write back and applies the theme colours. The path row only
 * sends MSG_DOWNLOAD_PATH_SETTING_SHOW. The new path comes back through the controller, which
 * calls refresh on MSG_DOWNLOAD_SETTING_DATA_CHANGE while this page is in the stack. The Wi-Fi
 * choice is written to CacheConfig on each change of the switch, with no separate save step. Back
 * sends MSG_DOWNLOAD_SETTING_REMOVE, and the controller pops the page.
 */
package com.alrivik.feature.downloadpage.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.msg.MessageDef;

import downloadsettings.CacheConfig;
import messaging.MessageBus;

/**
 * The download settings page: the download folder (opens the folder page) and whether downloads
 * wait for Wi-Fi. The values are the download settings of {@link CacheConfig}; refresh shows
 * them again after they changed elsewhere (MSG_DOWNLOAD_SETTING_DATA_CHANGE).
 */
@SuppressLint("ViewConstructor")
public class DownloadSettingWindow extends DefaultWindow {

    private final LinearLayout listLayout;
    private final TextView pathView;
    private final Switch wifiOnlySwitch;

    public DownloadSettingWindow(Context context) {
        super(context);
        mTitleBar.setTitle("下载设置");

        ScrollView scrollView = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Download folder: the title with the current path below it; a tap opens the folder page.
        LinearLayout pathRow = new LinearLayout(context);
        pathRow.setOrientation(LinearLayout.VERTICAL);
        pathRow.setGravity(Gravity.CENTER_VERTICAL);
        pathRow.setPadding(dp(16), dp(10), dp(16), dp(10));
        pathRow.setMinimumHeight(dp(56));
        pathRow.addView(createTitle("下载位置"));
        pathView = new TextView(context);
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        pathRow.addView(pathView);
        // On this message the controller pushes the folder page over this one.
        pathRow.setOnClickListener(v -> MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_PATH_SETTING_SHOW));
        listLayout.addView(pathRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Wi-Fi only: a switch stored at once.
        LinearLayout wifiRow = new LinearLayout(context);
        wifiRow.setOrientation(LinearLayout.HORIZONTAL);
        wifiRow.setGravity(Gravity.CENTER_VERTICAL);
        wifiRow.setPadding(dp(16), 0, dp(16), 0);
        wifiRow.setMinimumHeight(dp(56));
        // The title must stay the first child of each row, because onThemeChanged colours child 0.
        wifiRow.addView(createTitle("仅在Wi-Fi下下载"),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wifiOnlySwitch = new Switch(context);
        wifiRow.addView(wifiOnlySwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap anywhere on the row toggles the switch, which fires the same change listener as a
        // tap on the switch itself.
        wifiRow.setOnClickListener(v -> wifiOnlySwitch.toggle());
        listLayout.addView(wifiRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(scrollView);
        refresh();
        // The listener is attached after the first refresh, so loading the stored value into the
        // switch does not write it back.
        wifiOnlySwitch.setOnCheckedChangeListener((button, checked) -> CacheConfig.setWifiOnly(checked));
        onThemeChanged();
    }

    /** Shows the stored settings. */
    public void refresh() {
        pathView.setText(CacheConfig.getDownloadPath());
        // Once the listener is attached, a stored value that differs from the switch fires
        // setWifiOnly with that same value.
        wifiOnlySwitch.setChecked(CacheConfig.isWifiOnly());
    }

    @Override
    public void onTitleBarBackClick(TitleBar titleBar, View view, TitleBar.ActionItem item) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_SETTING_REMOVE);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (listLayout == null) {
            // Called from the super constructor, before the page's views exist.
            return;
        }
        listLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        pathView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // Every child of listLayout must be a LinearLayout whose child 0 is a TextView; a row of
        // any other shape would fail these casts.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            View label = ((LinearLayout) listLayout.getChildAt(i)).getChildAt(0);
            ((TextView) label).setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    /**
     * Sets only text and size; the colour comes from onThemeChanged.
     */
    private TextView createTitle(String text) {
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setText(text);
        return title;
    }

    /**
     * Truncates the scaled value. For example, 10 dp at density 2.625 is 26.25, which becomes 26
     * px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
