package com.alrivik.feature.searchpage.mivovia;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.cms.MellaZoFunListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The function row of the AI video panel from the CMS funcDisplayList: the function ids joined by
 * ',' in the order they are shown.
 */
public final class MivoViaFuncListHelper {

    public static final String FUNC_HEAD_TAIL_FRAME = "headTailFrame";
    public static final String FUNC_SIZE = "size";
    public static final String FUNC_BGM = "bgm";
    public static final String FUNC_POLISH = "polish";

    private MivoViaFuncListHelper() {
    }

    /** The function ids of the list, in order; empty for a null or empty list. */
    public static List<String> getFuncNameList(String funcDisplayList) {
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(funcDisplayList)) {
            return result;
        }
        for (String name : funcDisplayList.split(",")) {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }

    /**
     * One entry per listed function, titled by its current choice: the head-tail frame entry with
     * its title and icon, size, dubbing and polish with the chosen item's name. Ids of no known
     * function are left out; the func type does not change the row.
     */
    public static List<MellaZoFunListData> buildFunList(String funcDisplayList, String headTailFrameIconPath, String headTailFrameTitle, String sizeTitle, String bgmName, String polishName, int funcType) {
        List<MellaZoFunListData> result = new ArrayList<>();
        for (String id : getFuncNameList(funcDisplayList)) {
            if (FUNC_HEAD_TAIL_FRAME.equals(id)) {
                result.add(new MellaZoFunListData(id, headTailFrameTitle, headTailFrameIconPath));
            } else if (FUNC_SIZE.equals(id)) {
                result.add(new MellaZoFunListData(id, sizeTitle, null));
            } else if (FUNC_BGM.equals(id)) {
                result.add(new MellaZoFunListData(id, bgmName, null));
            } else if (FUNC_POLISH.equals(id)) {
                result.add(new MellaZoFunListData(id, polishName, null));
            }
        }
        return result;
    }
}
