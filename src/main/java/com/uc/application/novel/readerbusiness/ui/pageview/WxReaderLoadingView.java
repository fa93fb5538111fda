/*
 * A status block with a title line and a subtitle line in a centered vertical container, hidden
 * until told otherwise. setLoadingState either fills the title from the reader's chapter data and
 * the subtitle with a typing message and shows everything, or hides everything; any other state
 * value changes nothing.
 */
package com.uc.application.novel.readerbusiness.ui.pageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;

import quark.novel.util.ThemeDrawables;

public class WxReaderLoadingView extends LinearLayout {

    /**
     * State codes accepted by setLoadingState; any other value falls to the default branch and has
     * no effect.
     */
    public static final int LOADING_SUCCESS = 1;
    public static final int LOADING_FAILED = 2;

    private TextView titleView;
    private TextView subtitleView;
    private Reader reader;

    public WxReaderLoadingView(Context context, Reader reader) {
        super(context);
        this.reader = reader;
        // titleView is always null in a fresh constructor, so this block always runs and builds
        // the two text views inside the centered container.
        if (titleView == null) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_16));
            titleView.setSingleLine(true);
            titleView.setText(ThemeDrawables.getThemeString(R.string.novel_reader_is_current_loading));
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is shared by both text views, so the subtitle gets the same bottom
            // margin and side margins as the title.
            layoutParams.bottomMargin = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_common_padding_12);
            layoutParams.leftMargin = layoutParams.rightMargin = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_common_padding);
            container.addView(titleView, layoutParams);

            subtitleView = new TextView(getContext());
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDrawables.getThemeFloat(R.dimen.novel_common_text_size_14));
            container.addView(subtitleView, layoutParams);

            // Both lines and the whole view start GONE, so nothing is shown until setLoadingState
            // reports success.
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);

            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            containerLp.gravity = Gravity.CENTER;
            this.addView(container, containerLp);
            this.setVisibility(View.GONE);
        }
    }

    public void setLoadingState(int state, ReadController markInfo) {
        switch (state) {
            case LOADING_SUCCESS:
                // With no reader or no controller, the success case does nothing and leaves the
                // earlier text and visibility as they were.
                if (reader != null && markInfo != null) {
                    // The title is looked up through the reader's own controller at the passed
                    // controller's chapter index; missing chapter data gives an empty title rather
                    // than keeping the previous chapter's title.
                    ChapterData readPageInfo = reader.getReadController().getChapterData(markInfo.getChapterIndex());
                    if (readPageInfo != null) {
                        titleView.setText(readPageInfo.getTitle());
                    } else {
                        titleView.setText("");
                    }
                    subtitleView.setText(ThemeDrawables.getThemeString(R.string.novel_reader_typing_text));
                    this.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                }
                break;
            case LOADING_FAILED:
                // Failure hides the whole view and both lines but leaves their text in place, to
                // be overwritten by the next success.
                this.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
