/*
 * Text tab that shows an item's title in one ellipsized, centered line. Text color and background
 * come from state lists keyed on the selected state, so selection restyles it with no extra calls,
 * and setSelected also switches bold. Theme change events re-run applyTheme so the colors are read
 * again.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ucweb.common.util.msg.NotificationDef;
import com.alrivik.ui.resource.ResourceUtil;
import app.event.EventBus;
import app.event.EventListener;
import search.aipicvideo.MellaZoVideoItem;
import util.DimenUtil;

/**
 * 单个的Tab Item样式
 */
public class WelleVex2TabItemView extends AppCompatTextView implements EventListener {

    private int pos;
    private MellaZoVideoItem data;

    public WelleVex2TabItemView(Context context) {
        super(context);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);

        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        applyTheme();
    }

    /**
     * Stores pos and data even when data is null; a null item keeps whatever text was shown
     * before.
     */
    public void bind(int pos, MellaZoVideoItem data) {
        this.pos = pos;
        this.data = data;
        if (data == null) {
            return;
        }
        setText(data.getTitle());
    }

    public void applyTheme() {
        // Color list entries are matched in order: selected gets the strong color, and the negated
        // attribute matches every unselected state.
        setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_selected},
                },
                new int[]{
                        ResourceUtil.getColor("Default_Black100"),
                        ResourceUtil.getColor("Default_Black50")
                }
        ));

        StateListDrawable sld = new StateListDrawable();
        // 14dp is half the 28dp tab height the bar uses, so the selected background is a full
        // pill.
        int radius = DimenUtil.dpToPx(14);
        sld.addState(new int[]{android.R.attr.state_selected},
                ResourceUtil.createRoundedDrawable(radius, radius, radius, radius,
                        ResourceUtil.getColor("Default_White50")));
        // The empty state set matches any state, so it must be added after the selected entry or
        // it would always win.
        sld.addState(new int[]{},
                new ColorDrawable(Color.TRANSPARENT));
        setBackground(sld);
    }


    public int getPos() {
        return pos;
    }

    public MellaZoVideoItem getData() {
        return data;
    }

    @Override
    public void onEvent(@NonNull String id, @Nullable Object param) {
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(id)) {
            applyTheme();
        }
    }

    /**
     * Called for each child by the bar's updateSelection, so the bold face follows the state that
     * also drives color and background.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
