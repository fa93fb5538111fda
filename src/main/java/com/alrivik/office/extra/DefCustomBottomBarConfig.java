package com.alrivik.office.extra;

import com.alrivik.office.module.CustomBottomBarConfig;

import java.util.Arrays;
import java.util.List;

/** The office viewer's usual bottom bar: share, send to computer, save as, print. */
public class DefCustomBottomBarConfig extends CustomBottomBarConfig {
    @Override
    public List<String> getItemIds() {
        return Arrays.asList(ITEM_SHARE, ITEM_SEND_TO_PC, ITEM_SAVE_AS, ITEM_PRINT);
    }
}
