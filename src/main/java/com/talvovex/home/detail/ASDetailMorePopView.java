/*
 * Builds a dark, rounded, vertical menu with one icon-and-label row per item id, and shows it as a
 * focusable popup dropped from an anchor view. Only id 1 (download) and id 2 (delete) produce
 * rows; other ids are skipped. show() creates the view, shows the popup and then installs an inner
 * listener. That listener dismisses the popup before passing the clicked id to the caller's
 * listener. Each IconLayout row stores its id, so the click lambda reads it back from the row
 * instead of from the list.
 */
package com.talvovex.home.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import appcontext.AppContextHolder;
import util.DimenUtil;

public class ASDetailMorePopView extends LinearLayout {

    private List<Integer> items;
    private OnItemClickListener itemClickListener;

    public ASDetailMorePopView(Context context, List<Integer> items) {
        super(context);
        this.items = items;
        // For a null or empty list the view stays a plain, unstyled LinearLayout with no children.
        if (items == null || items.size() == 0) {
            return;
        }
        setOrientation(VERTICAL);
        int radius = DimenUtil.dp(12);
        // Opaque dark grey (ARGB 0xFF222222) with 12dp corners.
        setBackground(ResourceUtil.createRoundRect(radius, radius, radius, radius, 0xFF222222));
        for (int itemId : items) {
            IconLayout iconLayout = null;
            switch (itemId) {
                case 1:
                    iconLayout = new IconLayout(getContext());
                    iconLayout.setItem(itemId, "as_icon_download.png", "下载");
                    break;
                case 2:
                    iconLayout = new IconLayout(getContext());
                    iconLayout.setItem(itemId, "as_icon_delete.png", "删除");
                    break;
            }
            // Unknown ids leave iconLayout null and add nothing. A duplicate id adds a second
            // identical row.
            if (iconLayout != null) {
                iconLayout.setMinimumHeight(DimenUtil.dp(44));
                iconLayout.setMinimumWidth(DimenUtil.dp(90));
                addView(iconLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Effectively final copy so the lambda can capture this iteration's row.
                IconLayout clickedLayout = iconLayout;
                iconLayout.setOnClickListener(v -> {
                    int id = clickedLayout.getItemId();
                    // The listener is read at click time, so one set after construction (as show()
                    // does) still works.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(id);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int itemId);
    }

    public static PopupWindow show(View anchor, List<Integer> items, OnItemClickListener listener) {
        ASDetailMorePopView popView = new ASDetailMorePopView(AppContextHolder.getContext(), items);
        // -2 is WRAP_CONTENT for width and height; the last argument makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(popView, -2, -2, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false never consumes a touch, so the popup handles it as usual.
                return false;
            }
        });
        // A transparent background lets the view's rounded corners show.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int off = DimenUtil.dp(44);
        // Places the popup below the anchor, shifted 44dp left of the anchor's left edge.
        popupWindow.showAsDropDown(anchor, -off, 0);
        popView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                // Dismissing first closes the menu even if the caller's listener is null or opens
                // something else.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onItemClick(itemId);
                }
            }
        });

        return popupWindow;
    }

    public static class IconLayout extends LinearLayout {

        private int itemId;
        private ImageView iconView;
        private TextView labelView;

        public IconLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(getContext());
            int wh = DimenUtil.dp(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
            params.leftMargin = DimenUtil.dp(16);
            addView(iconView, params);
            labelView = new TextView(getContext());
            labelView.setSingleLine();
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            labelView.getPaint().setFakeBoldText(true);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtil.dp(8);
            addView(labelView, params);
        }

        public void setItem(int itemId, String icon, String label) {
            this.itemId = itemId;
            // -1 is the ARGB value 0xFFFFFFFF, so both the icon tint and the label are white.
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(icon, -1));
            labelView.setTextColor(-1);
            labelView.setText(label);
        }

        public int getItemId() {
            return itemId;
        }

    }

}
