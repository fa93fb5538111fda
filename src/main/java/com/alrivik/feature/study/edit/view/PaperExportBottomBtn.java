/*
 * Builds a rounded export button from an inflated layout and reports taps on its export area to a
 * callback the caller supplies. The short constructor passes no text, no icon name and a visible
 * shadow to the full one, so the defaults come from the empty checks there. Everything is set once
 * at construction. The class keeps only the callback and offers no way to change the icon, text or
 * shadow afterwards.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;

import liveevent.ClickCallback;
import util.DensityUtil;

@SuppressLint("ViewConstructor")
public class PaperExportBottomBtn extends LinearLayout {

    private final ClickCallback<CameraEventHub.StudyMainEvent> listener;

    public PaperExportBottomBtn(Context context, @NonNull ClickCallback<CameraEventHub.StudyMainEvent> listener) {
        this(context, null, null, true, listener);
    }

    public PaperExportBottomBtn(Context context, String tipsStr, String iconName, boolean shadow, @NonNull ClickCallback<CameraEventHub.StudyMainEvent> listener) {
        super(context);
        this.listener = listener;
        View rootView = View.inflate(getContext(), R.layout.layout_export_bottom_paper, this);
        View ll_paper_export_file = rootView.findViewById(R.id.ll_paper_export_file);
        View leftShadow = rootView.findViewById(R.id.ll_paper_export_left_shadow);
        ImageView leftIcon = rootView.findViewById(R.id.iv_edit_window_export_left_icon);
        TextView exportText = rootView.findViewById(R.id.tv_edit_window_export_text);
        // Converted from 23dp to pixels and passed for all four corners, so every corner of the
        // export area gets the same radius.
        int radius = DensityUtil.dpToPx(23);
        ll_paper_export_file.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF")));
        // Null and empty names both fall back to the bundled default icon, because
        // TextUtils.isEmpty treats them the same way; the text below follows the same rule.
        if (TextUtils.isEmpty(iconName)) {
            leftIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_export_icon.png"));
        } else {
            leftIcon.setImageDrawable(ResourceUtil.getDrawable(iconName));
        }
        if (TextUtils.isEmpty(tipsStr)) {
            exportText.setText(ResourceUtil.getString(R.string.PaperExportBottomBtn_3b4de84f));
        } else {
            exportText.setText(tipsStr);
        }
        leftShadow.setVisibility(shadow ? VISIBLE : GONE);

        // The callback always receives a null event, so listeners must not rely on the argument.
        ll_paper_export_file.setOnClickListener(v -> listener.onClick(null));
    }
}
