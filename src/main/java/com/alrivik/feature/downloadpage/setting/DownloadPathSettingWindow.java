/*
 * The constructor builds a column holding the path text and a choose row, fills the path from
 * CacheConfig and applies the theme colours. A tap on the choose row sends MSG_DIR_MANAGER_SHOW
 * with a select config, and the config's callback runs later when a folder comes back. Closing
 * goes through MSG_DOWNLOAD_PATH_SETTING_REMOVE, so DownloadSettingController both pushes and pops
 * this window.
 */
package com.alrivik.feature.downloadpage.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.downloadpage.dirselect.DirManagerController;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.msg.MessageDef;

import downloadsettings.CacheConfig;
import messaging.MessageBus;

/**
 * The download folder page: shows the folder new downloads go to and lets the user pick another
 * one in the system's folder picker (DirManagerController). A picked folder is stored and the
 * settings page is told (MSG_DOWNLOAD_SETTING_DATA_CHANGE); a cancelled pick changes nothing.
 */
@SuppressLint("ViewConstructor")
public class DownloadPathSettingWindow extends DefaultWindow {

    private final LinearLayout contentLayout;
    private final TextView pathView;
    private final TextView chooseView;

    public DownloadPathSettingWindow(Context context) {
        super(context);
        mTitleBar.setTitle("下载位置");

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(context);
        pathView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        pathView.setPadding(dp(16), dp(16), dp(16), dp(16));
        contentLayout.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        chooseView = new TextView(context);
        chooseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        chooseView.setText("选择文件夹");
        chooseView.setGravity(Gravity.CENTER_VERTICAL);
        chooseView.setPadding(dp(16), 0, dp(16), 0);
        chooseView.setMinHeight(dp(56));
        chooseView.setOnClickListener(v -> chooseFolder());
        contentLayout.addView(chooseView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(contentLayout);
        pathView.setText(CacheConfig.getDownloadPath());
        // The colours are applied here because the call made during the super constructor returns
        // early.
        onThemeChanged();
    }

    private void chooseFolder() {
        DirManagerController.DirSelectConfig config = new DirManagerController.DirSelectConfig();
        config.type = "download_path";
        // Runs when the picker returns. A null or empty path counts as no choice, so nothing is
        // stored or sent.
        config.callback = path -> {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The path is stored before the message is sent, so the settings page's refresh on
            // MSG_DOWNLOAD_SETTING_DATA_CHANGE reads the new path.
            CacheConfig.setDownloadPath(path);
            pathView.setText(path);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_SETTING_DATA_CHANGE);
        };
        // The config, with its callback, goes to the MSG_DIR_MANAGER_SHOW handler as the message
        // object.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DIR_MANAGER_SHOW, 0, 0, config);
    }

    @Override
    public void onTitleBarBackClick(TitleBar titleBar, View view, TitleBar.ActionItem item) {
        // The window does not pop itself: on this message the controller pops it and clears its
        // field.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_PATH_SETTING_REMOVE);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (contentLayout == null) {
            // Called from the super constructor, before the page's views exist.
            return;
        }
        contentLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        pathView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        chooseView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 16 dp at density 2.75 is 44 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
