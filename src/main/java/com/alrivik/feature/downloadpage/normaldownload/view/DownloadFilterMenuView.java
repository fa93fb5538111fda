package com.alrivik.feature.downloadpage.normaldownload.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterItem;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterModel;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterType;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.download.DownloadFilters;
import dimen.DimenUtil;

/**
 * The drop-down menu of one download list filter: one row per choice, the current choice
 * highlighted. It lays itself over the activity's content while shown; a tap outside the rows
 * closes it through MenuCallback.onClose.
 */
public class DownloadFilterMenuView extends FrameLayout {

    /** The rows; its height is animated open and reset to WRAP_CONTENT afterwards. */
    final LinearLayout menuContainer;

    private MenuCallback callback;
    private DownloadFilterType filterType;

    public DownloadFilterMenuView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setOnClickListener(v -> {
            if (callback != null && filterType != null) {
                callback.onClose(filterType);
            }
            dismiss();
        });
        menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        menuContainer.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // Consumes taps on the rows' gaps so they do not close the menu.
        menuContainer.setClickable(true);
        addView(menuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Shows the choices of type, marking selectedValue. With expanding false the menu is closed
     * instead.
     */
    public void show(DownloadFilterType type, List<DownloadFilterItem> items, String selectedValue,
                     MenuCallback menuCallback, boolean expanding) {
        if (!expanding) {
            dismiss();
            return;
        }
        this.filterType = type;
        this.callback = menuCallback;
        DownloadFilterModel model = DownloadFilters.INSTANCE.getFilterModel(type);
        menuContainer.removeAllViews();
        for (DownloadFilterItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(model.convert2Readable(item.getValue()));
            row.setTextSize(14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0);
            boolean selected = item.getValue().equals(selectedValue);
            row.setTextColor(ResourceUtil.getColor(selected ? "default_purpleblue" : "default_maintext_gray"));
            row.getPaint().setFakeBoldText(selected);
            row.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onItemSelected(item, type);
                }
            });
            menuContainer.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f)));
        }
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(View.VISIBLE);
        // Opens from 0 to the rows' full height; the listener puts WRAP_CONTENT back at the end.
        int target = items.size() * DimenUtil.dpToPx(48f);
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            menuContainer.getLayoutParams().height = (Integer) a.getAnimatedValue();
            menuContainer.requestLayout();
        });
        animator.addListener(new FilterMenuAnimatorListener(this));
        animator.start();
    }

    public void dismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface MenuCallback {
        void onClose(DownloadFilterType type);

        void onItemSelected(DownloadFilterItem item, DownloadFilterType type);
    }
}
