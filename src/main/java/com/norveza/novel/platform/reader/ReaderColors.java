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
}
