package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import java.util.List;

/**
 * The CMS config of the AI creation choices, as far as its callers use it: the text shown for a
 * size choice. The size choices are the ones MivoViaConfig gives, the tree's one list of them.
 */
public class CmsConfig {

    private static final CmsConfig INSTANCE = new CmsConfig();

    private CmsConfig() {
    }

    public static CmsConfig getInstance() {
        return INSTANCE;
    }

    /** The title of the size choice with the given id ("9:16", "origin" ...); empty when none has it. */
    public String getSizeText(String sizeId) {
        List<MivoViaFeatureData> sizeList = MivoViaConfig.getInstance().getSizeList();
        if (sizeList != null) {
            for (MivoViaFeatureData data : sizeList) {
                if (data != null && TextUtils.equals(data.id, sizeId)) {
                    return data.title == null ? "" : data.title;
                }
            }
        }
        return "";
    }
}
