/*
 * Header bar with a title and a close button, plus, in the half layout, an optional close-ad text
 * and spacer. Both clicks go to OnHeaderClickListener. The constructor picks the layout from half,
 * sets the title only when it is non-empty, and reports close-ad exposure when that text is shown.
 * Skin changes re-tint the close icon while the view is attached.
 */
package com.uc.application.novel.vip.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

import novel.member.MemberPageTracker;

import quark.novel.util.SkinImageUtils;

import b60.SkinAware;

// 顶部固定view
@SuppressLint("ViewConstructor")
public class StickyHeaderView extends ConstraintLayout implements View.OnClickListener, SkinAware {
    private ImageView closeButton;
    private TextView closeAdView;
    private TextView titleView;
    private View spaceView;
    private OnHeaderClickListener clickListener;

    /**
     * half chooses the layout; includeCloseAd has an effect only when half is true.
     */
    public StickyHeaderView(Context context, String title, boolean half, boolean includeCloseAd) {
        super(context);
        if (half) {
            LayoutInflater.from(context).inflate(R.layout.member_sticky_header_half, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.member_sticky_header, this);
        }
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);

        // With an empty or null title, the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        closeButton.setOnClickListener(this);

        // The close-ad view is looked up only in the half layout, so outside it closeAdView stays
        // null and onClick never matches it.
        if (half) {
            closeAdView = findViewById(R.id.tv_close_ad);
            spaceView = findViewById(R.id.view_space);
            if (includeCloseAd) {
                // Exposure is reported once for each header built with the close-ad text showing.
                MemberPageTracker.exposeJustCloseAd();
                closeAdView.setVisibility(VISIBLE);
                spaceView.setVisibility(VISIBLE);
                closeAdView.setOnClickListener(this);
            }
        }
        // Tints the close button once at construction; later skin changes repeat this.
        onSkinChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        SkinImageUtils.applySkin(getContext(), this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both clicks are ignored.
        if (v == closeButton) {
            if (clickListener != null) {
                clickListener.onCloseClick();
            }
        }  else if (v == closeAdView) {
            if (clickListener != null) {
                clickListener.onCloseAdClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the applySkin registration made in onAttachedToWindow.
        SkinImageUtils.removeSkin(getContext(), this);
        super.onDetachedFromWindow();
    }

    public void setItemClickListener(OnHeaderClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onSkinChanged() {
        // Only the close button is tinted; the title and close-ad colors are left as the layout
        // sets them.
        closeButton.setColorFilter(getContext().getResources().getColor(R.color.CO1));
    }

    public interface OnHeaderClickListener {
        void onCloseClick();

        void onCloseAdClick();
    }
}
