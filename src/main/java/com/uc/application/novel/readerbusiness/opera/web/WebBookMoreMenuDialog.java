package com.uc.application.novel.readerbusiness.opera.web;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import appconfig.ConfigHelper;
import util.DimenUtil;

public class WebBookMoreMenuDialog extends BaseProDialog {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    protected WebBookMoreMenuDialog() {
        super(null);
    }

    private class MenuItem extends LinearLayout {
        private ImageView icon;
        private FrameLayout iconContainer;
        private TextView label;

        public MenuItem(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            iconContainer = new FrameLayout(context);

            // The same 12dp radius is passed for all four corners, so every corner is rounded
            // equally.
            int cornerRadius = DimenUtil.dpToPx(12);
            iconContainer.setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    ResourceUtil.getColor("Button_Grey")));

            icon = new ImageView(context);
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                    DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            iconParams.gravity = Gravity.CENTER;
            iconContainer.addView(icon, iconParams);

            // A 44dp square around a centered 24dp icon leaves (44 - 24) / 2 = 10dp of grey on
            // each side.
            int containerSize = DimenUtil.dpToPx(44);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                    containerSize, containerSize);
            addView(iconContainer, containerParams);

            label = new TextView(context);
            // The size is in dp rather than sp, so the label does not grow with the system font
            // scale. With setMaxLines(1), long text is cut to one line.
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setTextColor(ResourceUtil.getColor("Text_Black"));
            label.setMaxLines(1);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = DimenUtil.dpToPx(8);
            labelParams.gravity = Gravity.CENTER;
            addView(label, labelParams);
        }

        public void setMenuImage(int resId) {
            icon.setImageResource(resId);
            // setColorFilter(int) tints with SRC_ATOP, so in night mode every opaque pixel of the
            // icon turns white. In day mode no filter is set.
            if (ConfigHelper.isNightMode()) {
                icon.setColorFilter(0xFFFFFFFF);
            }
        }

        /**
         * The listener goes on the icon box and the label, not on the MenuItem itself. Taps on the
         * 8dp gap between them are therefore not handled.
         */
        public void setMenuItemClickListener(View.OnClickListener listener) {
            iconContainer.setOnClickListener(listener);
            label.setOnClickListener(listener);
        }

        public void setMenuText(String text) {
            label.setText(text);
        }
    }
}
