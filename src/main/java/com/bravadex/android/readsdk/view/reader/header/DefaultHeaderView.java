/*
 * Fallback header for a reader page: a LinearLayout with a single TextView showing the current
 * chapter's title. The factory adds it when no custom header is configured and then calls
 * refreshText to fill it in.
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

import headerfooter.HeaderView;

public class DefaultHeaderView extends LinearLayout implements HeaderView {

    private TextView headerText;

    /**
     * Protected, so subclasses share the same Reader that refreshText reads the chapter from.
     */
    protected Reader reader;

    public DefaultHeaderView(Context context, Reader reader) {
        super(context);
        this.reader = reader;
        headerText = new TextView(context);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The numbers 20 and 8 go through dpToPx for the left inset and bottom gap, and BOTTOM
        // gravity keeps the title on the row's lower edge.
        param.leftMargin = DensityUtil.dpToPx(getContext(), 20);
        param.bottomMargin = DensityUtil.dpToPx(getContext(), 8);
        param.gravity = Gravity.BOTTOM;
        addView(headerText, param);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void refreshText(ReadController controller) {
        // The title lookup uses the stored Reader's controller, not the argument. A missing reader
        // or config, or a null chapter for the current index, leaves the old title showing.
        if (reader == null) {
            return;
        }
        ReaderController readController = reader.getReadController();
        if (readController.getReaderConfig() == null) {
            return;
        }
        ChapterData info = readController.getChapterData(readController.getReaderConfig().getCurrentChapterIndex());
        if (info != null) {
            headerText.setText(info.getTitle());
        }
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void reset() {

    }
}
