package com.alrivik.office.extra;

import com.alrivik.office.module.CustomBottomBarConfig;

import java.util.Arrays;
import java.util.List;

/** The bottom bar of a document made from camera scans: export it, share it, or open more tools. */
public class CameraExportDocBottomBarConfig extends CustomBottomBarConfig {
    @Override
    public List<String> getItemIds() {
        return Arrays.asList(ITEM_EXPORT_WORD, ITEM_EXPORT_PDF, ITEM_SHARE, ITEM_MORE_TOOLS);
    }
}
