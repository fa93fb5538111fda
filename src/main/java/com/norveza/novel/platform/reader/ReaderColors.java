package com.norveza.novel.platform.reader;

import com.bririlin.browser.R;

import appcontext.AppContextHolder;
import app.skin2.SkinUtils;

/**
 * Each call resolves through the current skin context, so a result held across a skin change can
 * be stale.
 */
public class ReaderColors {
    
    public static int getColor1() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_1); // return R_CO_1
    }

    public static int getColor10() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_10);
    }

    public static int getColor12() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_12); // return R_CO_12
    }

    public static int getColor2() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_2); // return R_CO_2
    }

    public static int getColor14() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_14);
    }

    /** Colour of the reading text. */
    public static int getTextColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_13);
    }

    /** Colour of the chapter titles the app draws on reader pages. */
    public static int getTitleTextColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_13);
    }

    /** Background of the reader pages. */
    public static int getBackgroundColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_1);
    }

    /** Colour of the system navigation bar while reading. */
    public static int getNavBarColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_1);
    }

    /** Background of the reader's menu panels. */
    public static int getPanelColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_5);
    }

    /** Colour of the main text on pages the app draws itself. */
    public static int getPrimaryTextColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_13);
    }

    /** Colour of secondary text (tips, prompts under a title). */
    public static int getSecondaryTextColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_14);
    }

    /** Colour of the reader's prompt texts. */
    public static int getPromptTextColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_15);
    }

    /** Colour of the charging mark in the header/footer battery. */
    public static int getLightningColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_10);
    }

    /** Background of panels shown over the night skin. */
    public static int getNightBackgroundColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_13);
    }

    /** Colour multiplied over images by the skin's lighting filter. */
    public static int getFilterColor() {
        return SkinUtils.getSkinContext(AppContextHolder.getAppContext()).getResources().getColor(R.color.R_CO_22);
    }
}
