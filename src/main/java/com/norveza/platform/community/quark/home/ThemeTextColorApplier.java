/*
 * Recolors one rank item's title whenever the theme changes, using light text in night mode and
 * dark text otherwise.
 */
package com.norveza.platform.community.quark.home;

import android.content.res.ColorStateList;
import android.graphics.Color;

import appconfig.ConfigHelper;
import theme.ThemeChangeListener;

/**
 * 主题字色应用器
 */
public final class ThemeTextColorApplier implements ThemeChangeListener {
    public final RankListAdapter owner;
    /**
     * Holder whose titleView is recolored on every theme change.
     */
    public final RankListAdapter.RankItemCreator holder;

    public ThemeTextColorApplier(RankListAdapter owner, RankListAdapter.RankItemCreator holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onThemeChanged() {
        // Night mode is read on each call, so the colors follow the current setting rather than
        // one captured at construction.
        if (ConfigHelper.isNightMode()) {
            RankListAdapter.RankItemCreator holder = this.holder;
            // ColorStateList picks the first state set that matches, so selected wins over pressed
            // and the empty set is the default. Selected text is opaque, while pressed and default
            // text use alpha 0x80, about half opacity.
            holder.titleView.setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            }, new int[]{
                    Color.parseColor("#FFDDDDDD"),
                    Color.parseColor("#80DDDDDD"),
                    Color.parseColor("#80DDDDDD")
            }));
        } else {
            RankListAdapter.RankItemCreator holder = this.holder;
            // Same state order and alphas as the night branch, with dark gray in place of light
            // gray.
            holder.titleView.setTextColor(new ColorStateList(new int[][] {
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            }, new int[]{
                    Color.parseColor("#FF222222"),
                    Color.parseColor("#80222222"),
                    Color.parseColor("#80222222")
            }));
        }
    }

}
