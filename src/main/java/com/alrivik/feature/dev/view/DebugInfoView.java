/*
 * Builds the debug info page: a title bar with a back icon above a vertical layout holding a text
 * area and a copy button. The presenter set through setPresenter receives back clicks and, via
 * CopyClickListener, copy clicks. The presenter pushes text into the page through setContent.
 */
package com.alrivik.feature.dev.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.feature.dev.Contract;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.TitleBar;

import ck1.IDebugInfoPresenter;

import hr2.BannerChangeListener;

import mvp.BasePresenter;

/**
 * setPresenter must run before any back click or copy click, because both call the presenter
 * without a null check.
 */
public class DebugInfoView extends Contract.View implements BannerChangeListener {

    private LinearLayout contentLayout;
    private TextView contentText;
    private TextView copyButton;

    private IDebugInfoPresenter presenter;

    public DebugInfoView(Context context) {
        super(context);
        setWindowNickName("DebugInfoView");
        titleBar.setTitle("Debug Info");
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        titleBar.getContentView().setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        contentContainer.addView(getMainView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Package-level accessor so CopyClickListener can read the private presenter field.
     */
    static IDebugInfoPresenter presenterOf(DebugInfoView view) {
        return view.presenter;
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {
        presenter.onBack();
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {

    }

    @Override
    public void setContent(String content) {
        contentText.setText(content);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Accepts any BasePresenter but casts it, so a presenter that is not an
        // IDebugInfoPresenter throws ClassCastException.
        this.presenter = (IDebugInfoPresenter) basePresenter;
    }

    private View getMainView() {
        // The layout is built only on the first call; later calls return the same layout.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

            contentText = new TextView(getContext());
            // dpToPx converts 5 dp to pixels for the current density, and the result is truncated
            // to an int.
            int padding = (int) ResourceUtil.dpToPx(getContext(), 5);
            contentText.setPadding(padding, padding, padding, padding);
            contentText.setTextSize(13);
            // Zero height with weight 1 lets the text take all the height left over after the
            // fixed 60 dp button below it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            contentLayout.addView(contentText, layoutParams);

            copyButton = new TextView(getContext());
            copyButton.setGravity(Gravity.CENTER);
            copyButton.setTextSize(16);
            copyButton.setText("Click to Copy");
            copyButton.setOnClickListener(new CopyClickListener(this));
            copyButton.setBackgroundColor(ResourceUtil.getColor("default_purpleblue"));
            copyButton.setTextColor(ResourceUtil.getColor("default_background_white"));
            int buttonHeight = (int) ResourceUtil.dpToPx(getContext(), 60);
            contentLayout.addView(
                    copyButton,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight)
            );
        }
        return contentLayout;
    }
}
