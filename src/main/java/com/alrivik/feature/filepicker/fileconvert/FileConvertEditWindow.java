/*
 * Builds a white, non-full-screen window that shows the files handed in for conversion. All views
 * are created in the constructor: a 56dp title bar with a back button and a count-based title, and
 * beneath it a vertical list whose adapter is filled from the "file_list" entry of the extras. The
 * back button pops the top window through the stored window manager. The only later behaviour is a
 * state-change hook that reports the file list to conversion stats.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertWindowListener;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import filemodel.FileItem;
import fileconvert.list.FileConvertEditAdapter;
import app.fileconvert.stats.FileConvertStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dimen.DimenUtil;

public class FileConvertEditWindow extends AbsWindow {

    /**
     * Caller-supplied payload; may be null.
     */
    private Map<String, Object> extras;



    /**
     * Stays null when extras is null or "file_list" is missing or not a List; every later use
     * checks for null before relying on it.
     */
    private List<FileItem> files;


    private FileConvertEditAdapter adapter;
    private LMRecyclerView recyclerView;


    private WindowManager2 windowManager;


    public FileConvertEditWindow(Context context, FileConvertWindowListener listener, WindowManager2 wm, Map<String, Object> extras) {
        super(context);
        // Assigned before the back-button lambda is created; the lambda reads this field at click
        // time.
        this.windowManager = wm;
        this.extras = extras;

        if (extras != null) {
            Object object = extras.get("file_list");
            if (object instanceof List) {
                files = (List<FileItem>) object;
            }
        }
        setWindowGroup("camera");
        setWindowNickName("FileConvertEditWindow");
        // 393216 equals ViewGroup.FOCUS_BLOCK_DESCENDANTS, so child views cannot take focus.
        setDescendantFocusability(393216);
        setBackgroundColor(Color.WHITE);

        mStatusBarParam.setBgColor(Color.WHITE);
        mStatusBarParam.setFullScreen(false);
        // Light status bar means dark status icons, matching the white bar colour set just above.
        mStatusBarParam.setLightStatusBar(true);
        FrameLayout parent = new FrameLayout(context);
        addLayer(parent);
        int themeIndex = ResourceUtil.sThemeIndex;

        // Reused as the list's top margin, so the list starts exactly where the title bar ends.
        int titleBarHeight = DimenUtil.dpToPx(56.0F);
        FrameLayout titleLayout = new FrameLayout(getContext());
        ImageView backBtn = new ImageView(getContext());
        backBtn.setImageDrawable(ResourceUtil.getDrawable("camera_back.png", 320));
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28.0F), DimenUtil.dpToPx(28.0F));
        backLp.leftMargin = DimenUtil.dpToPx(16.0F);
        backLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Pops the top window with animation, which is this window while it is in front.
        backBtn.setOnClickListener(v -> windowManager.popWindow(true));
        titleLayout.addView(backBtn, backLp);

        TextView title = new TextView(getContext());
        // An empty list falls through to the default title; with three files the count format
        // string is filled with 3, and Locale.CHINA fixes how that number is formatted.
        if (files != null && !files.isEmpty()) {
            title.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.file_convert_dialog_title_file_number), files.size()));
        } else {
            title.setText(ResourceUtil.getString(R.string.file_convert_dialog_title_default));
        }
        // Opaque dark grey title text.
        title.setTextColor(0xff222222);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER;
        titleLayout.addView(title, titleLp);

        parent.addView(titleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = titleBarHeight;
        LinearLayout recyclerViewContainer = new LinearLayout(getContext());
        recyclerViewContainer.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new LMRecyclerView(getContext());
        adapter = new FileConvertEditAdapter();
        recyclerView.setAdapter(adapter);
        // An empty list is still passed to the adapter, while a null list leaves it with no items.
        if (files != null) {
            adapter.setItems(files);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerViewContainer.addView(recyclerView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        // The top margin from lp keeps the list below the title bar in this FrameLayout.
        parent.addView(recyclerViewContainer, lp);
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        // Report the file list once the window has been shown
        if (state == 1) {
            // A null file list is reported as a fresh empty ArrayList, so the stats call never
            // receives null.
            FileConvertStats.statTargetCheckShow((files == null) ? new ArrayList<>() : files);
        }
    }
}
