package com.alrivik.office.extra;

import com.alrivik.office.module.CustomBottomBarConfig;

import java.util.Arrays;
import java.util.List;

/** The more-tools bar of a document made from camera scans: save as, send to computer, print. */
public class CameraExportDocMoreToolsBottomConfig extends CustomBottomBarConfig {
    @Override
    public List<String> getItemIds() {
        return Arrays.asList(ITEM_SAVE_AS, ITEM_SEND_TO_PC, ITEM_PRINT);
    }
}
