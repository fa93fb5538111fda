package com.alrivik.office.module;

import java.util.List;

/**
 * The bottom bar of the office viewer for one use: which buttons it shows, left to right. The
 * viewer is handed the config's class name and makes it itself, so a config needs a public
 * no-argument constructor.
 */
public abstract class CustomBottomBarConfig {

    public static final String ITEM_SHARE = "share";
    public static final String ITEM_EXPORT_PDF = "export_pdf";
    public static final String ITEM_EXPORT_WORD = "export_word";
    public static final String ITEM_SAVE_AS = "save_as";
    public static final String ITEM_SEND_TO_PC = "send_to_pc";
    public static final String ITEM_PRINT = "print";
    public static final String ITEM_MORE_TOOLS = "more_tools";

    /** The ids of the buttons, left to right. */
    public abstract List<String> getItemIds();
}
