/*
 * A singleton holding the tuning values for markdown text animation, each kept in the preference
 * file "MarkdownTextAnimConfigSettings" under its own md_ key. Every getter reads its key with a
 * fallback default, and every setter writes that same key, so later reads return a stored value
 * until it is set again. Defaults come from literals, from AiChatConfig for the animation-time and
 * wave-delay bounds, and from screen metrics for the height limit. Each method defers to
 * $surgeonFlag when InstrumentAPI.support accepts its key; getter and setter pairs use adjacent
 * keys such as 7 and 8.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

import appcontext.AppContextHolder;
import appenv.ScreenInfo;
import app.chat.config.AiChatConfig;
import fv2.PreferenceStore;
import app.ui.DimensionHelper;

/**
 * Used through INSTANCE; nothing is cached, so each call goes back to the preference store.
 */
public final class MarkdownAnimConfig {
    /**
     * Per-method hook; when it handles a key, the stored preference is neither read nor written.
     */
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final MarkdownAnimConfig INSTANCE = new MarkdownAnimConfig();

    /**
     * Unlike the other accessors, this one opens the file through SharedPreferencesUtils and
     * checks the context itself. It returns 0.1 when no application context is available, the same
     * value used when the key is missing.
     */
    public final float getAnimDelayAlpha() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return ((Float) iSurgeon.surgeon$dispatch("7", new Object[]{this})).floatValue();
        }
        Context context = AppContextHolder.getContext();
        if (context != null) {
            return SharedPreferencesUtils.getSharedPreferences(context, "MarkdownTextAnimConfigSettings").getFloat("md_anim_delay_alpha", 0.1f);
        }
        return 0.1f;
    }

    /**
     * Defaults to true, so animation stays on until false is stored through setAnimEnable.
     */
    public final boolean isAnimEnable() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "13") ? ((Boolean) iSurgeon.surgeon$dispatch("13", new Object[]{this})).booleanValue() : PreferenceStore.getBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_anim_enable", true);
    }

    /**
     * Defaults to 1 when nothing is stored.
     */
    public final int getGroupItemCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "5") ? ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue() : PreferenceStore.getInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_group_item_count", 1);
    }

    public final int getLimitHeight() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return ((Integer) iSurgeon.surgeon$dispatch("19", new Object[]{this})).intValue();
        }
        // The default is computed on each call as the screen height in pixels plus
        // DimensionHelper.toIntPx(210). For example, a 2400 px screen where that conversion gives
        // 630 yields 3030.
        return PreferenceStore.getInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_limit_height", ScreenInfo.INSTANCE.heightPixels + DimensionHelper.INSTANCE.toIntPx(210.0f));
    }

    public final long getMaxAnimTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        // The fallback is read from AiChatConfig at call time and a stored value overrides it;
        // nothing here makes sure the minimum stays below this maximum.
        return InstrumentAPI.support(iSurgeon, "1") ? ((Long) iSurgeon.surgeon$dispatch("1", new Object[]{this})).longValue() : PreferenceStore.getLong(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_max_anim_time", AiChatConfig.INSTANCE.getMdMaxAnimTime());
    }

    public final int getMaxNextWaveDelay() {
        ISurgeon iSurgeon = $surgeonFlag;
        // As with the animation times, the default comes from AiChatConfig and the min/max pair is
        // not checked against each other.
        return InstrumentAPI.support(iSurgeon, "9") ? ((Integer) iSurgeon.surgeon$dispatch("9", new Object[]{this})).intValue() : PreferenceStore.getInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_max_next_wave_delay", AiChatConfig.INSTANCE.getMdMaxNextWaveDelay());
    }

    public final boolean isMergeTextEnable() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Defaults to true.
        return InstrumentAPI.support(iSurgeon, "15") ? ((Boolean) iSurgeon.surgeon$dispatch("15", new Object[]{this})).booleanValue() : PreferenceStore.getBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_merge_text_enable", true);
    }

    public final boolean isMergeTextOnTypingEnable() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Defaults to false, unlike isMergeTextEnable, so merging while typing is off until it is
        // set.
        return InstrumentAPI.support(iSurgeon, "17") ? ((Boolean) iSurgeon.surgeon$dispatch("17", new Object[]{this})).booleanValue() : PreferenceStore.getBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_merge_text_on_typing_enable", false);
    }

    /**
     * Paired with getMaxAnimTime; both are plain stored longs with no ordering enforced.
     */
    public final long getMinAnimTime() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "3") ? ((Long) iSurgeon.surgeon$dispatch("3", new Object[]{this})).longValue() : PreferenceStore.getLong(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_min_anim_time", AiChatConfig.INSTANCE.getMdMinAnimTime());
    }

    public final int getMinNextWaveDelay() {
        ISurgeon iSurgeon = $surgeonFlag;
        return InstrumentAPI.support(iSurgeon, "11") ? ((Integer) iSurgeon.surgeon$dispatch("11", new Object[]{this})).intValue() : PreferenceStore.getInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_min_next_wave_delay", AiChatConfig.INSTANCE.getMdMinNextWaveDelay());
    }

    public final void setAnimDelayAlpha(float alpha) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, Float.valueOf(alpha)});
            return;
        }
        Context context = AppContextHolder.getContext();
        // Without a context nothing is stored, and the getter keeps returning 0.1.
        if (context != null) {
            // SharedPreferences apply updates the in-memory values at once and writes to disk
            // asynchronously, so a following getAnimDelayAlpha already sees the new value.
            SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(context, "MarkdownTextAnimConfigSettings").edit();
            editor.putFloat("md_anim_delay_alpha", alpha);
            editor.apply();
        }
    }

    public final void setAnimEnable(boolean enable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            // Writes md_anim_enable, the key isAnimEnable reads.
            PreferenceStore.putBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_anim_enable", enable);
        }
    }

    /**
     * There is no range check: zero or a negative count is stored as given.
     */
    public final void setGroupItemCount(int count) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, Integer.valueOf(count)});
        } else {
            PreferenceStore.putInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_group_item_count", count);
        }
    }

    /**
     * Once stored, this replaces the screen-based default computed in getLimitHeight.
     */
    public final void setLimitHeight(int height) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this, Integer.valueOf(height)});
        } else {
            PreferenceStore.putInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_limit_height", height);
        }
    }

    /**
     * Stored as given; nothing keeps it above the value written by setMinAnimTime.
     */
    public final void setMaxAnimTime(long time) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, Long.valueOf(time)});
        } else {
            PreferenceStore.putLong(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_max_anim_time", time);
        }
    }

    public final void setMaxNextWaveDelay(int delay) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(delay)});
        } else {
            PreferenceStore.putInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_max_next_wave_delay", delay);
        }
    }

    /**
     * Writes md_merge_text_enable, which isMergeTextEnable reads with a default of true.
     */
    public final void setMergeTextEnable(boolean enable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            PreferenceStore.putBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_merge_text_enable", enable);
        }
    }

    /**
     * Kept separate from setMergeTextEnable under its own key, md_merge_text_on_typing_enable.
     */
    public final void setMergeTextOnTypingEnable(boolean enable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            PreferenceStore.putBoolean(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_merge_text_on_typing_enable", enable);
        }
    }

    public final void setMinAnimTime(long time) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, Long.valueOf(time)});
        } else {
            PreferenceStore.putLong(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_min_anim_time", time);
        }
    }

    /**
     * Like the other setters, this writes the key its getter reads, here md_min_next_wave_delay.
     */
    public final void setMinNextWaveDelay(int delay) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(delay)});
        } else {
            PreferenceStore.putInt(AppContextHolder.getContext(), "MarkdownTextAnimConfigSettings", "md_min_next_wave_delay", delay);
        }
    }
}
