/*
 * A bottom toast made of a rounded translucent row with a title and an action button, plus a
 * separate close button. Clicks on the row or on the close button go to the action listener of the
 * ToastContent passed to setData. onClick reads toastContent directly, so setData has to come
 * before any click is handled.
 */
package com.alrivik.feature.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.AirshipListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;
import popcontent.PopContent;
import popcontent.ToastActionListener;
import popcontent.ToastContent;

public class BottomToastView extends FrameLayout implements AirshipListener, View.OnClickListener {
    private FrameLayout container;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView actionView;
    private ImageView closeView;

    private ToastContent toastContent;

    public BottomToastView(@NonNull Context context) {
        super(context);
        // The layout is inflated without attaching it, then added with full width and content
        // height.
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_toast_view, this, false);
        this.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        contentLayout = container.findViewById(R.id.content_layout);
        ImageView titleIcon = container.findViewById(R.id.icon);
        titleView = container.findViewById(R.id.text);
        actionView = container.findViewById(R.id.btn);
        closeView = container.findViewById(R.id.close_btn);

        // The whole content row counts as the action, while the close button has its own handler.
        contentLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // A toast without an action listener ignores both clicks.
        ToastActionListener actionListener = toastContent.actionListener;
        if (actionListener == null) {
            return;
        }
        // The tapped view is matched by identity against the two views that have listeners.
        if (v == closeView) {
            actionListener.onCloseClick();
        } else if (v == contentLayout) {
            actionListener.onActionClick();
        }
    }

    @Override
    public void onThemeChanged() {
        int screenWidth = ResourceUtil.screenWidth;
        // Fresh rounded backgrounds are built here: a translucent black row with 6dp corners and
        // an opaque action button with 4dp corners.
        contentLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(6), 0xCC000000));
        actionView.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(4), 0xFF0D53FF));
    }

    public void setData(@NonNull PopContent content) {
        // Any PopContent that is not a ToastContent makes this cast throw ClassCastException.
        ToastContent toastContent = (ToastContent) content;
        this.setData(toastContent);
    }

    public void setData(@NonNull ToastContent content) {
        toastContent = content;
        // An empty or null title or action text leaves the current text in place, whether it came
        // from the layout or from an earlier setData.
        if (!TextUtils.isEmpty(content.title)) {
            titleView.setText(content.title);
        }
        if (!TextUtils.isEmpty(content.actionText)) {
            actionView.setText(content.actionText);
        }
    }
}
