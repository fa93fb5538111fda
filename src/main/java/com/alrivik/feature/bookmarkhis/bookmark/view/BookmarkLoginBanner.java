/*
 * Builds a rounded horizontal banner: a text that takes all the width left, and a close text at
 * the right edge that spans the full height. Clicks on the banner body and on the close text both
 * go to the one listener set with setBannerClickListener. With no listener, both clicks are
 * ignored. onThemeChanged rebuilds the background and the text colors from the theme, and the
 * constructor calls it once.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The banner over the history (and bookmark) list that asks a logged-out user to log in so the
 * entries are kept: a click on it goes to the login, its close button hides it for good (the host
 * records that).
 */
public class BookmarkLoginBanner extends LinearLayout {

    /** Hears the banner's two actions. */
    public interface BannerClickListener {
        void onLoginBannerClick(View view);

        void onLoginBannerClose(View view);
    }

    private final TextView mTextView;
    private final TextView mCloseView;
    /**
     * Null until set. It is read at click time, so a listener set after construction still
     * receives clicks.
     */
    private BannerClickListener mListener;

    public BookmarkLoginBanner(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPx(12);
        // The right side gets half the padding (integer division) because the close text adds its
        // own horizontal padding. If dpToPx(12) is 24, the right padding is 12.
        setPadding(padding, padding, padding / 2, padding);

        mTextView = new TextView(context);
        mTextView.setText(R.string.not_login_error_anim_page_login_btn);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTextView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mCloseView = new TextView(context);
        mCloseView.setText("\u00D7");
        mCloseView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCloseView.setGravity(Gravity.CENTER);
        mCloseView.setPadding(padding / 2, 0, padding / 2, 0);
        // Matching the parent's height makes the close tap area span the banner's full height.
        addView(mCloseView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLoginBannerClick(v);
            }
        });
        // The close text handles its own tap, so closing does not also fire the banner's login
        // click.
        mCloseView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLoginBannerClose(v);
            }
        });
        onThemeChanged();
    }

    public void setBannerClickListener(BannerClickListener listener) {
        mListener = listener;
    }

    public void onThemeChanged() {
        // A new drawable is built on each call, so the corner radius and color always reflect the
        // current theme.
        GradientDrawable background = new GradientDrawable();
        background.setColor(ResourceUtil.getColor("default_button_gray"));
        background.setCornerRadius(ResourceUtil.dpToPx(8));
        setBackground(background);
        mTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mCloseView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }
}
