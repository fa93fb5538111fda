/*
 * Fallback footer for a reader page: a LinearLayout holding one TextView that shows the title of
 * the reader's current chapter. HeaderAndFooterFactory adds it when no HeaderFooterCallback is
 * set, then calls refreshText to keep the title current.
 */
package com.bravadex.android.readsdk.view.reader.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.controller.ReadController;

import app.reader.core.ReaderController;

import util.DensityUtil;

import headerfooter.FooterView;

public class DefaultFooterView extends LinearLayout implements FooterView {

    private TextView footerText;

    private Reader reader;

    public DefaultFooterView(Context context, Reader reader) {
        super(context);
        this.reader = reader;
        footerText = new TextView(context);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The values 20 and 8 pass through dpToPx to give a left inset and a bottom gap, and
        // gravity BOTTOM pins the text to the row's lower edge.
        param.leftMargin = DensityUtil.dpToPx(getContext(), 20);
        param.bottomMargin = DensityUtil.dpToPx(getContext(), 8);
        param.gravity = Gravity.BOTTOM;
        addView(footerText, param);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void refreshText(ReadController controller) {
        // Chapter data comes from the Reader given at construction, and the controller argument is
        // not read. With no reader, no reader config, or no chapter for the current index, the
        // previous text stays as it is.
        if (reader == null) {
            return;
        }
        ReaderController readController = reader.getReadController();
        if (readController.getReaderConfig() == null) {
            return;
        }
        ChapterData info = readController.getChapterData(readController.getReaderConfig().getCurrentChapterIndex());
        if (info != null) {
            footerText.setText(info.getTitle());
        }
    }

    @Override
    public View getFooterView() {
        return this;
    }

    @Override
    public void reset() {

    }
}
