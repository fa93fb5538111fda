package com.bravadex.android.readsdk.controller;

import com.bravadex.android.readsdk.api.ReaderParams;

/**
 * The render parameters a controller lays chapters out with; a copy of the reader's parameters
 * taken when layout starts, so a change of the reader's parameters does not alter a layout
 * already running.
 */
public class RenderParams extends ReaderParams {

    public RenderParams() {
    }

    /** A copy of the sizes and text settings of the reader's parameters. */
    public static RenderParams copyOf(ReaderParams params) {
        RenderParams copy = new RenderParams();
        if (params == null) {
            return copy;
        }
        copy.setPageWidth(params.getPageWidth());
        copy.setPageHeight(params.getPageHeight());
        copy.setViewWidth(params.getViewWidth());
        copy.setViewHeight(params.getViewHeight());
        copy.setHeaderHeight(params.getHeaderHeight());
        copy.setFooterHeight(params.getFooterHeight());
        copy.setLeftMargin(params.getLeftMargin());
        copy.setRightMargin(params.getRightMargin());
        copy.setPageTopMargin(params.getPageTopMargin());
        copy.setPageBottomMargin(params.getPageBottomMargin());
        copy.setTextSize(params.getTextSize());
        copy.setFontSize(params.getFontSize());
        copy.setLineSpace(params.getLineSpace());
        copy.setParagraphSpace(params.getParagraphSpace());
        copy.setFontPath(params.getFontPath());
        copy.setOrientation(params.getOrientation());
        copy.setTypesettingMode(params.getTypesettingMode());
        copy.setLayoutBuilder(params.getLayoutBuilder());
        return copy;
    }
}
